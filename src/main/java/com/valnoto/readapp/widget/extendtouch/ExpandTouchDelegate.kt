package com.valnoto.readapp.widget.extendtouch

import android.graphics.Rect
import android.view.MotionEvent
import android.view.TouchDelegate
import android.view.View
import android.view.ViewConfiguration

/**
 * Sends the touches within child's bounds grown by left, top, right and bottom px to child. Set it
 * on any ancestor of child: the bounds are taken on screen at each touch, so they follow the
 * layout.
 */
class ExpandTouchDelegate(private val child: View, private val left: Int, private val top: Int,
                          private val right: Int, private val bottom: Int) : TouchDelegate(Rect(), child) {

    private val slop = ViewConfiguration.get(child.context).scaledTouchSlop

    //按下时落在扩大的区域内，之后的事件都交给child
    private var delegateTargeted = false

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val location = IntArray(2)
        child.getLocationOnScreen(location)
        val bounds = Rect(location[0] - left, location[1] - top,
                location[0] + child.width + right, location[1] + child.height + bottom)
        val x = event.rawX.toInt()
        val y = event.rawY.toInt()
        var sendToChild = false
        var hit = true
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                delegateTargeted = bounds.contains(x, y)
                sendToChild = delegateTargeted
            }
            MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_POINTER_UP,
            MotionEvent.ACTION_UP, MotionEvent.ACTION_MOVE -> {
                sendToChild = delegateTargeted
                if (sendToChild) {
                    bounds.inset(-slop, -slop)
                    hit = bounds.contains(x, y)
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                sendToChild = delegateTargeted
                delegateTargeted = false
            }
        }
        if (!sendToChild) {
            return false
        }
        // Like TouchDelegate: within the bounds the child is touched at its centre, outside them
        // (the finger slid away) at a point off the child, so a press there is not a click.
        if (hit) {
            event.setLocation(child.width / 2f, child.height / 2f)
        } else {
            event.setLocation(-slop * 2f, -slop * 2f)
        }
        return child.dispatchTouchEvent(event)
    }
}
