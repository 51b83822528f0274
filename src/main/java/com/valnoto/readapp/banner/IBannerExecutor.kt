package com.valnoto.readapp.banner

/**
 * BaseBannerExecutor implements this by wrapping onExecute() in callback hooks.
 */
interface IBannerExecutor {
    fun execute()
}
