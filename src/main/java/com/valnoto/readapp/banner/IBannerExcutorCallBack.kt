package com.valnoto.readapp.banner

/**
 * Hooks around a banner executor's work.
 */
interface IBannerExcutorCallBack {
    fun onPrepare()
    fun onStart()
    fun onFinish()
}
