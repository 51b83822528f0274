/*
 * Shared helpers, reached as helper or instance, for an empty-text check and the app's version
 * code, which is read through the package manager.
 */
package com.valnoto.readapp.permission

import android.content.Context
import com.valnoto.readapp.ReadApplication

object AppHelper {
    @JvmField
    val helper = this

    val instance: AppHelper
        get() = this

    val prefs = SharedPrefsHolder

    private var context: Context? = null

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    fun isEmpty(text: String?): Boolean = text == null || text.isEmpty()

    fun getVersionCode(): Int {
        // Before init is called, this falls back to ReadApplication.appContext.
        val context = context ?: ReadApplication.appContext
        return context.packageManager.getPackageInfo(context.packageName, 0).versionCode
    }
}
