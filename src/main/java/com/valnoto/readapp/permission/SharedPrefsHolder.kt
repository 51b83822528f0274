package com.valnoto.readapp.permission

import android.content.Context

/**
 * Values kept in named preference files.
 */
object SharedPrefsHolder {
    /** The app's own file: the first-open flag, the logged-in user's id. */
    const val prefs = "app_prefs"

    /** The third-party sign-in file. */
    const val uid = "uid"

    fun fileName() = prefs

    fun getInt(file: String, context: Context, key: String, defValue: Int): Int =
            context.getSharedPreferences(file, Context.MODE_PRIVATE).getInt(key, defValue)

    fun putInt(file: String, context: Context, key: String, value: Int) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putInt(key, value).apply()
    }

    fun getLong(file: String, context: Context, key: String, defValue: Long = 0): Long =
            context.getSharedPreferences(file, Context.MODE_PRIVATE).getLong(key, defValue)

    fun putLong(file: String, context: Context, key: String, value: Long) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putLong(key, value).apply()
    }
}
