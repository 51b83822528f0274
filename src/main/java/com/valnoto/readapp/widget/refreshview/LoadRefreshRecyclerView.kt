/*
 * Adds a pull-up-to-load-more footer to a RefreshRecyclerView. Once the list is at its end, an
 * upward finger drag becomes a bottom margin on a footer made by a LoadViewCreator, and
 * updateLoadStatus picks a status that is passed to the creator. When the finger is lifted or the
 * gesture is cancelled, restoreLoadView starts loading if the drag went past the threshold, then
 * animates the margin back to zero. onStopLoad must be called after loading ends; until then the
 * status stays at loading and drags are left to the list.
 */
package com.valnoto.readapp.widget.refreshview

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.support.v4.view.ViewCompat
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.valnoto.readapp.widget.refreshview.base.RefreshRecyclerView
import com.valnoto.readapp.widget.refreshview.views.LoadViewCreator

open class LoadRefreshRecyclerView : RefreshRecyclerView {

    private var loadCreator: LoadViewCreator? = null

    var LOAD_STATUS_NORMAL: Int = 0x00000011

    var LOAD_STATUS_LOADING: Int = 0x00000044

    //添加底部的loadView
    private var loadView: View? = null

    private var loadViewHeight: Int = 0

    //手指按下的位置
    private var fingerDownY: Int = 0

    //当前正在拖动中
    private var currentDrag: Boolean = false

    /**
     * Starts at 0, which matches none of the status constants until the first drag sets one.
     */
    private var currentLoadStatus: Int = 0

    var mListener: OnLoadMoreListener? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )


    /**
     * The footer is built only when both an adapter and a creator exist. It is called from
     * setAdapter and addLoadMoreViewCreator, so it works whichever of the two is called last.
     */
    private fun addLoadView() {
        if (adapter != null) {
            if (null != loadCreator) {
                val view = loadCreator?.createView(context, this)
                if (null != view) {
                    addFooterView(view)
                    loadView = view
                }
                restoreLoadView()
            }
        }
    }

    fun addLoadMoreViewCreator(loadCreator: LoadViewCreator) {
        this.loadCreator = loadCreator
        addLoadView()
    }

    private fun restoreLoadView() {
        if (currentLoadStatus == LOAD_STATUS_PULL_DOWN_REFRESH) {
            currentLoadStatus = LOAD_STATUS_LOADING
            loadCreator?.onLoading()
            mListener?.onLoad()
        }
        if (loadView != null) {
            // The footer's current bottom margin is the animation's start value.
            val rawHeight = (loadView?.layoutParams as MarginLayoutParams).bottomMargin
            //属性动画
            val animator = ObjectAnimator.ofFloat(rawHeight.toFloat(), 0f)
                .setDuration(rawHeight.toLong())
            animator.addUpdateListener {
                setLoadViewMarginBottom((it.animatedValue as Float).toInt())
            }

            animator.start()
        }
        currentDrag = false
    }

    private fun updateLoadStatus(distanceY: Int) {
        // With loadViewHeight 100: a drag of 0 or less gives NORMAL, and 1 to 100 gives
        // LOOSEN_LOADING. A drag of 101 to 150 matches no branch, so the status stays as it was. A
        // drag above 150 gives PULL_DOWN_REFRESH, and onPull receives 150.
        var dragHeight = distanceY
        when {
            dragHeight <= 0 -> {
                //恢复状态
                currentLoadStatus = LOAD_STATUS_NORMAL
            }

            dragHeight <= loadViewHeight -> {
                //释放刷新
                currentLoadStatus = LOAD_STATUS_LOOSEN_LOADING
            }

            dragHeight > loadViewHeight * 1.5 -> {
                //下拉刷新
                currentLoadStatus = LOAD_STATUS_PULL_DOWN_REFRESH
                dragHeight = (loadViewHeight * 1.5).toInt()
            }
        }

        loadCreator?.onPull(
            dragHeight, loadViewHeight, currentLoadStatus
        )
    }

    override fun setAdapter(adapter: Adapter<ViewHolder>) {
        super.setAdapter(adapter)
        addLoadView()
    }

    //控制loadView的显示隐藏
    //通过修改LoadView的marginBottom 来操作显示和隐藏
    fun setLoadViewMarginBottom(marginBottom: Int) {
        // The margin is clamped to the range from 0 to twice loadViewHeight. With a height of 100,
        // a request of 260 becomes 200 and a request of -5 becomes 0.
        if (loadView != null) {
            val layoutParams = loadView?.layoutParams as MarginLayoutParams
            var bottomMargin = marginBottom
            when {
                bottomMargin < 0 -> {
                    bottomMargin = 0
                }

                bottomMargin > loadViewHeight * 2 -> {
                    bottomMargin = loadViewHeight * 2
                }
            }
            layoutParams.bottomMargin = bottomMargin
            loadView!!.layoutParams = layoutParams
        }
    }

    /**
     * 必须在dispatchTouchEvent中监听手指是否抬起
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                fingerDownY = ev.rawY.toInt()
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                //手指抬起
                if (currentDrag) {
                    //恢复初始状态、显示加载中
                    restoreLoadView()
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_MOVE -> {
                // canScrollDown being false means the list is at its last row. While the status is
                // loading, drags fall through to normal scrolling.
                if (!canScrollDown() && currentLoadStatus != LOAD_STATUS_LOADING) {
                    //滚动到了底部，并且不是正在加载中
                    if (loadView != null) {
                        // Re-read on every such move, so the height is 0 until the first move at
                        // the bottom.
                        loadViewHeight = loadView!!.measuredHeight
                    }
                    // This keeps the last item in view while the footer grows beneath it.
                    if (currentDrag && adapter != null) {
                        //根据手指滑动的距离显示loadView的显示
                        //通过修改LoadView的marginBottom 来操作显示和隐藏
                        scrollToPosition(adapter!!.itemCount - 1)
                    }
                    // The drag is measured from the down point and scaled by mDragIndex. If the
                    // finger moves 80px up and mDragIndex is 0.5, the result is -40, which gives a
                    // margin of 40.
                    val dragHeight = ((event.rawY - fingerDownY) * mDragIndex).toInt()
                    if (dragHeight >= 0) {
                        //手指向下移动
                        return super.onTouchEvent(event)
                    } else {
                        //手指向上
                        //显示
                        setLoadViewMarginBottom(-dragHeight)
                        updateLoadStatus(-dragHeight)
                        // Setting this flag makes the next up or cancel event call
                        // restoreLoadView. Returning true consumes the move so the list itself
                        // does not scroll.
                        currentDrag = true
                        return true
                    }
                } else {
                    //手指向下，移动到了底部

                    return super.onTouchEvent(event)
                }
            }
        }
        return super.onTouchEvent(event)
    }

    fun onStopLoad() {
        // The status is reset first so restoreLoadView does not start another load.
        currentLoadStatus = LOAD_STATUS_NORMAL
        restoreLoadView()
        loadCreator?.onStop()
    }

    /**
     * recyclerView是否还可以向下滚动
     */
    fun canScrollDown(): Boolean {
        // Direction 1 asks whether content remains below the visible area.
        return ViewCompat.canScrollVertically(this, 1)
    }

    fun setOnLoadMoreListener(listener: OnLoadMoreListener) {
        this.mListener = listener

    }

    interface OnLoadMoreListener {

        fun onLoad()
    }

    companion object {

        var LOAD_STATUS_PULL_DOWN_REFRESH: Int = 0x00000033

        var LOAD_STATUS_LOOSEN_LOADING: Int = 0x00000022
    }
}
