package com.valnoto.readapp.widget.refreshview.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.st.reader.mfydw.R

/**
 * The load-more footer: one TextView, loadmoreTv.
 */
class DefaultLoadMoreView : LoadViewCreator {

    override fun createView(context: Context, parent: ViewGroup): View {
        return LayoutInflater.from(context).inflate(R.layout.view_refresh_load_more, parent, false)
    }

    // The screens write loadmoreTv's text themselves (pull-up hint, loading, nothing more), so the
    // footer has nothing of its own to change while it is pulled, loading or stopped.
    override fun onPull(currentDragHeight: Int, loadViewHeight: Int, currentLoadStatus: Int) {
    }

    override fun onLoading() {
    }

    override fun onStop() {
    }
}
