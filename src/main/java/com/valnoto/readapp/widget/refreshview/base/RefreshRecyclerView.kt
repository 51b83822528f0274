package com.valnoto.readapp.widget.refreshview.base

import android.animation.ObjectAnimator
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.st.reader.mfydw.R
import com.valnoto.readapp.widget.refreshview.views.RefreshViewCreator

/**
 * A RecyclerView whose adapter is wrapped in a WrapRecyclerAdapter, so it takes header and footer
 * views; pulled down at its top it shows the header of a RefreshViewCreator and, let go far
 * enough, refreshes.
 */
open class RefreshRecyclerView : RecyclerView {

    private var wrapAdapter: WrapRecyclerAdapter? = null

    private var refreshCreator: RefreshViewCreator? = null

    //下拉刷新的头部
    private var refreshView: View? = null

    private var refreshViewHeight: Int = 0

    //刷新失败时显示的头部
    private var refreshFailureView: View? = null

    private var refreshListener: OnRefreshListener? = null

    //手指按下的位置
    private var fingerDownY: Int = 0

    //当前正在拖动中
    private var currentDrag: Boolean = false

    private var currentRefreshStatus: Int = REFRESH_STATUS_NORMAL

    //手指移动的距离乘以它，才是头部拉出的距离
    protected var mDragIndex: Float = 0.35f

    //空视图，以及各自在列表条目数为几时显示
    private val emptyViews = LinkedHashMap<View, Int>()

    //隐藏的头部原来的高度
    private val hiddenHeaderHeights = HashMap<View, Int>()

