package com.valnoto.readapp

import android.app.Application
import android.content.Context
import com.valnoto.readapp.permission.PreferenceHelper
import com.valnoto.readapp.permission.SharedPrefsHolder

class ReadApplication : Application() {

    companion object {
        /** Also a static field for Java; Kotlin callers use either this or getInstance(). */
        @get:JvmName("instance")
        lateinit var instance: ReadApplication

        fun getInstance(): ReadApplication = instance

        val appContext: Context
            get() = getInstance().applicationContext

        /**
         * The logged-in user's id ("user_id"), or 0 while nobody is logged in.
         */
        val currentUserId: Long
            get() = if (PreferenceHelper.getInstance().getBoolean("isLogin", false))
                SharedPrefsHolder.getLong(SharedPrefsHolder.prefs, appContext, "user_id", 0)
            else 0
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
    }
}
