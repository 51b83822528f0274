package com.valnoto.readapp.presenter2

import com.valnoto.readapp.base.observer.SimpleObserver
import com.valnoto.readapp.presenter.IBookDetailPresenter
import com.valnoto.readapp.viewbiz.IBookDetailViewBiz
import com.valnoto.readapp.bean.book.BookInfosBean
import com.valnoto.readapp.bean.book.BookRecommendBean
import com.valnoto.readapp.net.webimpl.BookDetailApiImpl
import com.valnoto.readapp.toast.Logger

/**
 * @ClassName BookDetailPresenterImpl
 * @Description book detail
 */

class BookDetailPresenterImpl : BookCommonPresenterImpl<IBookDetailViewBiz>(), IBookDetailPresenter {

    private val TAG = javaClass.simpleName

    override fun downLoadBook(bookId: Long) {
        Logger.info("downLoadBook() perform")
    }

    override fun showBookDetail(bookId: Long) {
        Logger.info("showBookDetail() perform")
        // The whole BookInfosBean goes to getBookDetailSuccess on success, and any failure goes to the
        // view's getBookDetailError.
        BookDetailApiImpl.instance.getBookDetail(bookId, object : SimpleObserver<BookInfosBean>() {
            override fun onSuccess(t: BookInfosBean) {
                mView.getBookDetailSuccess(t)
            }

            override fun onError(e: Throwable) {
                mView.getBookDetailError(e)
            }
        })
    }

    override fun startRead(bookId: Long, bookName: String, chapterId: Long, pageNumberToChapter: Int, isBookSelf: Boolean) {
        Logger.info("skipRead() perform")
        // skipRead takes chapterId before bookName, the reverse of this method's parameter order,
        // so keep that order when editing the call.
        mView.skipRead(bookId, chapterId, bookName, pageNumberToChapter, isBookSelf)
    }

    override fun skipTagsPager(tag: String) {
        Logger.info("skipTagsPager() perform")
    }

    override fun skipCategoryPager(bookId: Long, bookName: String) {
        Logger.info("skipCategoryList() perform")
        mView.skipCategoryList(bookId, bookName)
    }

    override fun refreshRecommend(bookId: Long, size: Int) {
        Logger.info("getBookRecommendSuccess() perform")
        BookDetailApiImpl.instance.getBookRecommend(
                bookId, size, object : SimpleObserver<BookRecommendBean>() {
            // Only bookBaseInfoBeanList reaches the view. Failures go to getBookRecommendError rather
            // than getBookDetailError, so a failed recommendation refresh stays apart from a failed detail
            // load.
            override fun onSuccess(t: BookRecommendBean) {
                mView.getBookRecommendSuccess2(t.bookBaseInfoBeanList)
            }

            override fun onError(e: Throwable) {
                mView.getBookRecommendError(e)
            }
        })
    }
}
