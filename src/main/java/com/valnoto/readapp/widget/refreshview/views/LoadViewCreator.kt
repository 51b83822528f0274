package com.valnoto.readapp.widget.refreshview.views

import android.content.Context
import android.view.View
import android.view.ViewGroup

/**
 * Makes the pull-up load-more footer of a LoadRefreshRecyclerView and follows its states.
 */
interface LoadViewCreator {

    /** Inflates the footer, with parent for its layout params. */
    fun createView(context: Context, parent: ViewGroup): View

    /** The footer is pulled up currentDragHeight px; loadViewHeight is its full height. */
    fun onPull(currentDragHeight: Int, loadViewHeight: Int, currentLoadStatus: Int)

    fun onLoading()

    fun onStop()
}
