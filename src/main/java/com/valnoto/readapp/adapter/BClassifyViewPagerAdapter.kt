/*
 * Builds one ViewPager page per channel, each a vertical RecyclerView backed by
 * BClassifyRecyclerViewAdapter. Pages and their adapters are cached by position in two maps.
 * instantiateItem therefore creates a page only on first request and afterwards re-attaches the
 * cached view. destroyItem does nothing, so a built page stays cached.
 */
package com.valnoto.readapp.adapter

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.valnoto.readapp.base.presenter.IBClassifyPresenter
import com.valnoto.readapp.bean.bclassify.BClassifyChannelListBean

class BClassifyViewPagerAdapter(
        val mContext: Context,
        val mPresenter: IBClassifyPresenter,
        var mData: BClassifyChannelListBean?,
        var clickListener: View.OnClickListener
) : PagerAdapter() {


    private val TAG = javaClass.simpleName
    
    
    /**
     * Keyed by page position only, so a cached page keeps the channel it was first built with.
     */
    private val pagerViews = mutableMapOf<Int, View>()
    private val recyclerAdapters = mutableMapOf<Int, RecyclerView.Adapter<RecyclerView.ViewHolder>>()

    /**
     * Count is 0 when mData or its channel list is null, so no page is requested then.
     */
    override fun getCount(): Int = mData?.channelBeans?.size ?: 0

    override fun instantiateItem(container: ViewGroup?, position: Int): Any {
        val recyclerView: RecyclerView
        
        if (!pagerViews.containsKey(position)) {
            recyclerView = RecyclerView(mContext)
            recyclerView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT)
            recyclerView.layoutManager = LinearLayoutManager(mContext)
            // The !! holds because pages are only instantiated for positions below getCount, which
            // is 0 when mData is null.
            recyclerView.tag = mData!!.channelBeans[position].channelId
            recyclerView.adapter = BClassifyRecyclerViewAdapter(mContext, mData!!.channelBeans[position], clickListener)
            recyclerAdapters[position] = recyclerView.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
            pagerViews[position] = recyclerView
            container!!.addView( recyclerView)
        } else {
            // Reuse the cached page, attaching it again if it was detached
            recyclerView = pagerViews[position] as RecyclerView
            // addView throws when the child already has a parent, so a page already in this
            // container is not added again.
            if (recyclerView.parent != container) {
                container!!.addView( recyclerView )
            }
        }
        return recyclerView
    }

    /**
     * instantiateItem returns the page view itself as the key, so matching is by that same view.
     */
    override fun isViewFromObject(view: View?, obj: Any?): Boolean = view == obj
    
    override fun destroyItem(container: ViewGroup?, position: Int, obj: Any?) {
    }

}
