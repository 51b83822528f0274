package com.valnoto.readapp.viewbiz

/**
 * The shelf callbacks that BookCommonPresenterImpl hands to the shelf and the book detail.
 */
interface IBookCommonViewBiz : IViewBiz {
    fun addBookSuccess(bookId: Long)

    fun addBookError(e: Throwable)

    fun deleteBookSuccess(deleteBookList: List<Long>)

    fun deleteBookError(e: Throwable)
}
