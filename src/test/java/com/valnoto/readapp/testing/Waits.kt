package com.valnoto.readapp.testing

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/**
 * Idles the main looper, giving background (RxJava IO) work time, until the condition holds; fails
 * after the timeout.
 */
fun waitUntil(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        if (System.currentTimeMillis() > end) throw AssertionError("not reached within $timeoutMillis ms")
        Thread.sleep(10)
    }
}
