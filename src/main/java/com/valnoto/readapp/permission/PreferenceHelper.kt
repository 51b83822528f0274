/*
 * One shared instance reads and writes booleans in the default shared preferences of
 * ReadApplication.appContext.
 */
package com.valnoto.readapp.permission

import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.valnoto.readapp.ReadApplication

/**
 * The app's default shared preferences.
 */
class PreferenceHelper private constructor() {

    companion object {
        @JvmField
        val instance = PreferenceHelper()

        @JvmStatic
        fun getInstance() = instance
    }

    /**
     * The preferences are looked up again on each access rather than held in a field.
     */
    private val preferences: SharedPreferences
        get() = PreferenceManager.getDefaultSharedPreferences(ReadApplication.appContext)

    fun getBoolean(key: String, defValue: Boolean): Boolean = preferences.getBoolean(key, defValue)

    fun putBoolean(key: String, value: Boolean) {
        // apply writes to disk in the background, but a read right after it already sees the new
        // value in memory.
        preferences.edit().putBoolean(key, value).apply()
    }
}
