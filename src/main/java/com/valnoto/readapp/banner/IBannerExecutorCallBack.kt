package com.valnoto.readapp.banner

/**
 * Hooks around a banner executor's work.
 */
interface IBannerExecutorCallBack {
    fun onPrepare()
    fun onStart()
    fun onFinish()
}
