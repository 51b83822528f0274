package com.valnoto.readapp.presenter

import com.valnoto.readapp.base.presenter.IBookCommonPresenter

/**
 * The book detail screen's presenter: the detail, the recommendations, the reader and the chapter
 * list, the download, and the shelf operations it shares with the shelf.
 */
interface IBookDetailPresenter : IBookCommonPresenter {

    fun downLoadBook(bookId: Long)

    fun showBookDetail(bookId: Long)

    fun startRead(bookId: Long, bookName: String, chapterId: Long, pageNumberToChapter: Int, isBookSelf: Boolean)

    fun skipTagsPager(tag: String)

    fun skipCategoryPager(bookId: Long, bookName: String)

    fun refreshRecommend(bookId: Long, size: Int)
}
