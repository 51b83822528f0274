package com.valnoto.readapp.testing

import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.st.reader.mfydw.R
import com.valnoto.readapp.widget.refreshview.base.WrapRecyclerAdapter

/** The items of a refresh list (its headers and footers aside). */
fun RecyclerView.bookCount(): Int = (adapter as WrapRecyclerAdapter).adapter.itemCount

/** The load-more footer's text. */
fun RecyclerView.loadMoreText(): String =
        (adapter as WrapRecyclerAdapter).footerViews.valueAt(0).findViewById<TextView>(R.id.loadmoreTv).text.toString()

/** The first book row laid out (the row's root carries the book). */
fun RecyclerView.firstBookRow(): View =
        children.first { it.findViewById<View>(R.id.searchBookTitle) != null }

/** A finger pulling the list down from its top (refresh) or up from its bottom (load more). */
fun RecyclerView.pull(down: Boolean) {
    scrollToPosition(if (down) 0 else adapter!!.itemCount - 1)
    waitUntil { !canScrollVertically(if (down) -1 else 1) }
    val x = width / 2f
    val from = if (down) 20f else 380f
    val to = if (down) 380f else 20f
    val t = SystemClock.uptimeMillis()
    dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0))
    for (i in 1..10) {
        dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0))
    }
    dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, to, 0))
}
