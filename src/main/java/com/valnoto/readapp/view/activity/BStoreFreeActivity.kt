/*
 * Shows a paged list of free books with pull-to-refresh and load-more, fetching each page through
 * the presenter and switching between loading, failure and result views. firstInitOperate,
 * onRefresh, onLoad and the retry button each show a state and request a page; onRefresh and
 * onLoad also set isRefresh or isLoad. The presenter answers through getItemResultSuccess or
 * getItemResultError, which read those flags to choose between replacing the list, appending to it
 * or stopping the right indicator, then clear them. bindEvent reads the adapters and activityName
 * that initData assigns, so initData has to run first or the lateinit fields throw.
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
import com.valnoto.readapp.adapter.BStoreRecommendAdapter
import com.valnoto.readapp.base.activity.MBaseActivity
import com.valnoto.readapp.R.id as ViewIds
import com.valnoto.readapp.base.presenter.IBStoreFreePresenter
import com.valnoto.readapp.viewbiz.IBStoreFreeViewBiz
import com.valnoto.readapp.bean.bclassify.BClassItemPageInfoBean
import com.valnoto.readapp.bean.bclassify.BPageDataBean
import com.valnoto.readapp.bean.net.BPageRequestBaseBean
import com.valnoto.readapp.presenter2.BStoreFreePresenterImpl
import com.valnoto.readapp.toast.Logger
import com.valnoto.readapp.widget.extendtouch.ExpandClickAreaHelper
import com.valnoto.readapp.widget.refreshview.LoadRefreshRecyclerView
import com.valnoto.readapp.widget.refreshview.base.RefreshRecyclerView
import com.valnoto.readapp.widget.refreshview.base.WrapRecyclerAdapter
import com.valnoto.readapp.widget.refreshview.views.DefaultLoadMoreView
import com.valnoto.readapp.widget.refreshview.views.DefaultRefreshCreator
import com.st.reader.mfydw.R

class BStoreFreeActivity : MBaseActivity<IBStoreFreePresenter>(), IBStoreFreeViewBiz
        , LoadRefreshRecyclerView.OnLoadMoreListener ,  RefreshRecyclerView.OnRefreshListener{

    private val TAG = this.javaClass.simpleName
    // Private and not reassigned anywhere in this class, so the first load and the retry button
    // always request page 1.
    private var currentPageNum = 1

    private lateinit var recommendAdapter: BStoreRecommendAdapter

    // Set by onRefresh and cleared by either result callback; while true, the next success
    // replaces the list instead of appending.
    private var isRefresh = false

    // Set by onLoad only when a next page exists; while true, the next success appends the page
    // and scrolls to where the old list ended.
    private var isLoad = false

    // Null until the first successful result, and onLoad treats null the same as having no next
    // page.
    private var currentPageInfo:BClassItemPageInfoBean? = null


    // Wraps recommendAdapter; the first of its footer views holds the load-more text that onLoad
    // and getItemResultSuccess rewrite.
    private  lateinit var loadMoreResultWrapperAdapter: WrapRecyclerAdapter

    // Title text for the top bar, read from the launching intent under a key taken from a string
    // resource.
    private   lateinit var activityName:String



    protected override fun initInjector(): IBStoreFreePresenter {
        return BStoreFreePresenterImpl()
    }

    override fun onCreateActivity() {
        setContentView(R.layout.acty_bstore_item_free)
    }

    override fun initData() {
       // A click on a book row asks the adapter for that row's book id and opens
       // BookDetailActivity with it; it!! throws if the listener is ever called with a null view.
       recommendAdapter = BStoreRecommendAdapter(this, arrayListOf(), View.OnClickListener {
           val jumpIntent = Intent(this@BStoreFreeActivity, BookDetailActivity::class.java)
           jumpIntent.putExtra(BookDetailActivity.keyBookId ,
                   recommendAdapter.getBookIdToRecommendResult(it!!))
           startActivity(jumpIntent)
       })
        loadMoreResultWrapperAdapter = WrapRecyclerAdapter(recommendAdapter)

        // Falls back to "推荐" when the caller passed no name extra.
        activityName = intent.getStringExtra(getString(R.string.INTENT_KEY_NAME_ACTIVITY_NAME)) ?: "推荐"

    }

    override fun bindEvent() {
        super.bindEvent()

        val topTitleTv = findViewById<TextView>(ViewIds.topTitleTv)
        topTitleTv.text = activityName

        findViewById<ImageView>(ViewIds.backImg).setOnClickListener {
            finish()
        }

        // Enlarges the back image's touch target so a tap just outside the icon still closes the
        // screen.
        ExpandClickAreaHelper.expandBackImgDefaultArea(findViewById<ImageView>(ViewIds.backImg))


        findViewById<LoadRefreshRecyclerView>(ViewIds.recommendResultRecyView).addLoadMoreViewCreator(DefaultLoadMoreView())

        findViewById<LoadRefreshRecyclerView>(ViewIds.recommendResultRecyView).addRefreshViewCreator(DefaultRefreshCreator())

        findViewById<LoadRefreshRecyclerView>(ViewIds.recommendResultRecyView).layoutManager = LinearLayoutManager(this)

        // The list is bound to the wrapper adapter, not to recommendAdapter directly, so that the
        // wrapper's footer views are available for the load-more text.
        findViewById<LoadRefreshRecyclerView>(ViewIds.recommendResultRecyView).adapter = loadMoreResultWrapperAdapter

        findViewById<LoadRefreshRecyclerView>(ViewIds.recommendResultRecyView).setOnLoadMoreListener(this)

        findViewById<LoadRefreshRecyclerView>(ViewIds.recommendResultRecyView).setOnRefreshListener(this)

        // Inflated with the list as parent only for layout params; attachToRoot is false, so the
        // list itself decides when to show this view.
        var refreshView = LayoutInflater.from(this).inflate(R.layout.view_refresh_refresh_failure,
                findViewById<LoadRefreshRecyclerView>(ViewIds.recommendResultRecyView),false)

        findViewById<LoadRefreshRecyclerView>(ViewIds.recommendResultRecyView).setRefreshFailureView(refreshView)

        //加载失败的按钮监听
        findViewById<LinearLayout>(ViewIds.loadingFailureDetailContainer).setOnClickListener {
            // The failure detail only appears when the list is empty, and both flags were cleared
            // on failure, so a successful retry falls into the plain append branch and fills the
            // empty list.
            loadBSelfStatusViewConfig(BookDetailActivity.LoadingStatus.Loading)
            mPresenter!!.getBookFreeResult(BPageRequestBaseBean(currentPageNum ,
                    BClassifyItemActivity.PAGE_SIZE))
        }




    }

    override fun firstInitOperate() {

        super.firstInitOperate()

        loadBSelfStatusViewConfig(BookDetailActivity.LoadingStatus.Loading)

        mPresenter!!.getBookFreeResult(BPageRequestBaseBean(currentPageNum ,
                BClassifyItemActivity.PAGE_SIZE))

    }


    override fun onRefresh() {
        loadBSelfStatusViewConfig(BookDetailActivity.LoadingStatus.Loading)
        // Always asks for page 1, whatever has already loaded; the Loading state hides the list
        // while the request runs.
        mPresenter!!.getBookFreeResult(BPageRequestBaseBean(1 ,
                BClassifyItemActivity.PAGE_SIZE))
        isRefresh = true
    }

    override fun onLoad() {
        Logger.log("加载更多前的页信息:${currentPageInfo}")
        // Without a known next page the indicator is stopped at once, so pulling up at the end of
        // the list sends no request.
        if (currentPageInfo != null && currentPageInfo!!.isHasNextPage){
            // The first footer view of the wrapper adapter is expected to contain loadmoreTv. If
            // it does not, the safe calls skip the text update.
            loadMoreResultWrapperAdapter?.footerViews?.valueAt(0)?.findViewById<TextView>(R.id.loadmoreTv)?.
                    setText(getString(R.string.acty_class_item_loading_more))
            // The next page number comes from the server's page info rather than from a local
            // counter.
            mPresenter!!.getBookFreeResult(BPageRequestBaseBean(currentPageInfo!!.nextPageNum ,
                    BClassifyItemActivity.PAGE_SIZE))

            isLoad = true

        }else{
            findViewById<LoadRefreshRecyclerView>(ViewIds.recommendResultRecyView).onStopLoad()
        }
    }

    override fun getItemResultSuccess(pageDataBean: BPageDataBean) {
        currentPageInfo = pageDataBean.pageInfo
        Logger.log("更新当前页信息:${currentPageInfo}")
        // The !! throws if a response arrives without page info; otherwise the footer shows
        // end-of-list text or a pull-up hint to match the new page info.
        if (!currentPageInfo!!.isHasNextPage){
            loadMoreResultWrapperAdapter?.footerViews?.valueAt(0)?.findViewById<TextView>(R.id.loadmoreTv)?.
                    setText(getString(R.string.acty_class_item_pull_down_bottom))
        }else{
            loadMoreResultWrapperAdapter?.footerViews?.valueAt(0)?.findViewById<TextView>(R.id.loadmoreTv)?.
                    setText(getString(R.string.acty_class_item_pull_up_load_more))
        }
        // isRefresh is set only by onRefresh, so this branch replaces the list with page 1 instead
        // of appending to it.
        if (isRefresh){
            // The list is cleared before the first page is added back, so a refresh never leaves
            // rows from earlier pages.
            recommendAdapter.mDataList.clear()
            findViewById<LoadRefreshRecyclerView>(ViewIds.recommendResultRecyView).onStopRefresh()
            recommendAdapter.mDataList.addAll(pageDataBean.books)
            recommendAdapter.notifyDataSetChanged()
            isRefresh = false
        }else if(isLoad){
            findViewById<LoadRefreshRecyclerView>(ViewIds.recommendResultRecyView).onStopLoad()
            recommendAdapter.mDataList.addAll(pageDataBean.books)

            recommendAdapter.notifyDataSetChanged()

            // Example: with itemCount 40 after a 20-book page, the target is 40 - 20 - 1 = 19, the
            // row just before the new page if itemCount counts only the books.
            findViewById<LoadRefreshRecyclerView>(ViewIds.recommendResultRecyView).scrollToPosition(
                    recommendAdapter.itemCount - pageDataBean.books.size -1
            )

            isLoad = false
        }else{
            // Neither flag is set here, which covers the first load and the retry button, so the
            // page is simply appended.
            recommendAdapter.mDataList.addAll(pageDataBean.books)
            recommendAdapter.notifyDataSetChanged()
        }
        loadBSelfStatusViewConfig(BookDetailActivity.LoadingStatus.Success)

    }

    override fun getItemResultError(e: Throwable) {
        Logger.log("获取分类的内容失败")
        e.printStackTrace()
        // Example: if 15 books are already shown, size <= 0 is false, so the failure detail stays
        // hidden and the existing list stays visible.
        loadBSelfStatusViewConfig(BookDetailActivity.LoadingStatus.Failure ,
                isRefreshFailure = isRefresh , loadFailureIsShowFailure = recommendAdapter.mDataList.size <=0)
        // Stops only the indicator that matches the failed request; a failed first load or retry
        // also lands in onStopLoad.
        if (isRefresh){
            findViewById<LoadRefreshRecyclerView>(ViewIds.recommendResultRecyView).onStopRefresh()
        }else{
            findViewById<LoadRefreshRecyclerView>(ViewIds.recommendResultRecyView).onStopLoad()
        }
        // Both flags are cleared so the next success is not routed into the replace or scroll-back
        // branch.
        isRefresh = false
        isLoad = false
    }


    /**
     * 根据加载状态切换加载中、加载失败和结果视图的显示
     * @param isRefreshFailure 是否为下拉刷新失败
     * @param loadFailureIsShowFailure 加载失败时是否显示失败详情页
     */
    private fun loadBSelfStatusViewConfig(loadingStatus:BookDetailActivity.LoadingStatus , isRefreshFailure:Boolean
                                                  = false, loadFailureIsShowFailure:Boolean =true) {
        // Loading makes the list INVISIBLE rather than GONE, so it keeps its space; Failure and
        // Success both hide the loading container.
        when(loadingStatus){
            BookDetailActivity.LoadingStatus.Loading->{
                findViewById<FrameLayout>(ViewIds.loadingContainer).visibility = View.VISIBLE
                findViewById<LinearLayout>(ViewIds.loadingFailureDetailContainer).visibility = View.GONE
                findViewById<LinearLayout>(ViewIds.resultContainer).visibility = View.INVISIBLE

                findViewById<LoadRefreshRecyclerView>(ViewIds.recommendResultRecyView).visibility = View.INVISIBLE

            }
            BookDetailActivity.LoadingStatus.Failure->{

                // The second argument of setLoadStatus tells the list whether the failure came
                // from a pull-to-refresh.
                if (isRefreshFailure){
                    findViewById<LoadRefreshRecyclerView>(ViewIds.recommendResultRecyView)
                            .setLoadStatus(1 ,true)
                }else{
                    findViewById<LoadRefreshRecyclerView>(ViewIds.recommendResultRecyView)
                            .setLoadStatus(1 ,false)
                }

                // Shows the full-page failure detail in place of the list only when the caller
                // asks for it; the default is true.
                if (loadFailureIsShowFailure) {
                    findViewById<LinearLayout>(ViewIds.loadingFailureDetailContainer).visibility = View.VISIBLE
                    findViewById<LoadRefreshRecyclerView>(ViewIds.recommendResultRecyView).visibility = View.GONE
                }else {
                    findViewById<LinearLayout>(ViewIds.loadingFailureDetailContainer).visibility = View.GONE
                    findViewById<LoadRefreshRecyclerView>(ViewIds.recommendResultRecyView).visibility = View.VISIBLE

                }
                findViewById<LinearLayout>(ViewIds.resultContainer).visibility = View.VISIBLE
                findViewById<FrameLayout>(ViewIds.loadingContainer).visibility = View.GONE
            }
            BookDetailActivity.LoadingStatus.Success->{
                // Success always passes false, clearing any refresh-failure state set by an
                // earlier failure.
                findViewById<LoadRefreshRecyclerView>(ViewIds.recommendResultRecyView).setLoadStatus(1 ,false)

                findViewById<LoadRefreshRecyclerView>(ViewIds.recommendResultRecyView).visibility = View.VISIBLE
                findViewById<LinearLayout>(ViewIds.resultContainer).visibility = View.VISIBLE
                findViewById<LinearLayout>(ViewIds.loadingFailureDetailContainer).visibility = View.GONE
                findViewById<FrameLayout>(ViewIds.loadingContainer).visibility = View.GONE
            }
        }

    }

}
