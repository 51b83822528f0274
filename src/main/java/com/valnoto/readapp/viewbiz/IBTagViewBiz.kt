package com.valnoto.readapp.viewbiz

import com.valnoto.readapp.bean.bclassify.BPageDataBean
import com.valnoto.readapp.bean.book.BookTagBean

/**
 * The tag screen: the tags, and a page of one tag's books.
 */
interface IBTagViewBiz : IViewBiz {
    fun getTagListSuccess(tags: List<BookTagBean>)
    fun getTagListError(e: Throwable)
    fun getTagResultSuccess(pageDataBean: BPageDataBean)
    fun getTagResultError(e: Throwable)
}
