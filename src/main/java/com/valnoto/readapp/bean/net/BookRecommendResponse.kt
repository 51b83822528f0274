/*
 * Wraps a book recommendation payload as data, extending the shared BaseResponse type.
 */
package com.valnoto.readapp.bean.net

import com.valnoto.readapp.bean.book.BookRecommendBean

/**
 * 图书推荐
 */
class BookRecommendResponse(
        var data: BookRecommendBean
    ) : BaseResponse() {
    private val TAG: String = this.javaClass.simpleName
}
