package com.valnoto.readapp.banner

import com.google.gson.annotations.SerializedName

/**
 * The parameters of a SkipBookDetail script, e.g. ymdl://1/{"book_id":8}: the book to open.
 */
class BDetailParams : ProtocolParams() {
    @SerializedName("book_id")
    var bookId: Long = 0
}