    // The screens announce new data with notifyDataSetChanged; added headers and footers come as
    // insertions and leave the empty views alone.
    private val emptyObserver = object : AdapterDataObserver() {
        override fun onChanged() {
            updateEmptyViews()
        }
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun setAdapter(adapter: Adapter<ViewHolder>) {
        val wrap = adapter as? WrapRecyclerAdapter ?: WrapRecyclerAdapter(adapter)
        wrapAdapter?.unregisterAdapterDataObserver(emptyObserver)
        wrap.registerAdapterDataObserver(emptyObserver)
        wrapAdapter = wrap
        super.setAdapter(wrap)
        addRefreshView()
    }

    fun addRefreshViewCreator(refreshCreator: RefreshViewCreator) {
        this.refreshCreator = refreshCreator
        addRefreshView()
    }

    private fun addRefreshView() {
        // Runs from both setAdapter and addRefreshViewCreator: the header needs both.
        val creator = refreshCreator ?: return
        if (wrapAdapter != null) {
            val view = creator.getRefreshView(context, this, R.layout.view_refresh_header)
            addHeaderView(view)
            refreshView = view
            refreshViewHeight = 0
        }
    }

    fun setOnRefreshListener(listener: OnRefreshListener) {
        this.refreshListener = listener
    }

    /**
     * Adds view as a header (the last one) unless it already is one, and shows or hides it. Only
     * works once the adapter is set.
     */
    fun addHeaderView(view: View, isShow: Boolean = true) {
        val wrap = wrapAdapter ?: return
        wrap.addHeaderView(view)
        // A hidden header keeps its place but takes no height.
        val params = view.layoutParams
                ?: LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        if (isShow) {
            hiddenHeaderHeights.remove(view)?.let { params.height = it }
        } else if (!hiddenHeaderHeights.containsKey(view)) {
            hiddenHeaderHeights[view] = params.height
            params.height = 0
        }
        view.layoutParams = params
        view.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    fun addFooterView(view: View) {
        wrapAdapter?.addFooterView(view)
    }

    /**
     * view shows when the data change and the list then has showToItemCount items (headers and
     * footers not counted), and hides at any other count.
     */
    fun addEmptyView(view: View, showToItemCount: Int = 0) {
        emptyViews[view] = showToItemCount
    }

    private fun updateEmptyViews() {
        val itemCount = (wrapAdapter ?: return).adapter.itemCount
        for ((view, showToItemCount) in emptyViews) {
            view.visibility = if (itemCount == showToItemCount) View.VISIBLE else View.GONE
        }
    }

    /** The view shown as a header when a refresh fails; hidden until then. */
    fun setRefreshFailureView(view: View) {
        refreshFailureView = view
        addHeaderView(view, false)
    }

    /**
     * Shows the refresh-failure view when isRefreshFailure, else hides it. The screens all pass 1
     * as status; nothing here reads it.
     */
    fun setLoadStatus(@Suppress("UNUSED_PARAMETER") status: Int, isRefreshFailure: Boolean) {
        refreshFailureView?.let { addHeaderView(it, isRefreshFailure) }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Once the header has been measured it is pushed up out of sight, 1 px left showing.
        val view = refreshView
        if (view != null && refreshViewHeight <= 0) {
            refreshViewHeight = view.measuredHeight
            if (refreshViewHeight > 0) {
                setRefreshViewMarginTop(-refreshViewHeight + 1)
            }
        }
    }

    private fun setRefreshViewMarginTop(marginTop: Int) {
        val view = refreshView ?: return
        val params = view.layoutParams as MarginLayoutParams
        params.topMargin = Math.max(marginTop, -refreshViewHeight + 1)
        view.layoutParams = params
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                fingerDownY = ev.rawY.toInt()
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                //手指抬起
                if (currentDrag) {
                    restoreRefreshView()
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_MOVE && refreshViewHeight > 0
                && !canScrollUp() && currentRefreshStatus != REFRESH_STATUS_REFRESHING) {
            //滚动到了顶部，并且不是正在刷新中
            if (currentDrag) {
                scrollToPosition(0)
            }
            val dragHeight = ((event.rawY - fingerDownY) * mDragIndex).toInt()
            if (dragHeight > 0) {
                //手指向下，拉出头部
                setRefreshViewMarginTop(dragHeight - refreshViewHeight)
                updateRefreshStatus(dragHeight)
                currentDrag = true
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    private fun updateRefreshStatus(dragHeight: Int) {
        currentRefreshStatus = when {
            dragHeight <= 0 -> REFRESH_STATUS_NORMAL
            dragHeight < refreshViewHeight -> REFRESH_STATUS_PULL_DOWN_REFRESH
            else -> REFRESH_STATUS_LOOSEN_REFRESHING
        }
        refreshCreator?.onPullDown(dragHeight, refreshViewHeight, currentRefreshStatus)
    }

    private fun restoreRefreshView() {
        currentDrag = false
        val view = refreshView ?: return
        if (refreshViewHeight <= 0) {
            return
        }
        val currentTopMargin = (view.layoutParams as MarginLayoutParams).topMargin
        var finalTopMargin = -refreshViewHeight + 1
        // Let go with the whole header out: it stays in sight while the refresh runs.
        if (currentRefreshStatus == REFRESH_STATUS_LOOSEN_REFRESHING) {
            finalTopMargin = 0
            currentRefreshStatus = REFRESH_STATUS_REFRESHING
            refreshCreator?.onRefreshing()
            refreshListener?.onRefresh()
        }
        val animator = ObjectAnimator.ofFloat(currentTopMargin.toFloat(), finalTopMargin.toFloat())
                .setDuration(Math.abs(currentTopMargin - finalTopMargin).toLong())
        animator.addUpdateListener {
            setRefreshViewMarginTop((it.animatedValue as Float).toInt())
        }
        animator.start()
    }

    fun onStopRefresh() {
        currentRefreshStatus = REFRESH_STATUS_NORMAL
        restoreRefreshView()
        if (refreshView != null) {
            refreshCreator?.onStopRefresh()
        }
    }

    /**
     * recyclerView是否还可以向上滚动
     */
    private fun canScrollUp(): Boolean {
        // Not canScrollVertically(-1): that counts a header hidden at zero height above the
        // refresh header as a row scrolled past. At the top the first item sits in place, its top
        // margin (the pulled-out refresh header's) aside.
        val first = getChildAt(0) ?: return false
        val top = first.top - (first.layoutParams as MarginLayoutParams).topMargin
        return getChildAdapterPosition(first) > 0 || top < paddingTop
    }

    interface OnRefreshListener {

        fun onRefresh()
    }

    companion object {

        const val REFRESH_STATUS_NORMAL: Int = 0x00000011

        const val REFRESH_STATUS_PULL_DOWN_REFRESH: Int = 0x00000022

        const val REFRESH_STATUS_LOOSEN_REFRESHING: Int = 0x00000033

        const val REFRESH_STATUS_REFRESHING: Int = 0x00000044
    }
}
