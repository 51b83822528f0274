package com.valnoto.readapp.widget.refreshview.views

import android.content.Context
import android.view.View
import android.view.ViewGroup

/**
 * Makes the pull-down refresh header of a RefreshRecyclerView and follows its states.
 */
interface RefreshViewCreator {

    /** Inflates the header from the layout refreshHeadView, with parent for its layout params. */
    fun getRefreshView(context: Context, parent: ViewGroup, refreshHeadView: Int): View

    /** The header is pulled down currentDragHeight px; refreshViewHeight is its full height. */
    fun onPullDown(currentDragHeight: Int, refreshViewHeight: Int, currentRefreshStatus: Int)

    fun onRefreshing()

    fun onStopRefresh()
}
