/*
 * Builds one pager page per top title, each holding a refresh and load-more list, a loading view
 * and a failure view. A page is inflated only the first time its position is requested, and its
 * parts are stored in maps keyed by that position. Other code reaches a page's list, adapters and
 * status views by index through these maps, and reports results through
 * loadResultDataStatusViewConfig. Pages are never removed, so each built page stays cached and
 * attached for the adapter's lifetime.
 */
package com.valnoto.readapp.adapter

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valnoto.readapp.base.presenter.IBAmongPresenter
import com.valnoto.readapp.bean.bamong.BAmongTopTitleBeanList
import com.valnoto.readapp.bean.bclassify.BPageDataBean
import com.valnoto.readapp.bean.net.BAmongDataRequestBean
import com.valnoto.readapp.view.activity.BClassifyItemActivity
import com.valnoto.readapp.view.activity.BookDetailActivity
import com.valnoto.readapp.widget.refreshview.LoadRefreshRecyclerView
import com.valnoto.readapp.widget.refreshview.base.RefreshRecyclerView
import com.valnoto.readapp.widget.refreshview.base.WrapRecyclerAdapter
import com.valnoto.readapp.widget.refreshview.views.DefaultLoadMoreView
import com.valnoto.readapp.widget.refreshview.views.DefaultRefreshCreator
import com.st.reader.mfydw.R

class BAmongViewPagerAdapter(val mContext: Context, val mPresenter: IBAmongPresenter, var mData: BAmongTopTitleBeanList?, var clickListener: View.OnClickListener) : PagerAdapter() {


    private val TAG = this.javaClass.simpleName

    /**
     * These maps are filled together in instantiateItem, so a position present in one is present
     * in all of them.
     */
    private val pagerViews: MutableMap<Int, View> = mutableMapOf()
    val recyclerAdapters: MutableMap<Int, BAmongRecyclerViewAdapter> = mutableMapOf()
    val wrapperAdapters: MutableMap<Int, WrapRecyclerAdapter> = mutableMapOf()
    val loadFailures: MutableMap<Int, View> = mutableMapOf()
    val loadings: MutableMap<Int, View> = mutableMapOf()
    val recyclerViews: MutableMap<Int, LoadRefreshRecyclerView> = mutableMapOf()

