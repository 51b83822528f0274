package com.valnoto.readapp.viewbiz

import com.valnoto.readapp.bean.book.ChapterBean

/**
 * The chapter list screen: the book's chapters or the error, and the two moves the presenter
 * hands back to it.
 */
interface IBCategoryViewBiz : IViewBiz {
    fun refreshChapterList(chapterList: MutableList<ChapterBean>)

    fun getCategoryError(e: Throwable)

    fun skipBookMark()

    fun skipReadToSelectChapter(chapterId: Long)
}
