/*
 * Enlarges a child view's touch area by setting an ExpandTouchDelegate on an ancestor, with
 * per-side padding in pixels. Both default helpers turn 30dp left, top and right and 10dp bottom
 * into pixels using the application's display metrics. The back-view variant defers the work with
 * post and uses the view's grandparent as the ancestor.
 */
package com.valnoto.readapp.widget.extendtouch

import android.util.TypedValue
import android.view.View
import com.valnoto.readapp.ReadApplication

object ExpandClickAreaHelper {

    fun expandTouchArea(ancestor: View?, child: View?, left: Int, top: Int, right: Int, bottom: Int) {
        // Returns early when either view is null or the child is not VISIBLE, so no delegate is
        // set and the ancestor keeps whatever delegate it had.
        if (child == null || child.visibility != View.VISIBLE || ancestor == null) {
            return
        }
        // A view holds only one touch delegate, so this replaces any delegate set earlier on the
        // same ancestor.
        ancestor.setTouchDelegate(ExpandTouchDelegate(child, left, top, right, bottom))
    }

    fun expandTouchAreaToDefault(ancestor: View?, child: View?) {
        expandTouchArea(
            ancestor,
            child,
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                30f,
                ReadApplication.appContext.resources.displayMetrics
            ).toInt(),
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                30f,
                ReadApplication.appContext.resources.displayMetrics
            ).toInt(),
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                30f,
                ReadApplication.appContext.resources.displayMetrics
            ).toInt(),
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                10f,
                ReadApplication.appContext.resources.displayMetrics
            ).toInt()
        )
    }

    fun expandBackImgDefaultArea(backView: View) {
        // The grandparent is read only when the posted block runs; if it is missing or is not a
        // View, the cast throws.
        backView.post {
            expandTouchArea(
                backView.parent.parent as View,
                backView,
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    30f,
                    ReadApplication.appContext.resources.displayMetrics
                ).toInt(),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    30f,
                    ReadApplication.appContext.resources.displayMetrics
                ).toInt(),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    30f,
                    ReadApplication.appContext.resources.displayMetrics
                ).toInt(),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    10f,
                    ReadApplication.appContext.resources.displayMetrics
                ).toInt()
            )
        }
    }
}
