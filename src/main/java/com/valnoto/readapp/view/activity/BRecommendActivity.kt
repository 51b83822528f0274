/*
 * Shows a paged list of recommended books with pull-to-refresh, load-more and a retryable failure
 * screen, asking a presenter for pages by page number and size. Results come back through
 * getItemResultSuccess and getItemResultError. The isRefresh and isLoad flags, set by onRefresh
 * and onLoad, decide whether a page replaces the list, is appended after a load-more, or is simply
 * appended. currentPageInfo from the last successful page supplies the next page number and the
 * footer text. loadBSelfStatusViewConfig switches the loading, failure and result containers for
 * each outcome.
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
import com.valnoto.readapp.base.presenter.IBRecommendPresenter
import com.valnoto.readapp.viewbiz.IBRecommendViewBiz
import com.valnoto.readapp.bean.bclassify.BClassItemPageInfoBean
import com.valnoto.readapp.bean.bclassify.BPageDataBean
import com.valnoto.readapp.bean.book.BookBaseInfoBean
import com.valnoto.readapp.presenter2.BRecommendPresenterImpl
import com.valnoto.readapp.toast.Logger
import com.valnoto.readapp.view.activity.BookDetailActivity.LoadingStatus
import com.valnoto.readapp.widget.extendtouch.ExpandClickAreaHelper
import com.valnoto.readapp.widget.refreshview.LoadRefreshRecyclerView
import com.valnoto.readapp.widget.refreshview.base.RefreshRecyclerView
import com.valnoto.readapp.widget.refreshview.base.WrapRecyclerAdapter
import com.valnoto.readapp.widget.refreshview.views.DefaultLoadMoreView
import com.valnoto.readapp.widget.refreshview.views.DefaultRefreshCreator
import com.st.reader.mfydw.R

/**
 * Implements both recycler listeners itself, so bindEvent can register this activity for
 * pull-to-refresh (onRefresh) and pull-up (onLoad).
 */
class BRecommendActivity : MBaseActivity<IBRecommendPresenter>(), IBRecommendViewBiz, RefreshRecyclerView.OnRefreshListener, LoadRefreshRecyclerView.OnLoadMoreListener {
    override fun initInjector(): IBRecommendPresenter {
        return BRecommendPresenterImpl()
    }

    override fun onCreateActivity() {
        setContentView(R.layout.acty_bstore_item_recommend)
    }

    private lateinit var loadMoreResultWrapperAdapter: WrapRecyclerAdapter
    private lateinit var activityName : String

    override fun initData() {
        // A click resolves the book id from the clicked item view through the adapter and opens
        // BookDetailActivity with it under keyBookId; a null view throws at the !! call.
        recommendAdapter = BStoreRecommendAdapter(this, ArrayList<BookBaseInfoBean>(), object : View.OnClickListener {
            override fun onClick(view: View?) {
                var intent = Intent(this@BRecommendActivity, BookDetailActivity::class.java)
                intent.putExtra(BookDetailActivity.keyBookId, recommendAdapter.getBookIdToRecommendResult(view!!));
                startActivity(intent);
            }

        })
        // The recycler gets this wrapper rather than the raw adapter, and the footer views whose
        // loadmoreTv text changes on each page are read back from it.
        loadMoreResultWrapperAdapter = WrapRecyclerAdapter(recommendAdapter)
        // bindEvent reads this lateinit title and the wrapper adapter, so initData has to run
        // first or those reads throw; a missing intent extra falls back to a fixed default title.
        activityName = intent.getStringExtra(getString(R.string.INTENT_KEY_NAME_ACTIVITY_NAME)) ?: "推荐"
    }

