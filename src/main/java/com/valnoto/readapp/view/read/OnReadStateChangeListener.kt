package com.valnoto.readapp.view.read

/**
 * What the reading widget tells its screen.
 */
interface OnReadStateChangeListener {

    /**
     * A page of the chapter shows: after a turn, or when a chapter's text has come (page from 0).
     */
    fun onPageChanged(chapterId: Long, page: Int)

    /**
     * The chapter's text could not be had; OverlappedWidget.retry() asks for it again.
     */
    fun onLoadChapterFailure(chapterId: Long)
}
