package com.valnoto.readapp.presenter

import com.valnoto.readapp.base.presenter.IPresenter

/**
 * The chapter list screen's presenter: loads a book's chapters and passes the screen's moves on.
 */
interface IBCategoryPresenter : IPresenter {
    fun skipBookMark()

    fun skipReadToSelectChapter(chapterId: Long)

    fun refreshCategory(bookId: Long, size: Long)
}