    override fun bindEvent() {
        super.bindEvent()

        findViewById<TextView>(ViewIds.topTitleTv).text = activityName
        findViewById<ImageView>(ViewIds.backImg).setOnClickListener { finish() }
        // Enlarges the touch area of the back image so the small icon is easier to hit.
        ExpandClickAreaHelper.expandBackImgDefaultArea(findViewById<ImageView>(ViewIds.backImg))

        findViewById<LoadRefreshRecyclerView>(ViewIds.recommendResultRecyView).addLoadMoreViewCreator(DefaultLoadMoreView())
        findViewById<LoadRefreshRecyclerView>(ViewIds.recommendResultRecyView).addRefreshViewCreator(DefaultRefreshCreator())
        findViewById<LoadRefreshRecyclerView>(ViewIds.recommendResultRecyView).setLayoutManager(LinearLayoutManager(this));
        findViewById<LoadRefreshRecyclerView>(ViewIds.recommendResultRecyView).adapter = loadMoreResultWrapperAdapter;
        findViewById<LoadRefreshRecyclerView>(ViewIds.recommendResultRecyView).setOnLoadMoreListener(this);
        findViewById<LoadRefreshRecyclerView>(ViewIds.recommendResultRecyView).setOnRefreshListener(this);

        // Inflated with the recycler view as parent only for layout params; attachToRoot is false,
        // so the view is handed to setRefreshFailureView rather than added here.
        findViewById<LoadRefreshRecyclerView>(ViewIds.recommendResultRecyView).setRefreshFailureView(
                LayoutInflater.from(this).inflate(
                        R.layout.view_refresh_refresh_failure,
                        findViewById<LoadRefreshRecyclerView>(ViewIds.recommendResultRecyView),
                        false
                )
        )


        findViewById<LinearLayout>(ViewIds.loadingFailureDetailContainer).setOnClickListener {
            loadBSelfStatusViewConfig(LoadingStatus.Loading)
            // A retry re-requests currentPageNum with the page size, the same request made
            // on first open.
            mPresenter!!.getRecommendResult(currentPageNum, BClassifyItemActivity.PAGE_SIZE)
        }

    }


    override fun firstInitOperate() {
        super.firstInitOperate()

        loadBSelfStatusViewConfig(LoadingStatus.Loading)
        // currentPageNum starts at 1 and is never reassigned in this class, so the first request
        // and every retry from the failure screen ask for page 1.
        mPresenter!!.getRecommendResult(currentPageNum, BClassifyItemActivity.PAGE_SIZE)
    }



    private lateinit var  recommendAdapter: BStoreRecommendAdapter
    /**
     * Stays null until the first success; onLoad treats null the same as having no next page.
     */
    private var currentPageInfo: BClassItemPageInfoBean? = null

    override fun getItemResultSuccess(pageDataBean: BPageDataBean) {
        currentPageInfo = pageDataBean.pageInfo
        Logger.log("更新当前页信息:$currentPageInfo")
        // The footer text is read from the first entry of footerViews, and updated through safe
        // calls so a missing view is skipped. It shows the bottom-reached text when there is no
        // next page and the pull-up hint otherwise.
        if (!currentPageInfo!!.isHasNextPage()) {
            loadMoreResultWrapperAdapter.footerViews?.valueAt(0)
                    ?.findViewById<TextView>(R.id.loadmoreTv)
                    ?.text = getString(R.string.acty_class_item_pull_down_bottom)

        } else {
            loadMoreResultWrapperAdapter.footerViews?.valueAt(0)
                    ?.findViewById<TextView>(R.id.loadmoreTv)
                    ?.text = getString(R.string.acty_class_item_pull_up_load_more)
        }

        // isRefresh is set only by onRefresh, so a pull-to-refresh result replaces the whole list
        // instead of appending to it.
        if (isRefresh) {
            recommendAdapter.mDataList.clear()
            // Clears the old books and stops the refresh indicator before adding the fresh page,
            // so a refresh result fully replaces the list.
            findViewById<LoadRefreshRecyclerView>(ViewIds.recommendResultRecyView).onStopRefresh()
            recommendAdapter.mDataList.addAll(pageDataBean.books)
            recommendAdapter.notifyDataSetChanged()
            isRefresh = false
        } else if (isLoad) {
            findViewById<LoadRefreshRecyclerView>(ViewIds.recommendResultRecyView).onStopLoad()
            recommendAdapter.mDataList.addAll(pageDataBean.books)
            recommendAdapter.notifyDataSetChanged()
            // Scrolls to itemCount minus the new page size minus one; for example 30 items after
            // appending 10 gives index 19, the row just before the new page.
            findViewById<LoadRefreshRecyclerView>(ViewIds.recommendResultRecyView).scrollToPosition(recommendAdapter.itemCount - pageDataBean.books.size - 1)
            isLoad = false
        } else {
            // Neither flag is set on the first load or a retry, so the page is just appended to
            // whatever the list holds.
            recommendAdapter.mDataList.addAll(pageDataBean.books)
            recommendAdapter.notifyDataSetChanged()
        }
        loadBSelfStatusViewConfig(LoadingStatus.Success)
    }

