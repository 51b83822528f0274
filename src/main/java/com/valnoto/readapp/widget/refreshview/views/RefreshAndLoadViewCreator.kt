/*
 * Serves a refresh header and a load-more footer from one object that implements both creator
 * interfaces. Each call is forwarded unchanged to refreshCreator or to loadCreator, and the two
 * never touch each other's state. Both are public vars with default instances. Replacing
 * refreshCreator after its header view exists leaves the new one without refreshIv, so its
 * callbacks would throw.
 */
package com.valnoto.readapp.widget.refreshview.views

import android.content.Context
import android.view.View
import android.view.ViewGroup

/**
 * The parameters are typed as the concrete default classes, not the interfaces, so only those
 * classes or their subclasses can be passed in.
 */
class RefreshAndLoadViewCreator (
    var refreshCreator: DefaultRefreshCreator = DefaultRefreshCreator(),
    var loadCreator: DefaultLoadMoreView = DefaultLoadMoreView()): LoadViewCreator, RefreshViewCreator {

    override fun getRefreshView(context: Context, parent: ViewGroup, refreshHeadView: Int): View {
        //刷新
        return refreshCreator.getRefreshView(context, parent, refreshHeadView)
    }

    override fun onPullDown(
        currentDragHeight: Int, refreshViewHeight: Int,
        currentRefreshStatus: Int
    ) {
        // The status is passed through even though DefaultRefreshCreator ignores it.
        refreshCreator.onPullDown(currentDragHeight, refreshViewHeight, currentRefreshStatus)
    }

    override fun onRefreshing() {
        refreshCreator.onRefreshing()
    }

    override fun onStopRefresh() {
        refreshCreator.onStopRefresh()
    }

    //加载更多
    override fun createView(context: Context, parent: ViewGroup): View {
        // Footer side: this and the calls below go only to loadCreator.
        return loadCreator.createView(context, parent)
    }

    override fun onPull(
        currentDragHeight: Int, loadViewHeight: Int,
        currentLoadStatus: Int
    ) {
        loadCreator.onPull(currentDragHeight, loadViewHeight, currentLoadStatus)
    }

    override fun onLoading() {
        loadCreator.onLoading()
    }

    override fun onStop() {
        // Ends the load-more state only; the header is reset separately through onStopRefresh.
        loadCreator.onStop()
    }
}
