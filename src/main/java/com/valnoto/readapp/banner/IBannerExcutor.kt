package com.valnoto.readapp.banner

/**
 * BaseBannerExcutor implements this by wrapping excute() in callback hooks.
 */
interface IBannerExcutor {
    fun excutor()
}
