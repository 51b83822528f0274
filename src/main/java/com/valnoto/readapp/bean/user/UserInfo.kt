package com.valnoto.readapp.bean.user

/**
 * The logged-in user as the server sends it.
 */
data class UserInfo(
    var id: Long = 0,
    var name: String? = null,
    var headImgUrl: String? = null,
    /** Seconds read this week. */
    var readTime: Int = 0
)
