/*
 * Drives the bookshelf screen. queryBookShelf can first put the view into its refresh state, then
 * fetches a page of shelf books through getBooksToBookSelfByWeb, a method this class gets from its
 * common presenter base. The fetched page or an error message is handed to the view. The private
 * helpers close a refresh: startRefreshBook ends it when there is nothing to refresh, and
 * refreshBookShelfWithWeb re-enters queryBookShelf without the refresh state once its index has
 * passed the list.
 */
package com.valnoto.readapp.presenter2

import com.valnoto.readapp.base.observer.SimpleObserver
import com.valnoto.readapp.base.presenter.IBookSelfPresenter
import com.valnoto.readapp.viewbiz.IBookSelfViewBiz
import com.valnoto.readapp.bean.book.BookBaseInfoBean
import com.valnoto.readapp.bean.book.BookInfosBean
import com.valnoto.readapp.bean.book.BookShelfBean
import com.valnoto.readapp.bean.bself.BPageDataForSelfBean
import com.valnoto.readapp.bean.net.BPageRequestBaseBean

/**
 * @ClassName BookSelfPresenterImpl
 * @Description 书架
 */
class BookSelfPresenterImpl : BookCommonPresenterImpl<IBookSelfViewBiz>(), IBookSelfPresenter {

    companion object {
        val minQueryBookCountWithWeb = 1 //最小查询次数
    }

    /**
     * needRefresh only decides whether fragmentRefreshView runs before the request. The fetch
     * happens either way, and both outcomes are reported to mView.
     */
    override fun queryBookShelf(requestBean: BPageRequestBaseBean, needRefresh: Boolean) {
        //showLoadingPage
        if (needRefresh) {
            mView.fragmentRefreshView()
        }

        getBooksToBookSelfByWeb(requestBean, object : SimpleObserver<BPageDataForSelfBean>() {
            override fun onSuccess(value: BPageDataForSelfBean) {
                mView.refreshBookShelf(value)
            }

            // The exception's details go only to the stack trace, and the view gets a fixed
            // message.
            override fun onError(e: Throwable) {
                e.printStackTrace()
                mView.refreshError("刷新异常")
            }
        })
    }

    /// region net to get/remove/refresh book

    fun hadOrRemoveBook(bookShelfBean: BookShelfBean) {
    }

    private fun checkWebHasBooks(bookbaseInfoList: MutableList<BookBaseInfoBean>): MutableList<BookInfosBean> {
        return ArrayList<BookInfosBean>()
    }

    private fun checkWebHasBook(bookbaseInfo: BookBaseInfoBean): Boolean {
        return true
    }

    /**
     * Ends the view's refresh state only when there is nothing to refresh, meaning a null page or
     * one whose getBooks() is empty. In any other case the method does nothing.
     */
    private fun startRefreshBook(requestBean: BPageRequestBaseBean, value: BPageDataForSelfBean?) {
        if (value == null || value.getBooks().isEmpty()) {
            mView.refreshFinish()
        }
    }

    /**
     * Once index is past the last element, the shelf is queried again with needRefresh false. For
     * example, with 3 books an index of 3 reloads and an index of 2 does nothing. With an empty
     * list, index 0 already reloads.
     */
    private fun refreshBookShelfWithWeb(requestBean: BPageRequestBaseBean, value: List<BookBaseInfoBean>, index: Int) {
        if (index > value.size - 1)
            queryBookShelf(requestBean, false)
    }

    /// endregion net to get/remove/refresh book
}
