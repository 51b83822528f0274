/*
 * Asks the presenter once for the tags, then for pages of the chosen tag's books, and the
 * presenter answers through the IBTagViewBiz callbacks. The state lives in tags, currentTagIndex
 * and currentPageInfo. selectTag resets the list and the page info before asking for page 1, and
 * each page that arrives either replaces the list (page 1) or extends it. isRefresh tells stopPull
 * and the error path whether the pending request came from a pull-down or a pull-up.
 * loadStatusViewConfig sets the loading, failure, tab and refresh-failure views from a single
 * status.
 */
package com.valnoto.readapp.view.activity

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.valnoto.readapp.adapter.BStoreTagResultRecyclerAdapter
import com.valnoto.readapp.base.activity.MBaseActivity
import com.valnoto.readapp.base.presenter.IBTagPresenter
import com.valnoto.readapp.bean.bclassify.BClassItemPageInfoBean
import com.valnoto.readapp.bean.bclassify.BPageDataBean
import com.valnoto.readapp.bean.book.BookTagBean
import com.valnoto.readapp.bean.net.BTagRequestBean
import com.valnoto.readapp.presenter2.BTagPresenterImpl
import com.valnoto.readapp.view.activity.BookDetailActivity.LoadingStatus
import com.valnoto.readapp.view.widget.HorizontalTabView
import com.valnoto.readapp.viewbiz.IBTagViewBiz
import com.valnoto.readapp.widget.extendtouch.ExpandClickAreaHelper
import com.valnoto.readapp.widget.refreshview.LoadRefreshRecyclerView
import com.valnoto.readapp.widget.refreshview.base.RefreshRecyclerView
import com.valnoto.readapp.widget.refreshview.base.WrapRecyclerAdapter
import com.valnoto.readapp.widget.refreshview.views.DefaultLoadMoreView
import com.valnoto.readapp.widget.refreshview.views.DefaultRefreshCreator
import com.st.reader.mfydw.R
import kotlinx.android.synthetic.main.acty_bstore_item_tag.*

/**
 * Shows the tags as tabs, and the chosen tag's books (the first tag's at first) in pages of
 * PAGE_SIZE, with pull-to-refresh and load-more; a book opens its detail.
 */
