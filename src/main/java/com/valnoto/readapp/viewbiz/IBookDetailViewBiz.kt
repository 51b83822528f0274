/*
 * Callbacks of the book detail screen: the book's details and its recommended books, each as a
 * success or an error, and the two moves to the reader and to the chapter list.
 */
package com.valnoto.readapp.viewbiz

import com.valnoto.readapp.bean.book.BookBaseInfoBean
import com.valnoto.readapp.bean.book.BookInfosBean

/**
 * The book detail screen; the shelf add/remove callbacks come from IBookCommonViewBiz.
 */
interface IBookDetailViewBiz : IBookCommonViewBiz {

    fun getBookDetailSuccess(bookInfosBean: BookInfosBean)

    fun getBookDetailError(e: Throwable)

    fun getBookRecommendSuccess(bookBaseInfoBeans: MutableList<BookBaseInfoBean>)

    fun getBookRecommendError(e: Throwable)

    fun skipRead(bookId: Long, chapterId: Long, bookName: String, pageNumberToChapter: Int, isBookSelf: Boolean)

    fun skipCategoryList(bookId: Long, bookName: String)
}
