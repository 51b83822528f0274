package com.valnoto.readapp.testing

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/**
 * Idles the main looper, with short real sleeps between rounds so background (RxJava io) work can
 * finish, until condition holds; fails after timeoutMs.
 */
fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        if (System.currentTimeMillis() > end) throw AssertionError("condition not met within $timeoutMs ms")
        Thread.sleep(20)
    }
}
