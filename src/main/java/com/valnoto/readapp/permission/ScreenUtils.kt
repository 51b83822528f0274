package com.valnoto.readapp.permission

import android.content.res.Resources

object ScreenUtils {

    /** The screen's width in px. */
    @JvmStatic
    fun getScreenWidth(): Int {
        return Resources.getSystem().displayMetrics.widthPixels
    }

    /** The screen's height in px. */
    @JvmStatic
    fun getScreenHeight(): Int {
        return Resources.getSystem().displayMetrics.heightPixels
    }
}
