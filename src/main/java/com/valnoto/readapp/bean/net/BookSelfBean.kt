/*
 * Gson maps shelf JSON by the latest_read and books keys; both fields are nullable, so an absent
 * key leaves null.
 */
package com.valnoto.readapp.bean.net

import com.valnoto.readapp.bean.book.BookInfosBean
import com.valnoto.readapp.bean.book.LastReadInfoBean
import com.google.gson.annotations.SerializedName

class BookSelfBean (
        @SerializedName("latest_read")
        var latestRead: LastReadInfoBean? = null,
        @SerializedName("books")
        var books: MutableList<BookInfosBean>? = null
)
