/*
 * Extends BaseResponse with a mutable data payload of type BookInfosBean.
 */
package com.valnoto.readapp.bean.net

import com.valnoto.readapp.bean.book.BookInfosBean

class BookDetailInfoResponse(var data: BookInfosBean) : BaseResponse()  {
}
