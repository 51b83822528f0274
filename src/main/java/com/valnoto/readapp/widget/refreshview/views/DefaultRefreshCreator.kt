/*
 * Inflates a pull-to-refresh header and drives the rotation of its refreshIv icon. getRefreshView
 * must run first because it sets refreshIv, which the other three callbacks read. After that,
 * onPullDown turns the icon in step with the drag, onRefreshing spins it, and onStopRefresh resets
 * it.
 */
package com.valnoto.readapp.widget.refreshview.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import com.st.reader.mfydw.R

class DefaultRefreshCreator : RefreshViewCreator {
    /**
     * Using this before getRefreshView has run throws UninitializedPropertyAccessException.
     */
    private lateinit var refreshIv: View
    override fun getRefreshView(context: Context, parent: ViewGroup, refreshHeadView: Int): View {
        val refreshView: View = LayoutInflater.from(context).inflate(refreshHeadView, parent, false)
        //获取刷新图标的View
        refreshIv = refreshView.findViewById(R.id.refreshIv)
        return refreshView
    }

    override fun onPullDown(
        currentDragHeight: Int, refreshViewHeight: Int,
        currentRefreshStatus: Int
    ) {
        // Float division: a 50 px drag on a 100 px header gives 0.5, so 180 degrees. Dragging past
        // the header height turns the icon beyond a full circle.
        val fraction = currentDragHeight / (refreshViewHeight * 1.0f)
        refreshIv.rotation = 360 * fraction
    }

    override fun onRefreshing() {
        // Two turns per 1000 ms, pivoting on the icon's center, repeating until clearAnimation.
        val rotateAnim = RotateAnimation(
            0f, 720f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        rotateAnim.repeatCount = Animation.INFINITE
        rotateAnim.duration = 1000
        refreshIv.startAnimation(rotateAnim)
    }

    override fun onStopRefresh() {
        // Clears both the static rotation and the animation, so the next pull starts from 0.
        refreshIv.rotation = 0f
        refreshIv.clearAnimation()
    }
}
