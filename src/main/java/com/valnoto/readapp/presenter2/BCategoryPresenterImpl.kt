/*
 * Drives the chapter list page. skipBookMark and skipReadToSelectChapter only log and pass the
 * jump straight on to the view. refreshCategory fetches a book's chapters from BookCategoryApiImpl
 * and gives the view either the list or the error.
 */
package com.valnoto.readapp.presenter2

import com.valnoto.readapp.base.observer.SimpleObserver
import com.valnoto.readapp.presenter.IBCategoryPresenter
import com.valnoto.readapp.viewbiz.IBCategoryViewBiz
import com.valnoto.readapp.bean.book.ChapterBean
import com.valnoto.readapp.net.webimpl.BookCategoryApiImpl
import com.valnoto.readapp.toast.Logger

/**
 * @description 目录页 需要处理的逻辑
 */
class BCategoryPresenterImpl: BasePresenterImpl<IBCategoryViewBiz>(), IBCategoryPresenter {
    private val TAG = javaClass.simpleName

    override fun skipBookMark() {
        Logger.log("skipBookMark() perform")
        mView.skipBookMark()
    }

    override fun skipReadToSelectChapter(chapterId: Long) {
        Logger.log("skipReadToSelectChapter() perform")
        mView.skipReadToSelectChapter(chapterId)
    }

    override fun refreshCategory(bookId: Long, size: Long) {
        Logger.log("refreshCategory() perform")

        BookCategoryApiImpl.instance.getBookCategory(bookId, size, object : SimpleObserver<List<ChapterBean>>() {
            override fun onNext(t: List<ChapterBean>) {
                // toMutableList creates a new list, so the view gets a copy it can change without
                // touching the list the observer received.
                mView.refreshChapterList(t.toMutableList())
            }

            override fun onError(e: Throwable) {
                // The stack trace is only printed here; the same exception object then goes to the
                // view.
                e.printStackTrace()
                mView.getCategoryError(e)
            }
        })
    }

}