class BTagActivity : MBaseActivity<IBTagPresenter>(), IBTagViewBiz,
        LoadRefreshRecyclerView.OnLoadMoreListener, RefreshRecyclerView.OnRefreshListener {

    private lateinit var tagResultAdapter: BStoreTagResultRecyclerAdapter
    private lateinit var loadMoreResultWrapperAdapter: WrapRecyclerAdapter
    private lateinit var activityName: String

    // This list stays empty until getTagListSuccess. Tab i stands for tags[i], because the tabs
    // are built from this list in order.
    private var tags: List<BookTagBean> = listOf()
    private var currentTagIndex = 0
    // Holds the page info of the last page received for the current tag. selectTag sets it to
    // null, so onLoad asks for nothing until page 1 arrives.
    private var currentPageInfo: BClassItemPageInfoBean? = null
    /** Set while a pull-to-refresh is pending. */
    private var isRefresh = false

    override fun initInjector(): IBTagPresenter {
        return BTagPresenterImpl()
    }

    override fun onCreateActivity() {
        setContentView(R.layout.acty_bstore_item_tag)
    }

    override fun initData() {
        tagResultAdapter = BStoreTagResultRecyclerAdapter(this, mutableListOf(), View.OnClickListener {
            val intent = Intent(this, BookDetailActivity::class.java)
            intent.putExtra(BookDetailActivity.keyBookId, tagResultAdapter.getBookIdTagResult(it!!))
            startActivity(intent)
        })
        loadMoreResultWrapperAdapter = WrapRecyclerAdapter(tagResultAdapter)
        activityName = intent.getStringExtra(getString(R.string.INTENT_KEY_NAME_ACTIVITY_NAME)) ?: "标签"
    }

    override fun bindEvent() {
        super.bindEvent()
        topTitleTv.text = activityName
        backImg.setOnClickListener { finish() }
        ExpandClickAreaHelper.expandBackImgDefaultArea(backImg)

        tagResultRecyView.addRefreshViewCreator(DefaultRefreshCreator())
        tagResultRecyView.addLoadMoreViewCreator(DefaultLoadMoreView())
        tagResultRecyView.layoutManager = LinearLayoutManager(this)
        tagResultRecyView.adapter = loadMoreResultWrapperAdapter
        tagResultRecyView.setOnRefreshListener(this)
        tagResultRecyView.setOnLoadMoreListener(this)
        // This is the header that setLoadStatus shows after a pull-to-refresh fails.
        tagResultRecyView.setRefreshFailureView(LayoutInflater.from(this)
                .inflate(R.layout.view_refresh_refresh_failure, tagResultRecyView, false))

        tagTabView.setOnTabsItemClickListener(object : HorizontalTabView.OnTabsItemClickListener {
            override fun onTabClick(clickedView: View, index: Int) {
                // Tapping a tab restarts from page 1, even when it is the tag already shown.
                selectTag(index)
            }
        })
        // Retries what failed: the tags while there are none, else the chosen tag's first page.
        loadingFailure.setOnClickListener {
            if (tags.isEmpty()) {
                loadStatusViewConfig(LoadingStatus.Loading)
                mPresenter!!.getTagList()
            } else {
                selectTag(currentTagIndex)
            }
        }
    }

    override fun firstInitOperate() {
        super.firstInitOperate()
        // The tags must arrive before any book request, because requestPage indexes into tags.
        loadStatusViewConfig(LoadingStatus.Loading)
        mPresenter!!.getTagList()
    }

    /** Shows the chosen tag's books from their first page. */
    private fun selectTag(index: Int) {
        currentTagIndex = index
        currentPageInfo = null
        // The old tag's books are dropped at once, so a failure on page 1 finds an empty list and
        // shows the full failure view.
        tagResultAdapter.mDataList.clear()
        tagResultAdapter.notifyDataSetChanged()
        loadStatusViewConfig(LoadingStatus.Loading)
        requestPage(1)
    }

    private fun requestPage(pageNum: Int) {
        // For example, currentTagIndex 2 and pageNum 3 ask for the third page of tags[2]'s books,
        // PAGE_SIZE at a time.
        mPresenter!!.getTagResult(BTagRequestBean(tags[currentTagIndex].tagId, pageNum, BClassifyItemActivity.PAGE_SIZE))
    }

    override fun getTagListSuccess(tags: List<BookTagBean>) {
        this.tags = tags
        tagTabView.setTabs(tags.map { it.text })
        // With no tags there is nothing to request; Success hides the loading view, and the tabs
        // stay invisible.
        if (tags.isEmpty()) {
            loadStatusViewConfig(LoadingStatus.Success)
        } else {
            selectTag(0)
        }
    }

    override fun getTagListError(e: Throwable) {
        e.printStackTrace()
        loadStatusViewConfig(LoadingStatus.Failure)
    }

    override fun getTagResultSuccess(pageDataBean: BPageDataBean) {
        // Saved for onLoad, which asks for its nextPageNum.
        currentPageInfo = pageDataBean.pageInfo
        // Page 1 (a tag chosen, a refresh or a retry) replaces the list; later pages follow it.
        if (pageDataBean.pageInfo.pageNum <= 1) {
            tagResultAdapter.mDataList.clear()
        }
        tagResultAdapter.mDataList.addAll(pageDataBean.books)
        tagResultAdapter.notifyDataSetChanged()
        stopPull()
        // When isHasNextPage is false, the footer shows the bottom-reached text and pull-ups
        // request nothing more.
        setLoadMoreText(if (pageDataBean.pageInfo.isHasNextPage)
            R.string.acty_class_item_pull_up_load_more else R.string.acty_class_item_pull_down_bottom)
        // Success also hides any refresh-failure header, because it passes false to setLoadStatus.
        loadStatusViewConfig(LoadingStatus.Success)
    }

    override fun getTagResultError(e: Throwable) {
        e.printStackTrace()
        // Read before stopPull, which clears isRefresh.
        val isRefreshFailure = isRefresh
        stopPull()
        // When books are already listed, the full failure view stays hidden: a failed page 3 keeps
        // pages 1 and 2 on screen.
        loadStatusViewConfig(LoadingStatus.Failure, isRefreshFailure, tagResultAdapter.mDataList.isEmpty())
    }

    private fun stopPull() {
        // isRefresh picks the spinner to stop; clearing it here treats the next result as a
        // load-more unless onRefresh sets it again.
        if (isRefresh) {
            tagResultRecyView.onStopRefresh()
            isRefresh = false
        } else {
            tagResultRecyView.onStopLoad()
        }
    }

    private fun setLoadMoreText(textId: Int) {
        loadMoreResultWrapperAdapter.footerViews.valueAt(0)
                ?.findViewById<TextView>(R.id.loadmoreTv)?.text = getString(textId)
    }

    override fun onRefresh() {
        // Before any tag exists there is no tag id to ask for, so the spinner stops at once.
        if (tags.isEmpty()) {
            tagResultRecyView.onStopRefresh()
            return
        }
        // Set before the request, so that its result or error stops the refresh spinner rather
        // than the load one.
        isRefresh = true
        requestPage(1)
    }

    override fun onLoad() {
        val pageInfo = currentPageInfo
        // Nothing to ask for before the first page arrived or after the last one.
        if (pageInfo == null || !pageInfo.isHasNextPage) {
            // The load spinner is stopped even though nothing is requested.
            tagResultRecyView.onStopLoad()
            return
        }
        setLoadMoreText(R.string.acty_class_item_loading_more)
        requestPage(pageInfo.nextPageNum)
    }

    /**
     * Loading covers the screen; a failure covers the list only when it has no books (otherwise
     * the list stays, showing its refresh-failure header when a refresh failed).
     */
    private fun loadStatusViewConfig(status: LoadingStatus, isRefreshFailure: Boolean = false,
                                     loadFailureIsShowFailure: Boolean = true) {
        loadingContainer.visibility = if (status == LoadingStatus.Loading) View.VISIBLE else View.GONE
        loadingFailure.visibility =
                if (status == LoadingStatus.Failure && loadFailureIsShowFailure) View.VISIBLE else View.GONE
        // The tabs depend on whether any tags exist, not on the status, so they stay visible when
        // loading a book page fails.
        tagTabView.visibility = if (tags.isEmpty()) View.INVISIBLE else View.VISIBLE
        // The refresh-failure header shows only for a Failure that came from a refresh; every
        // other call hides it.
        tagResultRecyView.setLoadStatus(1, status == LoadingStatus.Failure && isRefreshFailure)
    }
}
