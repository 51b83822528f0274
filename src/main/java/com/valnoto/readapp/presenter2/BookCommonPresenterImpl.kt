/*
 * Holds the shelf operations that subclasses inherit, and each one goes through
 * BookSelfApiImpl.instance and reports to the attached view. Fetching hands the caller's observer
 * straight on. Adding and deleting build their own observers, which turn a response whose code is
 * not SUCCESS into an error carrying the server's message. The view therefore gets one error
 * callback both for a rejected response and for a transport failure.
 */
package com.valnoto.readapp.presenter2

import com.valnoto.readapp.base.observer.SimpleObserver
import com.valnoto.readapp.base.presenter.IBookCommonPresenter
import com.valnoto.readapp.bean.book.BookInfosBean
import com.valnoto.readapp.bean.bself.BPageDataForSelfBean
import com.valnoto.readapp.bean.net.BPageRequestBaseBean
import com.valnoto.readapp.bean.net.BaseResponse
import com.valnoto.readapp.bean.net.ResultCode
import com.valnoto.readapp.net.webimpl.BookSelfApiImpl
import com.valnoto.readapp.viewbiz.IBookCommonViewBiz

/**
 * The shelf operations shared by the shelf and the book detail.
 */
open class BookCommonPresenterImpl<V : IBookCommonViewBiz> : BasePresenterImpl<V>(), IBookCommonPresenter {

    override fun getBooksToBookSelfByWeb(requestBaseBean: BPageRequestBaseBean, observer: SimpleObserver<BPageDataForSelfBean>) {
        BookSelfApiImpl.instance.getBookSelfBooks(requestBaseBean, observer)
    }

    override fun addBookToBookSelf(bookInfosBean: BookInfosBean) {
        BookSelfApiImpl.instance.addBookSelfBook(bookInfosBean, object : SimpleObserver<BaseResponse>() {
            override fun onSuccess(t: BaseResponse) {
                // The view gets the id from the book's base info: adding a book whose bookId is 42
                // calls addBookSuccess(42).
                if (t.code == ResultCode.SUCCESS.code()) mView.addBookSuccess(bookInfosBean.bookbaseInfo.bookId)
                else onError(Throwable(t.message))
            }

            override fun onError(e: Throwable) {
                mView.addBookError(e)
            }
        })
    }

    override fun deleteBookToBookSelf(id: Long) {
        BookSelfApiImpl.instance.deleteBookSelfBook(id, object : SimpleObserver<BaseResponse>() {
            override fun onSuccess(t: BaseResponse) {
                // The single id is wrapped in a one-element list, because the view callback takes
                // a list of ids.
                if (t.code == ResultCode.SUCCESS.code()) mView.deleteBookSuccess(listOf(id))
                else onError(Throwable(t.message))
            }

            override fun onError(e: Throwable) {
                mView.deleteBookError(e)
            }
        })
    }
}
