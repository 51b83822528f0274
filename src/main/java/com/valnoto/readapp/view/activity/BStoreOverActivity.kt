/*
 * Shows a titled, paged list of books that the presenter fetches, with pull-to-refresh, load-more,
 * and full-screen loading and failure states. firstInitOperate requests the first page. onRefresh
 * asks for page 1 again, and onLoad asks for the page after the last received page info.
 * getItemResultSuccess and getItemResultError read the isRefresh and isLoad flags to decide
 * whether to replace rows, append rows, or only update state. recommendAdapter's mDataList holds
 * every row shown, and loadBSelfStatusViewConfig switches which of the loading, failure and result
 * containers is visible.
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
import com.valnoto.readapp.base.presenter.IBStoreOverPresenter
import com.valnoto.readapp.viewbiz.IBStoreOverViewBiz
import com.valnoto.readapp.bean.bclassify.BClassItemPageInfoBean
import com.valnoto.readapp.bean.bclassify.BPageDataBean
import com.valnoto.readapp.bean.book.BookBaseInfoBean
import com.valnoto.readapp.bean.net.BPageRequestBaseBean
import com.valnoto.readapp.presenter2.BStoreOverPresenterImpl
import com.valnoto.readapp.toast.Logger
import com.valnoto.readapp.widget.extendtouch.ExpandClickAreaHelper
import com.valnoto.readapp.widget.refreshview.LoadRefreshRecyclerView
import com.valnoto.readapp.widget.refreshview.base.RefreshRecyclerView
import com.valnoto.readapp.widget.refreshview.base.WrapRecyclerAdapter
import com.valnoto.readapp.widget.refreshview.views.DefaultLoadMoreView
import com.valnoto.readapp.widget.refreshview.views.DefaultRefreshCreator
import com.st.reader.mfydw.R

class BStoreOverActivity : MBaseActivity<IBStoreOverPresenter>(), IBStoreOverViewBiz,
        LoadRefreshRecyclerView.OnLoadMoreListener,
        RefreshRecyclerView.OnRefreshListener {
    private val tag = this.javaClass.simpleName

    override fun initInjector(): IBStoreOverPresenter {
        return BStoreOverPresenterImpl()
    }

    /**
     * Nothing in this class changes this value, so the first load and the failure-view retry
     * always request page 1.
     */
    private var currentPageNum: Int = 1

    override fun onCreateActivity() {
        setContentView(R.layout.acty_bstore_item_over)
    }

    private lateinit var recommendAdapter: BStoreRecommendAdapter
    private lateinit var loadMoreResultWrapperAdapter: WrapRecyclerAdapter
    /**
     * Must run before bindEvent, which reads the lateinit adapter and activityName. Clicking a row
     * looks up that row's book id through the adapter and opens BookDetailActivity with it. The
     * wrapper adapter is what the list displays, and its footer holds the load-more text view that
     * the callbacks below update.
     */
    override fun initData() {
        recommendAdapter = BStoreRecommendAdapter(this, mutableListOf<BookBaseInfoBean>(), View.OnClickListener {
            var intent = Intent(this, BookDetailActivity::class.java)
            intent.putExtra(BookDetailActivity.keyBookId,
                    recommendAdapter.getBookIdToRecommendResult(it!!))
            startActivity(intent)
        })
        loadMoreResultWrapperAdapter = WrapRecyclerAdapter(recommendAdapter)
        // The extra's key comes from a string resource. A fixed default title is used when the
        // extra is absent.
        activityName = intent.getStringExtra(getString(R.string.INTENT_KEY_NAME_ACTIVITY_NAME)) ?: "推荐"
    }

    private lateinit var activityName: String

    /**
     * Load-more and refresh creators, the layout manager, the adapter and both listeners are all
     * attached to the same list view. The inflated refresh-failure view is passed to it without
     * being attached to a parent.
     */
    override fun bindEvent() {
        super.bindEvent()
        findViewById<TextView>(ViewIds.topTitleTv).text = activityName
        findViewById<ImageView>(ViewIds.backImg).setOnClickListener {
            finish()
        }
        ExpandClickAreaHelper.expandBackImgDefaultArea(findViewById<ImageView>(ViewIds.backImg))
        findViewById<LoadRefreshRecyclerView>(ViewIds.recommendResultRecyView).addLoadMoreViewCreator(DefaultLoadMoreView())
        findViewById<LoadRefreshRecyclerView>(ViewIds.recommendResultRecyView).addRefreshViewCreator(DefaultRefreshCreator())
        findViewById<LoadRefreshRecyclerView>(ViewIds.recommendResultRecyView).setLayoutManager(LinearLayoutManager(this))
        findViewById<LoadRefreshRecyclerView>(ViewIds.recommendResultRecyView).setAdapter(loadMoreResultWrapperAdapter)
        findViewById<LoadRefreshRecyclerView>(ViewIds.recommendResultRecyView).setOnLoadMoreListener(this)
        findViewById<LoadRefreshRecyclerView>(ViewIds.recommendResultRecyView).setOnRefreshListener(this)

        var refreshFailureView = LayoutInflater.from(this).inflate(R.layout.view_refresh_refresh_failure,
                findViewById<LoadRefreshRecyclerView>(ViewIds.recommendResultRecyView), false)
        findViewById<LoadRefreshRecyclerView>(ViewIds.recommendResultRecyView).setRefreshFailureView(refreshFailureView)

        // The retry tap sets neither flag, so a success lands in the plain append branch of
        // getItemResultSuccess. This is safe here because the full-screen failure view only
        // appears when the list is empty.
        findViewById<LinearLayout>(ViewIds.loadingFailureDetailContainer).setOnClickListener {
            loadBSelfStatusViewConfig(BookDetailActivity.LoadingStatus.Loading)
            mPresenter!!.getBookOverResult(
                    BPageRequestBaseBean(currentPageNum, BClassifyItemActivity.PAGE_SIZE))
        }
    }

    override fun firstInitOperate() {
        super.firstInitOperate()
        loadBSelfStatusViewConfig(BookDetailActivity.LoadingStatus.Loading)
        mPresenter!!.getBookOverResult(
                BPageRequestBaseBean(currentPageNum, BClassifyItemActivity.PAGE_SIZE))
    }

    /**
     * Stays null until the first successful response. onLoad refuses to request more while it is
     * null.
     */
    private var currentPageInfo: BClassItemPageInfoBean? = null
    /**
     * isRefresh marks a pull-to-refresh in flight (set in onRefresh), and isLoad marks a load-more
     * in flight (set in onLoad). The success and error callbacks branch on these flags, so keep
     * them matched to their listeners.
     */
    private var isRefresh = false
    private var isLoad = false
    /**
     * Stores the page info first so that onLoad can compute the next page number. Next, sets the
     * first footer's loadmoreTv text to either the no-more-pages message or the pull-up prompt,
     * based on isHasNextPage. Then it merges the rows according to which flag is set. Every path
     * ends in the Success state.
     */
    override fun getItemResultSuccess(pageDataBean: BPageDataBean) {
        currentPageInfo = pageDataBean.pageInfo
        Logger.d("更新当前页信息:" + currentPageInfo)
        if (!currentPageInfo!!.isHasNextPage) {
            var loadmoreBottomView = loadMoreResultWrapperAdapter.footerViews?.valueAt(0)
            loadmoreBottomView?.let {
                var loadTv = it.findViewById<TextView>(R.id.loadmoreTv)
                loadTv?.let {
                    loadTv.setText(getString(R.string.acty_class_item_pull_down_bottom))
                }
            }
        } else {
            var loadmoreBottomView = loadMoreResultWrapperAdapter.footerViews?.valueAt(0)
            loadmoreBottomView?.let {
                var loadTv = it.findViewById<TextView>(R.id.loadmoreTv)
                loadTv?.let {
                    loadTv.setText(getString(R.string.acty_class_item_pull_up_load_more))
                }
            }
        }
        // A refresh replaces all rows, so the old list is cleared before the new page is added.
        if (isRefresh) {
            recommendAdapter.mDataList.clear()
            findViewById<LoadRefreshRecyclerView>(ViewIds.recommendResultRecyView).onStopRefresh()
            recommendAdapter.mDataList.addAll(pageDataBean.getBooks())
            recommendAdapter.notifyDataSetChanged()
            isRefresh = false
        } else if (isLoad) {
            findViewById<LoadRefreshRecyclerView>(ViewIds.recommendResultRecyView).onStopLoad()
            recommendAdapter.mDataList.addAll(pageDataBean.getBooks())
            recommendAdapter.notifyDataSetChanged()

            // Scrolls to the last row that existed before the append. For example, if itemCount is
            // 30 after appending 10 books, the target is 30 - 10 - 1 = 19.
            findViewById<LoadRefreshRecyclerView>(ViewIds.recommendResultRecyView)
                    .scrollToPosition(
                            recommendAdapter.itemCount - pageDataBean.getBooks().size - 1)

            isLoad = false
        } else {
            recommendAdapter.mDataList.addAll(pageDataBean.getBooks())
            recommendAdapter.notifyDataSetChanged()
        }
        loadBSelfStatusViewConfig(BookDetailActivity.LoadingStatus.Success)
    }

    override fun getItemResultError(e: Throwable) {
        Logger.d("获取分类的内容失败")
        e.printStackTrace()
        // isRefresh picks the refresh or load-more failure state on the list. The full-screen
        // failure view replaces the list only when no rows exist, so a failed page after earlier
        // data keeps that data visible.
        loadBSelfStatusViewConfig(BookDetailActivity.LoadingStatus.Failure, isRefresh,
                recommendAdapter.mDataList.size <= 0)
        // When neither flag is set, as after the first load fails, the load-more state is stopped.
        if (isRefresh) {
            findViewById<LoadRefreshRecyclerView>(ViewIds.recommendResultRecyView).onStopRefresh()
        } else {
            findViewById<LoadRefreshRecyclerView>(ViewIds.recommendResultRecyView).onStopLoad()
        }
        // Both flags are cleared so that the next callback is not treated as part of the failed
        // request.
        isRefresh = false
        isLoad = false
    }

    /**
     * Switches to the Loading state, which hides the list until a response arrives, then requests
     * page 1. isRefresh makes the success handler clear the old rows first.
     */
    override fun onRefresh() {
        loadBSelfStatusViewConfig(BookDetailActivity.LoadingStatus.Loading)
        mPresenter!!.getBookOverResult(
                BPageRequestBaseBean(1, BClassifyItemActivity.PAGE_SIZE))
        isRefresh = true
    }

    override fun onLoad() {
        //加载更多。
        Logger.d("加载更多前的页信息:" + currentPageInfo)
        // With no page info yet, or no next page, load-more is stopped without sending a request,
        // and isLoad stays false.
        if (currentPageInfo == null ||
                !currentPageInfo!!.isHasNextPage) {
            findViewById<LoadRefreshRecyclerView>(ViewIds.recommendResultRecyView).onStopLoad()
            return;
        }

        // Shows the loading-more text in the first footer's loadmoreTv while the request runs.
        var loadmoreBottomView = loadMoreResultWrapperAdapter.footerViews?.valueAt(0)
        loadmoreBottomView?.let {
            var loadTv = it.findViewById<TextView>(R.id.loadmoreTv)
            loadTv?.let {
                loadTv.setText(getString(R.string.acty_class_item_loading_more))
            }
        }
        // Requests the page after the last one received. isLoad is set so the success handler
        // appends the rows and scrolls instead of replacing them.
        mPresenter!!.getBookOverResult(
                BPageRequestBaseBean(currentPageInfo!!.getNextPageNum(),
                        BClassifyItemActivity.PAGE_SIZE))
        isLoad = true
    }

    /**
     * The defaults (not a refresh failure, and show the full-screen failure) apply to any caller
     * that passes only a status.
     */
    private fun loadBSelfStatusViewConfig(loadingStatus: BookDetailActivity.LoadingStatus,
                                          isRefreshFailure: Boolean = false,
                                          loadFailureIsShowFailure: Boolean = true) {
        when (loadingStatus) {
            // Shows only the loading container. The result container and the list become INVISIBLE
            // rather than GONE.
            BookDetailActivity.LoadingStatus.Loading -> {
                findViewById<FrameLayout>(ViewIds.loadingContainer).visibility = View.VISIBLE
                findViewById<LinearLayout>(ViewIds.loadingFailureDetailContainer).visibility = View.GONE
                findViewById<LinearLayout>(ViewIds.resultContainer).visibility = View.INVISIBLE
                findViewById<LoadRefreshRecyclerView>(ViewIds.recommendResultRecyView).visibility = View.INVISIBLE
            }
            // setLoadStatus receives 1 together with isRefreshFailure, so a failed refresh and a
            // failed load-more produce different list states.
            BookDetailActivity.LoadingStatus.Failure -> {
                if (isRefreshFailure) {//刷新失败
                    findViewById<LoadRefreshRecyclerView>(ViewIds.recommendResultRecyView).setLoadStatus(1, true)
                } else {//加载更多
                    findViewById<LoadRefreshRecyclerView>(ViewIds.recommendResultRecyView).setLoadStatus(1, false)
                }
                // When this is true, the failure container replaces the list. When it is false,
                // the list stays visible beneath the result container.
                if (loadFailureIsShowFailure) {
                    findViewById<LinearLayout>(ViewIds.loadingFailureDetailContainer).visibility = View.VISIBLE
                    findViewById<LoadRefreshRecyclerView>(ViewIds.recommendResultRecyView).visibility = View.GONE
                } else {
                    findViewById<LinearLayout>(ViewIds.loadingFailureDetailContainer).visibility = View.GONE
                    findViewById<LoadRefreshRecyclerView>(ViewIds.recommendResultRecyView).visibility = View.VISIBLE
                }
                findViewById<LinearLayout>(ViewIds.resultContainer).visibility = View.VISIBLE
                findViewById<FrameLayout>(ViewIds.loadingContainer).visibility = View.GONE
            }
            // setLoadStatus(1, false) is called on every success, and the list, result container
            // and failure container are reset to their normal visibility.
            BookDetailActivity.LoadingStatus.Success -> {
                findViewById<LoadRefreshRecyclerView>(ViewIds.recommendResultRecyView).setLoadStatus(1, false)
                findViewById<LoadRefreshRecyclerView>(ViewIds.recommendResultRecyView).visibility = View.VISIBLE
                findViewById<LinearLayout>(ViewIds.resultContainer).visibility = View.VISIBLE
                findViewById<LinearLayout>(ViewIds.loadingFailureDetailContainer).visibility = View.GONE
                findViewById<FrameLayout>(ViewIds.loadingContainer).visibility = View.GONE
            }
        }
    }
}
