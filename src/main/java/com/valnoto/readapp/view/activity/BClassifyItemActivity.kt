/*
 * Shows a paged list of books for one classification in a pull-to-refresh, load-more recycler
 * view, and opens a book's detail screen when it is tapped. initData builds the book adapter,
 * wraps it in a WrapRecyclerAdapter and reads the class id and title from the intent. bindEvent
 * wires the views and listeners, and firstInitOperate requests page 1. The presenter answers
 * through getItemResultSuccess or getItemResultError, where the isRefresh and isLoad flags decide
 * whether the list is replaced, appended to or filled for the first time.
 * loadBSelfStatusViewConfig switches between the loading, failure and result panels.
 */
package com.valnoto.readapp.view.activity

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.valnoto.readapp.adapter.BClassifyItemAdapter
import com.valnoto.readapp.base.activity.MBaseActivity
import com.valnoto.readapp.base.presenter.IBClassifyItemPresenter
import com.valnoto.readapp.viewbiz.IBClassifyItemViewBiz
import com.valnoto.readapp.bean.bclassify.BClassItemPageInfoBean
import com.valnoto.readapp.bean.bclassify.BPageDataBean
import com.valnoto.readapp.bean.book.BookBaseInfoBean
import com.valnoto.readapp.presenter.BClassifyItemPresenter
import com.valnoto.readapp.toast.Logger
import com.valnoto.readapp.widget.extendtouch.ExpandClickAreaHelper
import com.valnoto.readapp.widget.refreshview.LoadRefreshRecyclerView
import com.valnoto.readapp.widget.refreshview.base.RefreshRecyclerView
import com.valnoto.readapp.widget.refreshview.base.WrapRecyclerAdapter
import com.valnoto.readapp.widget.refreshview.views.DefaultLoadMoreView
import com.valnoto.readapp.widget.refreshview.views.DefaultRefreshCreator
import com.st.reader.mfydw.R
import kotlinx.android.synthetic.main.acty_bstore_item_classify_item.*
import java.util.ArrayList

