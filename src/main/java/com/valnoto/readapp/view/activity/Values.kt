package com.valnoto.readapp.view.activity

/**
 * Request codes shared by the screens that open the book detail.
 */
object Values {
    val bookDetailRequestCode = BookSelfFragment.requestCodeDetailActivity
}
