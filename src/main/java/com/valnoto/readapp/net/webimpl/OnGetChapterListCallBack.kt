/*
 * Callback contract for fetching a chapter list: success receives the book's BookBaseInfoBean,
 * while error carries no details.
 */
package com.valnoto.readapp.net.webimpl

import com.valnoto.readapp.bean.book.BookBaseInfoBean

interface OnGetChapterListCallBack {
    fun success(bookBaseInfoBean: BookBaseInfoBean)

    fun error()
}