    /**
     * Shows exactly one of the loading, list and failure views. The lookups use !!, so calling
     * this for a position that has not been instantiated yet throws NullPointerException.
     */
    fun loadResultDataStatusViewConfig(position: Int, loadingStatus: BookDetailActivity.LoadingStatus, isRefreshFailure: Boolean = false, loadFailureIsShowFailure: Boolean = true) {
        when (loadingStatus) {
            BookDetailActivity.LoadingStatus.Loading -> {
                loadFailures.get(position)!!.visibility = View.GONE
                loadings.get(position)!!.visibility = View.VISIBLE
                // INVISIBLE rather than GONE keeps the list's layout space while the loading view
                // is shown.
                recyclerViews.get(position)!!.visibility = View.INVISIBLE
            }
            BookDetailActivity.LoadingStatus.Success -> {
                recyclerViews.get(position)!!.setLoadStatus(1, false)
                recyclerViews.get(position)!!.visibility = View.VISIBLE
                loadFailures.get(position)!!.visibility = View.GONE
                loadings.get(position)!!.visibility = View.GONE
            }
            BookDetailActivity.LoadingStatus.Failure -> {
                loadings.get(position)!!.visibility = View.GONE
                // The second argument to setLoadStatus is true only when the failure came from a
                // refresh.
                if (isRefreshFailure) recyclerViews.get(position)!!.setLoadStatus(1, true)
                else recyclerViews.get(position)!!.setLoadStatus(1, false)

                // Passing false keeps the list visible and the failure view hidden, so items
                // already on screen stay shown after a failure.
                if (loadFailureIsShowFailure) {
                    recyclerViews.get(position)!!.visibility = View.GONE
                    loadFailures.get(position)!!.visibility = View.VISIBLE
                } else {
                    loadFailures.get(position)!!.visibility = View.GONE
                    recyclerViews.get(position)!!.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun isViewFromObject(view: View?, obj: Any?): Boolean {
        // Each page is identified by its root view, which is what instantiateItem returns.
        return view == obj
    }

    override fun getCount(): Int {
        // A null mData, or a null title list, gives zero pages.
        return mData?.topTitles?.size ?: 0
    }

    override fun instantiateItem(container: ViewGroup?, position: Int): Any {
        val view: View = if (!pagerViews.containsKey(position)) {
            val view = LayoutInflater.from(mContext).inflate(R.layout.adapter_acty_among_data_item, container, false)
            val resultContainer = view.findViewById<LoadRefreshRecyclerView>(R.id.resultContainer)
            val loadingFailure = view.findViewById<View>(R.id.loadingFailure)
            val loadingContainer = view.findViewById<View>(R.id.loadingContainer)

            resultContainer.addLoadMoreViewCreator(DefaultLoadMoreView())
            resultContainer.addRefreshViewCreator(DefaultRefreshCreator())
            // The context must implement both listener interfaces, otherwise these casts throw
            // ClassCastException.
            resultContainer.setOnLoadMoreListener(mContext as LoadRefreshRecyclerView.OnLoadMoreListener)
            resultContainer.setOnRefreshListener(mContext as RefreshRecyclerView.OnRefreshListener)

            val refreshFailure: View = LayoutInflater.from(mContext).inflate(R.layout.view_refresh_refresh_failure, container, false)
            /**
             * 防止数据混乱，给个id来验证数据正确性
             */
            resultContainer.tag = mData!!.topTitles[position].titleId

            // Each page starts with an empty list bean, and its data is filled later through the
            // adapter kept in recyclerAdapters.
            val bean = BPageDataBean(mutableListOf())
            val classResultAdapter = BAmongRecyclerViewAdapter(mContext, mPresenter, bean, clickListener)
            resultContainer.setLayoutManager(LinearLayoutManager(mContext))
            resultContainer.setAdapter(WrapRecyclerAdapter(classResultAdapter))
            resultContainer.setRefreshFailureView(refreshFailure)

            // The failure view stores its own position so the click handler can find the right
            // page. A retry shows loading again and re-requests page 1, using the title id kept on
            // the list's tag.
            loadingFailure.tag = position
            loadingFailure.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val position: Int = view.tag as Int
                    loadResultDataStatusViewConfig(position, BookDetailActivity.LoadingStatus.Loading)
                    mPresenter.getAmongResultData(position, BAmongDataRequestBean(1, BClassifyItemActivity.PAGE_SIZE, recyclerViews.get(position)!!.tag as Int))
                }
            })

            // All maps must be filled before the status call below, because that call looks the
            // views up in these maps.
            recyclerViews.put(position, resultContainer)
            wrapperAdapters.put(position, resultContainer.adapter as WrapRecyclerAdapter)
            recyclerAdapters.put(position, classResultAdapter)
            pagerViews.put(position, view)
            loadFailures.put(position, loadingFailure)
            loadings.put(position, loadingContainer)
            container!!.addView(view)

            // The first request for a page always asks for page 1, with PAGE_SIZE rows, for this
            // page's title id.
            loadResultDataStatusViewConfig(position, BookDetailActivity.LoadingStatus.Loading)
            mPresenter.getAmongResultData(position, BAmongDataRequestBean(1, BClassifyItemActivity.PAGE_SIZE, resultContainer.tag as Int))
            view
        } else {
            val view = pagerViews.get(position)!!
            // A cached view is added again only when its parent is not this container, which
            // avoids adding the same view twice.
            if (view.parent != container) container!!.addView(view)
            view
        }
        return view
    }


    /**
     * Because pages are left in place, revisiting a position reuses its view and does not trigger
     * a new data request.
     */
    override fun destroyItem(container: ViewGroup?, position: Int, obj: Any?) {
        /**
         * 此处不能把View移除，因为把View缓存起来了
         */
    }
}
