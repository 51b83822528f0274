/*
 * Shows a paged list of books fetched through a presenter, with pull-to-refresh, load-more and a
 * tap-to-retry failure screen. The first request goes out from firstInitOperate, and onRefresh and
 * onLoad send later ones; the presenter answers through getItemResultSuccess or
 * getItemResultError. Those callbacks use the isRefresh and isLoad flags to decide whether to
 * replace or append rows and which indicator to stop. Visibility of the loading, failure and
 * result containers is set only through loadBSelfStatusViewConfig, and every view is found through
 * findCachedView. initData must run before bindEvent, because bindEvent reads lateinit fields that
 * initData sets.
 */
package com.valnoto.readapp.view.activity

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.valnoto.readapp.R.id as ViewIds
import com.valnoto.readapp.adapter.BStoreRecommendAdapter
import com.valnoto.readapp.base.activity.MBaseActivity
import com.valnoto.readapp.base.presenter.IBStoreHotPresenter
import com.valnoto.readapp.viewbiz.IBStoreHotViewBiz
import com.valnoto.readapp.bean.bclassify.BClassItemPageInfoBean
import com.valnoto.readapp.bean.bclassify.BPageDataBean
import com.valnoto.readapp.bean.book.BookBaseInfoBean
import com.valnoto.readapp.bean.net.BPageRequestBaseBean
import com.valnoto.readapp.presenter2.BStoreHotPresenterImpl
import com.valnoto.readapp.toast.Logger
import com.valnoto.readapp.widget.extendtouch.ExpandClickAreaHelper
import com.valnoto.readapp.widget.refreshview.LoadRefreshRecyclerView
import com.valnoto.readapp.widget.refreshview.base.RefreshRecyclerView
import com.valnoto.readapp.widget.refreshview.base.WrapRecyclerAdapter
import com.valnoto.readapp.widget.refreshview.views.DefaultLoadMoreView
import com.valnoto.readapp.widget.refreshview.views.DefaultRefreshCreator
import com.st.reader.mfydw.R