class BClassifyItemActivity : MBaseActivity<IBClassifyItemPresenter>()
        , IBClassifyItemViewBiz, RefreshRecyclerView.OnRefreshListener, LoadRefreshRecyclerView.OnLoadMoreListener {

    private val TAG = javaClass.simpleName

    /**
     * Owns mDataList, which the success callback edits directly; the wrapper adds the refresh
     * header and load-more footer around it.
     */
    private lateinit var classifyResultAdapter: BClassifyItemAdapter
    private lateinit var loadMoreResultWrapperAdapter: WrapRecyclerAdapter

    companion object {
        /**
         * Callers must put the class id and title under these keys for initData to find them.
         */
        val INTENT_EXTRA_KEY_CLASS_ID = "classify_item_class_id"
        val INTENT_EXTRA_KEY_TITLE_NAME = "classify_item_title_name"

        /**
         * Sent as the page size with every request.
         */
        val PAGE_SIZE = 20

        /**
         * Used when the intent has no class id extra.
         */
        val DEFAULT_CLASS_ID = 0
    }

    /**
     * Stays -1 until initData reads the intent.
     */
    private var classId: Int = -1
    private var topTitleName: String = "分类"
    /**
     * Never changes here, so the first load and the retry tap always request page 1; load-more
     * pages come from currentPageInfo.nextPageNum instead.
     */
    private var currentPageNum: Int = 1


    /**
     * Null until the first success, and onLoad treats null as having no next page.
     */
    private var currentPageInfo: BClassItemPageInfoBean? = null

    // Set while a pull-to-refresh request is pending
    private var isRefresh = false
    // Set while a load-more request is pending
    private var isLoad = false

    override fun initInjector(): IBClassifyItemPresenter {
        return BClassifyItemPresenter()
    }

    override fun onCreateActivity() {
        setContentView(R.layout.acty_bstore_item_classify_item)
    }

    override fun initData() {
        // The click listener asks the adapter for the book id of the tapped view and passes it to
        // BookDetailActivity under keyBookId.
        classifyResultAdapter = BClassifyItemAdapter(this, ArrayList<BookBaseInfoBean>(),
                View.OnClickListener {
                    var intent = Intent(this, BookDetailActivity::class.java)
                    intent.putExtra(BookDetailActivity.keyBookId, classifyResultAdapter.getBookIdToClassifyResult(it!!))

                    startActivity(intent)
                })
        // Must exist before bindEvent installs it as the recycler view's adapter.
        loadMoreResultWrapperAdapter = WrapRecyclerAdapter(classifyResultAdapter)

        classId = intent.getIntExtra(INTENT_EXTRA_KEY_CLASS_ID, DEFAULT_CLASS_ID)
        topTitleName = intent.getStringExtra(INTENT_EXTRA_KEY_TITLE_NAME)
        Logger.log("分类的classId:${classId},titleName:${topTitleName}")
    }

    override fun bindEvent() {
        super.bindEvent()

        // Relies on initData having already set topTitleName and built the wrapper adapter.
        topTitleTv.text = topTitleName
        backImg.setOnClickListener {
            finish()
        }
        ExpandClickAreaHelper.expandBackImgDefaultArea(backImg)

        classifyResultRecyView.addRefreshViewCreator(DefaultRefreshCreator())
        classifyResultRecyView.addLoadMoreViewCreator(DefaultLoadMoreView())

        classifyResultRecyView.setOnRefreshListener(this)
        classifyResultRecyView.setOnLoadMoreListener(this)

        classifyResultRecyView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        classifyResultRecyView.adapter = loadMoreResultWrapperAdapter

        // Inflated against the recycler view for layout params but not attached; the recycler view
        // receives it through setRefreshFailureView.
        var refreshFailure = LayoutInflater.from(this).inflate(R.layout.view_refresh_refresh_failure, classifyResultRecyView, false)

        classifyResultRecyView.setRefreshFailureView(refreshFailure)


        // Retry shows the loading panel and reloads page 1 without setting either flag, so the
        // answer goes through the first-load branch.
        loadingFailureDetailContainer.setOnClickListener {
            loadBSelfStatusViewConfig(BookDetailActivity.LoadingStatus.Loading)
            mPresenter!!.getClassifyItems(classId, currentPageNum, PAGE_SIZE)
        }
    }

    override fun firstInitOperate() {
        super.firstInitOperate()

        Logger.log("classId:${classId},当前页的页码:${currentPageNum},一页的数据个数：${PAGE_SIZE}")
        loadBSelfStatusViewConfig(BookDetailActivity.LoadingStatus.Loading)
        mPresenter!!.getClassifyItems(classId, currentPageNum, PAGE_SIZE)
    }

    override fun getItemResultSuccess(pageDataBean: BPageDataBean) {
        currentPageInfo = pageDataBean.pageInfo
        Logger.log("更新当前页信息:${currentPageInfo}")

        // Sets the text of the first footer registered in the wrapper; the safe calls make this a
        // no-op when there is no footer or no loadmoreTv.
        if (!currentPageInfo!!.isHasNextPage) {
            loadMoreResultWrapperAdapter.footerViews?.valueAt(0)?.let {
                it.findViewById<TextView>(R.id.loadmoreTv)?.let {
                    it.text = getString(R.string.acty_class_item_pull_down_bottom)
                }
            }
        } else {
            loadMoreResultWrapperAdapter.footerViews?.valueAt(0)?.let {
                it.findViewById<TextView>(R.id.loadmoreTv)?.let {
                    it.text = getString(R.string.acty_class_item_pull_up_load_more)
                }
            }
        }

        // Refresh replaces the whole list with the new first page.
        if (isRefresh) {
            classifyResultRecyView.onStopRefresh()
            classifyResultAdapter.mDataList.clear()
            classifyResultAdapter.mDataList.addAll(pageDataBean.books)
            classifyResultAdapter.notifyDataSetChanged()
            isRefresh = false
        } else if (isLoad) {
            classifyResultRecyView.onStopLoad()
            classifyResultAdapter.mDataList.addAll(pageDataBean.books)
            classifyResultAdapter.notifyDataSetChanged()
            // If the adapter counts only books, 20 books plus 20 new ones gives 40 - 20 - 1 = 19,
            // the last book shown before the load.
            classifyResultRecyView.scrollToPosition(classifyResultAdapter.itemCount - pageDataBean.books.size - 1)
            isLoad = false
        } else {
            classifyResultAdapter.mDataList.addAll(pageDataBean.books)
            classifyResultRecyView.setLoadStatus(1, false)//不是失败。
            classifyResultAdapter.notifyDataSetChanged()
        }
        loadBSelfStatusViewConfig(BookDetailActivity.LoadingStatus.Success)
    }

    override fun getItemResultError(e: Throwable) {
        Logger.log("获取分类的内容失败")
        e.printStackTrace()
        // A load-more failure and a first-load failure both end up in onStopLoad.
        if (isRefresh) {
            classifyResultRecyView.onStopRefresh()
        } else {
            classifyResultRecyView.onStopLoad()
        }

        classifyResultAdapter.notifyDataSetChanged()
        // The failure panel covers the list only when it is empty, so a failed load-more after 20
        // books keeps those books visible. Both flags are then cleared so the next callback is
        // treated as a first load.
        loadBSelfStatusViewConfig(BookDetailActivity.LoadingStatus.Failure, isRefresh, classifyResultAdapter.mDataList.size <= 0)
        isRefresh = false
        isLoad = false
    }

    /**
     * Switches the screen between loading, failure and success. isRefreshFailure is passed on to
     * setLoadStatus, and loadFailureIsShowFailure decides whether the failure panel covers the
     * list.
     */
    private fun loadBSelfStatusViewConfig(loadingStatus: BookDetailActivity.LoadingStatus, isRefreshFailure: Boolean = false, loadFailureIsShowFailure: Boolean = true) {
        when (loadingStatus) {
            // INVISIBLE rather than GONE keeps the result views' space in the layout while
            // loading.
            BookDetailActivity.LoadingStatus.Loading -> {
                loadingContainer.visibility = View.VISIBLE
                loadingFailureDetailContainer.visibility = View.GONE
                resultContainer.visibility = View.INVISIBLE
                classifyResultRecyView.visibility = View.INVISIBLE
            }
            BookDetailActivity.LoadingStatus.Failure -> {
                // Only a failed refresh passes true to setLoadStatus; load-more and first-load
                // failures pass false.
                if (isRefreshFailure) {
                    classifyResultRecyView.setLoadStatus(1, true)
                } else {
                    classifyResultRecyView.setLoadStatus(1, false)
                }
                if (loadFailureIsShowFailure) {
                    loadingFailureDetailContainer.visibility = View.VISIBLE
                    classifyResultRecyView.visibility = View.INVISIBLE
                } else {
                    loadingFailureDetailContainer.visibility = View.GONE
                    classifyResultRecyView.visibility = View.VISIBLE
                }

                // The result container stays visible so that either the failure panel or the list
                // inside it shows.
                resultContainer.visibility = View.VISIBLE
                loadingContainer.visibility = View.GONE
            }
            BookDetailActivity.LoadingStatus.Success -> {
                resultContainer.visibility = View.VISIBLE
                classifyResultRecyView.setLoadStatus(1, false)
                classifyResultRecyView.visibility = View.VISIBLE
                loadingFailureDetailContainer.visibility = View.GONE
                loadingContainer.visibility = View.GONE
            }
        }
    }

    /**
     * A refresh always restarts from page 1, and the next success replaces currentPageInfo.
     */
    override fun onRefresh() {
        loadBSelfStatusViewConfig(BookDetailActivity.LoadingStatus.Loading)

        mPresenter!!.getClassifyItems(classId, 1, PAGE_SIZE)
        isRefresh = true
    }

    override fun onLoad() {
        Logger.log("加载更多前的页信息:${currentPageInfo}")
        // Requests the next page only when the last received page info reports one; otherwise the
        // load indicator is stopped at once.
        if (currentPageInfo != null && currentPageInfo!!.isHasNextPage) {
            loadMoreResultWrapperAdapter.footerViews?.valueAt(0)?.let {
                it.findViewById<TextView>(R.id.loadmoreTv)?.let {
                    it.text = getString(R.string.acty_class_item_loading_more)
                }
            }
            // The page number comes from the server's page info, not from a local counter.
            mPresenter!!.getClassifyItems(classId, currentPageInfo!!.nextPageNum, PAGE_SIZE)
            isLoad = true
        } else {
            classifyResultRecyView.onStopLoad()
        }
    }
}
