/*
 * Writes to Android's log under one tag, with several names for each level. log, print, debug and
 * d log at debug; info and i log at info; warn takes an optional throwable; error and e log at
 * error.
 */
package com.valnoto.readapp.toast

import android.util.Log

/**
 * The app's log. `Logger.instance.log(..)` and `Logger.log.print(..)` reach the same methods.
 */
object Logger {
    private const val TAG = "ReadApp"

    val instance: Logger
        get() = this

    val log: Logger
        get() = this

    fun log(message: String) {
        Log.d(TAG, message)
    }

    fun print(message: String) = log(message)

    fun debug(message: String) {
        Log.d(TAG, message)
    }

    fun d(message: String) = debug(message)

    fun info(message: String) {
        Log.i(TAG, message)
    }

    fun i(message: String) = info(message)

    fun warn(message: String, throwable: Throwable?) {
        Log.w(TAG, message, throwable)
    }

    fun error(message: String) {
        Log.e(TAG, message)
    }

    fun e(message: String) = error(message)
}