class BStoreHotActivity : MBaseActivity<IBStoreHotPresenter>(), IBStoreHotViewBiz
        , LoadRefreshRecyclerView.OnLoadMoreListener, RefreshRecyclerView.OnRefreshListener {
    private val TAG = javaClass.simpleName
    private lateinit var recommendAdapter: BStoreRecommendAdapter
    private lateinit var loadMoreResultWrapperAdapter: WrapRecyclerAdapter
    private lateinit var activityName: String
    // Null until the first successful response; onLoad treats null as having no next page.
    private var currentPageInfo: BClassItemPageInfoBean? = null
    // Set right after a pull-to-refresh request so the next success replaces the list instead of
    // appending; cleared on success or error.
    private var isRefresh = false
    // Set right after a load-more request so the next success appends and scrolls;
    // getItemResultSuccess checks isRefresh first if both are set.
    private var isLoad = false
    override fun initInjector(): IBStoreHotPresenter {
        return BStoreHotPresenterImpl()
    }

    override fun onCreateActivity() {
        setContentView(R.layout.acty_bstore_item_hot)
    }

    override fun initData() {
        // The clicked row view is passed to the adapter to find its book id, which opens
        // BookDetailActivity under keyBookId.
        recommendAdapter = BStoreRecommendAdapter(this, mutableListOf<BookBaseInfoBean>(), View.OnClickListener {
            val intent = Intent(this,BookDetailActivity::class.java)
            intent.putExtra(BookDetailActivity.keyBookId
                    ,recommendAdapter.getBookIdToRecommendResult(it!!))
            startActivity(intent)
        })
        // The wrapper lets footer views such as the load-more view sit under the book rows; its
        // footerViews are read later to change the footer text.
        loadMoreResultWrapperAdapter = WrapRecyclerAdapter(recommendAdapter)

        // Falls back to a fixed default title when the starting intent carries no activity name.
        activityName = intent.getStringExtra(getString(R.string.INTENT_KEY_NAME_ACTIVITY_NAME))
                ?: "推荐"

    }

    override fun bindEvent() {
        super.bindEvent()
        (findCachedView(ViewIds.topTitleTv) as TextView).setText(activityName)

        (findCachedView(ViewIds.backImg) as ImageView).setOnClickListener {
            finish()
        }

        ExpandClickAreaHelper.expandBackImgDefaultArea(findCachedView(ViewIds.backImg) as ImageView)


        (findCachedView(ViewIds.recommendResultRecyView) as LoadRefreshRecyclerView)
                .addLoadMoreViewCreator(DefaultLoadMoreView())
        (findCachedView(ViewIds.recommendResultRecyView) as LoadRefreshRecyclerView)
                .addRefreshViewCreator(DefaultRefreshCreator())
        (findCachedView(ViewIds.recommendResultRecyView) as LoadRefreshRecyclerView)
                .layoutManager = LinearLayoutManager(this)

        (findCachedView(ViewIds.recommendResultRecyView) as LoadRefreshRecyclerView)
                .adapter = loadMoreResultWrapperAdapter
        (findCachedView(ViewIds.recommendResultRecyView) as LoadRefreshRecyclerView)
                .setOnLoadMoreListener(this)

        (findCachedView(ViewIds.recommendResultRecyView) as LoadRefreshRecyclerView)
                .setOnRefreshListener(this)

        // Inflated against the list so it gets layout params, but not attached; the list shows it
        // itself on refresh failure.
        val refreshFailureView = LayoutInflater.from(this).inflate(R.layout.view_refresh_refresh_failure
                , findCachedView(ViewIds.recommendResultRecyView) as LoadRefreshRecyclerView, false)

        (findCachedView(ViewIds.recommendResultRecyView) as LoadRefreshRecyclerView)
                .setRefreshFailureView(refreshFailureView)

        (findCachedView(ViewIds.loadingFailureDetailContainer) as LinearLayout)
                .setOnClickListener {
                    // Tapping the failure screen shows loading again and repeats the request for
                    // currentPageNum with the flags clear, so a success takes the plain append
                    // branch.
                    loadBSelfStatusViewConfig(BookDetailActivity.LoadingStatus.Loading)
                    mPresenter!!.getBookHotResult(BPageRequestBaseBean(currentPageNum, BClassifyItemActivity.PAGE_SIZE))
                }


    }

    override fun firstInitOperate() {
        super.firstInitOperate()

        // First load for the screen; the response arrives in getItemResultSuccess or
        // getItemResultError.
        loadBSelfStatusViewConfig(BookDetailActivity.LoadingStatus.Loading)
        mPresenter!!.getBookHotResult(BPageRequestBaseBean(currentPageNum, BClassifyItemActivity.PAGE_SIZE))
    }

    override fun getItemResultSuccess(pageDataBean: BPageDataBean) {
        // Stored so onLoad knows whether a next page exists and which page number to ask for.
        currentPageInfo = pageDataBean.pageInfo
        Logger.log("更新当前页信息:$currentPageInfo")
        // Only the first footer view's text is changed, to an end-of-list message or a pull-up
        // hint.
        if (!currentPageInfo!!.isHasNextPage) {
            loadMoreResultWrapperAdapter.footerViews?.apply {
                this.valueAt(0)?.apply {
                    this.findViewById<TextView>(R.id.loadmoreTv)?.apply {
                        this.text = getString(R.string.acty_class_item_pull_down_bottom)
                    }
                }
            }
        } else {
            loadMoreResultWrapperAdapter.footerViews?.apply {
                this.valueAt(0)?.apply {
                    this.findViewById<TextView>(R.id.loadmoreTv)?.apply {
                        this.text = getString(R.string.acty_class_item_pull_up_load_more)
                    }
                }
            }
        }
        when {
            // On refresh, the old rows are cleared before the new page 1 rows are added, so there
            // are no duplicates.
            isRefresh -> {
                recommendAdapter.mDataList.clear()

                (findCachedView(ViewIds.recommendResultRecyView) as LoadRefreshRecyclerView).onStopRefresh()

                recommendAdapter.mDataList.addAll(pageDataBean.books)
                recommendAdapter.notifyDataSetChanged()
                isRefresh = false
            }

            // Appends the next page, then scrolls to the row just before the new ones. If
            // itemCount equals the list size, going from 20 rows to 30 with 10 new gives 30 - 10 -
            // 1 = 19, the last row from before the load.
            isLoad -> {
                (findCachedView(ViewIds.recommendResultRecyView) as LoadRefreshRecyclerView).onStopLoad()

                recommendAdapter.mDataList.addAll(pageDataBean.books)
                recommendAdapter.notifyDataSetChanged()

                (findCachedView(ViewIds.recommendResultRecyView) as LoadRefreshRecyclerView)
                        .scrollToPosition(recommendAdapter.itemCount - pageDataBean.books.size - 1)

                isLoad = false
            }
            else -> {
                // Neither flag set: the first load or a retry, so the rows are simply appended.
                recommendAdapter.mDataList.addAll(pageDataBean.books)
                recommendAdapter.notifyDataSetChanged()
            }
        }
        loadBSelfStatusViewConfig(BookDetailActivity.LoadingStatus.Success)
    }

    override fun getItemResultError(e: Throwable) {
        Logger.log("获取分类的内容失败")
        e.printStackTrace()
        // Refresh failure is flagged to the list; the full failure screen shows only when there
        // are no rows, so a failed load-more keeps the rows already shown.
        loadBSelfStatusViewConfig(BookDetailActivity.LoadingStatus.Failure, isRefreshFailure = isRefresh
                , loadFailureIsShowFailure = recommendAdapter.mDataList.size <= 0)
        if (isRefresh) {
            (findCachedView(ViewIds.recommendResultRecyView) as LoadRefreshRecyclerView).onStopRefresh()
        } else {
            (findCachedView(ViewIds.recommendResultRecyView) as LoadRefreshRecyclerView).onStopLoad()
        }
        // Both flags are cleared so the next success is not taken as a refresh or a load-more.
        isRefresh = false
        isLoad = false
    }

    override fun onRefresh() {
        loadBSelfStatusViewConfig(BookDetailActivity.LoadingStatus.Loading)
        // A refresh always asks for page 1 and then sets isRefresh, so getItemResultSuccess clears
        // the old rows.
        mPresenter!!.getBookHotResult(BPageRequestBaseBean(1, BClassifyItemActivity.PAGE_SIZE))
        isRefresh = true
    }

    override fun onLoad() {
        Logger.log("加载更多前的页信息:$currentPageInfo")
        // Asks for more only when the last page said one exists; otherwise the load indicator is
        // stopped at once.
        if (currentPageInfo != null
                && currentPageInfo!!.isHasNextPage) {
            loadMoreResultWrapperAdapter.footerViews?.apply {
                this.valueAt(0)?.apply {
                    this.findViewById<TextView>(R.id.loadmoreTv)?.apply {
                        this.text = getString(R.string.acty_class_item_loading_more)
                    }
                }
            }
            // Asks for the page number from the last response, not currentPageNum.
            mPresenter!!.getBookHotResult(BPageRequestBaseBean(currentPageInfo!!.nextPageNum, BClassifyItemActivity.PAGE_SIZE))
            isLoad = true

        } else {
            (findCachedView(ViewIds.recommendResultRecyView) as LoadRefreshRecyclerView).onStopLoad()
        }
    }

    // Shows the loading, failure or result views for the given status.
    private fun loadBSelfStatusViewConfig(loadingStatus: BookDetailActivity.LoadingStatus, isRefreshFailure: Boolean = false
                                          , loadFailureIsShowFailure: Boolean = true) {
        when (loadingStatus) {
            // Results are made INVISIBLE rather than GONE, so they keep their layout space while
            // the loading view shows.
            BookDetailActivity.LoadingStatus.Loading -> {
                (findCachedView(ViewIds.loadingContainer) as FrameLayout).visibility = View.VISIBLE
                (findCachedView(ViewIds.loadingFailureDetailContainer) as LinearLayout).visibility = View.GONE
                (findCachedView(ViewIds.resultContainer) as LinearLayout).visibility = View.INVISIBLE
                (findCachedView(ViewIds.recommendResultRecyView) as LoadRefreshRecyclerView).visibility = View.INVISIBLE
            }
            BookDetailActivity.LoadingStatus.Success -> {
                (findCachedView(ViewIds.recommendResultRecyView) as LoadRefreshRecyclerView).setLoadStatus(1, false)

                (findCachedView(ViewIds.recommendResultRecyView) as LoadRefreshRecyclerView).visibility = View.VISIBLE
                (findCachedView(ViewIds.resultContainer) as LinearLayout).visibility = View.VISIBLE

                (findCachedView(ViewIds.loadingFailureDetailContainer) as LinearLayout).visibility = View.GONE
                (findCachedView(ViewIds.loadingContainer) as FrameLayout).visibility = View.GONE
            }
            BookDetailActivity.LoadingStatus.Failure -> {
                // The second argument to setLoadStatus follows isRefreshFailure, which is only
                // true when a refresh failed.
                if (isRefreshFailure) {
                    (findCachedView(ViewIds.recommendResultRecyView) as LoadRefreshRecyclerView).setLoadStatus(1, true)
                } else {
                    (findCachedView(ViewIds.recommendResultRecyView) as LoadRefreshRecyclerView).setLoadStatus(1, false)
                }
                // When true, the list is swapped for the failure container, whose tap handler
                // retries the request.
                if (loadFailureIsShowFailure) {
                    (findCachedView(ViewIds.loadingFailureDetailContainer) as LinearLayout).visibility = View.VISIBLE
                    (findCachedView(ViewIds.recommendResultRecyView) as LoadRefreshRecyclerView).visibility = View.GONE
                } else {
                    (findCachedView(ViewIds.loadingFailureDetailContainer) as LinearLayout).visibility = View.GONE
                    (findCachedView(ViewIds.recommendResultRecyView) as LoadRefreshRecyclerView).visibility = View.VISIBLE
                }
                (findCachedView(ViewIds.resultContainer) as LinearLayout).visibility = View.VISIBLE
                (findCachedView(ViewIds.loadingContainer) as FrameLayout).visibility = View.GONE
            }
        }
    }

    // Created on first lookup and emptied by clearViewCache.
    private var viewCache: HashMap<Int, View?>? = null
    override fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view: View? = this.viewCache!![id]
        // A missing view is stored as null and looks like a miss, so it is searched again on each
        // call.
        if (view == null) {
            view = this.findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }


    // Starts at 1 and is used by the first request and by retries; this file never changes it.
    private var currentPageNum = 1
}