    override fun getItemResultError(e: Throwable) {
        Logger.log("获取分类的内容失败")
        e.printStackTrace()
        // The full failure view is shown only while the list is empty, so a failed refresh or
        // load-more keeps the existing books visible. isRefresh tells a refresh failure apart from
        // a load-more failure.
        loadBSelfStatusViewConfig(LoadingStatus.Failure, isRefresh, recommendAdapter.mDataList.size <= 0)
        // On a first-load failure neither flag is set, so this falls to onStopLoad.
        if (isRefresh) {
            findViewById<LoadRefreshRecyclerView>(ViewIds.recommendResultRecyView).onStopRefresh()
        } else {
            findViewById<LoadRefreshRecyclerView>(ViewIds.recommendResultRecyView).onStopLoad()
        }
        // Both flags are cleared so the next result, including a retry, takes the plain append
        // branch.
        isRefresh = false
        isLoad = false
    }

    override fun onRefresh() {
        // The Loading state hides the recycler view while the request runs, and refresh always
        // asks for page 1 regardless of currentPageInfo.
        loadBSelfStatusViewConfig(LoadingStatus.Loading)
        mPresenter!!.getRecommendResult(1, BClassifyItemActivity.PAGE_SIZE)
        isRefresh = true
    }

    override fun onLoad() {
        Logger.log("加载更多前的页信息:$currentPageInfo")
        // With no page info yet or no next page, the pull-up indicator is stopped and no request
        // is sent, so isLoad stays false.
        if (null == currentPageInfo || !currentPageInfo!!.isHasNextPage) {
            findViewById<LoadRefreshRecyclerView>(ViewIds.recommendResultRecyView).onStopLoad()
            return
        } else {
            // The footer shows the loading-more text until the next success replaces it with the
            // bottom-reached or pull-up text.
            loadMoreResultWrapperAdapter.footerViews?.valueAt(0)
                    ?.findViewById<TextView>(R.id.loadmoreTv)
                    ?.text = getString(R.string.acty_class_item_loading_more)
            // nextPageNum comes from the page info stored by the last success.
            mPresenter!!.getRecommendResult(currentPageInfo!!.nextPageNum, BClassifyItemActivity.PAGE_SIZE)
            isLoad = true
        }
    }

    private var isRefresh = false
    private var isLoad = false
    private val TAG = javaClass.simpleName;

    private var currentPageNum = 1

   

    /**
     * The two flags matter only for Failure; their defaults (not a refresh failure, show the full
     * failure view) are what the failure screen's Loading path and plain calls rely on.
     */
    private fun loadBSelfStatusViewConfig(loadingStatus: LoadingStatus, isRefreshFailure: Boolean = false, loadFailureIsShowFailure : Boolean = true) {
        when (loadingStatus) {
            LoadingStatus.Loading -> {
                findViewById<FrameLayout>(ViewIds.loadingContainer).visibility = View.VISIBLE
                findViewById<LinearLayout>(ViewIds.loadingFailureDetailContainer).visibility = View.GONE
                // INVISIBLE rather than GONE keeps the result container laid out while the loading
                // overlay covers it.
                findViewById<LinearLayout>(ViewIds.resultContainer).visibility = View.INVISIBLE
                findViewById<LoadRefreshRecyclerView>(ViewIds.recommendResultRecyView).visibility = View.INVISIBLE
            }
            LoadingStatus.Failure -> {
                if (isRefreshFailure) {
                    // Reports the failure to the recycler view, passing whether it came from a
                    // refresh as the second argument.
                    findViewById<LoadRefreshRecyclerView>(ViewIds.recommendResultRecyView).setLoadStatus(1,true)
                } else {
                    findViewById<LoadRefreshRecyclerView>(ViewIds.recommendResultRecyView).setLoadStatus(1,false)
                }
                // Only an empty list swaps the recycler view for the failure container, whose
                // click listener from bindEvent re-requests the page; otherwise the loaded books
                // stay visible.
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

            LoadingStatus.Success -> {

                // Clears any earlier refresh-failure state on the recycler view before it is shown
                // again.
                findViewById<LoadRefreshRecyclerView>(ViewIds.recommendResultRecyView).setLoadStatus(1,false) //成功了
                findViewById<LoadRefreshRecyclerView>(ViewIds.recommendResultRecyView).visibility = View.VISIBLE
                findViewById<LinearLayout>(ViewIds.resultContainer).visibility = View.VISIBLE
                findViewById<LinearLayout>(ViewIds.loadingFailureDetailContainer).visibility = View.GONE
                findViewById<FrameLayout>(ViewIds.loadingContainer).visibility = View.GONE
            }
        }
    }
}
