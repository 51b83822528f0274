package com.valnoto.readapp.banner

/**
 * The action number of a banner script.
 */
enum class BannerAction(val code: Int) {
    SkipBookDetail(1)
}
