package com.valnoto.readapp.widget.refreshview.views

import android.content.Context
import android.view.View
import android.view.ViewGroup

/**
 * Forwards refresh callbacks to refreshCreator and load callbacks to loadCreator.
 */
class RefreshAndLoadViewCreator (
    var refreshCreator: DefaultRefreshCreator = DefaultRefreshCreator(),
    var loadCreator: DefaultLoadCreator = DefaultLoadCreator()): LoadViewCreator, RefreshViewCreator {

    /**
     * If refreshCreator is replaced after this call, the new one has no icon view, so its
     * callbacks throw until this runs again.
     */
    override fun getRefreshView(context: Context, parent: ViewGroup, refreshHeadView: Int): View {
        //刷新
        return refreshCreator.getRefreshView(context, parent, refreshHeadView)
    }

    override fun onPullDown(
        currentDragHeight: Int, refreshViewHeight: Int,
        currentRefreshStatus: Int
    ) {
        refreshCreator.onPullDown(currentDragHeight, refreshViewHeight, currentRefreshStatus)
    }

    override fun onRefreshing() {
        refreshCreator.onRefreshing()
    }

    override fun onStopRefresh() {
        refreshCreator.onStopRefresh()
    }

    //加载更多
    override fun getLoadView(context: Context, parent: ViewGroup, refreshLoadView: Int): View {
        return loadCreator.getLoadView(context, parent, refreshLoadView)
    }

    override fun onPullUp(
        currentDragHeight: Int, loadViewHeight: Int,
        currentLoadStatus: Int
    ) {
        loadCreator.onPullUp(currentDragHeight, loadViewHeight, currentLoadStatus)
    }

    override fun onLoading() {
        loadCreator.onLoading()
    }

    override fun onStopLoad() {
        loadCreator.onStopLoad()
    }
}
