package com.valnoto.readapp.view.activity

import android.content.Intent
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.TextView
import com.valnoto.readapp.adapter.BAmongViewPagerAdapter
import com.valnoto.readapp.base.activity.MBaseActivity
import com.valnoto.readapp.base.presenter.IBAmongPresenter
import com.valnoto.readapp.base.viewbiz.IBAmongViewBiz
import com.valnoto.readapp.bean.bamong.BAmongTopTitleBean
import com.valnoto.readapp.bean.bamong.BAmongTopTitleBeanList
import com.valnoto.readapp.bean.bclassify.BClassItemPageInfoBean
import com.valnoto.readapp.bean.bclassify.BPageDataBean
import com.valnoto.readapp.bean.net.BAmongDataRequestBean
import com.valnoto.readapp.presenter2.BAmongPresenterImpl
import com.valnoto.readapp.view.activity.BookDetailActivity.LoadingStatus
import com.valnoto.readapp.view.widget.HorizontalTabView
import com.valnoto.readapp.widget.extendtouch.ExpandClickAreaHelper
import com.valnoto.readapp.widget.refreshview.LoadRefreshRecyclerView
import com.valnoto.readapp.widget.refreshview.base.RefreshRecyclerView
import com.st.reader.mfydw.R
import kotlinx.android.synthetic.main.acty_bstore_item_among.*

/**
 * Shows the ranks as tabs over a pager with one page of books per rank (BAmongViewPagerAdapter
 * builds the pages and asks for their first page). Each page's list refreshes when pulled down and
 * loads its next page when pulled up; both listeners are this activity, acting on the page shown.
 * A book opens its detail.
 */
class BAmongActivity : MBaseActivity<IBAmongPresenter>(), IBAmongViewBiz,
        LoadRefreshRecyclerView.OnLoadMoreListener, RefreshRecyclerView.OnRefreshListener {

    private lateinit var viewPagerAdapter: BAmongViewPagerAdapter
    private lateinit var activityName: String
    private val pager: ViewPager by lazy { findViewById<ViewPager>(R.id.viewPager) }

    /** The page info of the last page each rank received, by pager position. */
    private val pageInfos = mutableMapOf<Int, BClassItemPageInfoBean>()
    /** Positions whose pull-to-refresh is pending. */
    private val refreshing = mutableSetOf<Int>()

    override fun initInjector(): IBAmongPresenter {
        return BAmongPresenterImpl()
    }

    override fun onCreateActivity() {
        setContentView(R.layout.acty_bstore_item_among)
    }

    override fun initData() {
        viewPagerAdapter = BAmongViewPagerAdapter(this, mPresenter!!, null, View.OnClickListener {
            val intent = Intent(this, BookDetailActivity::class.java)
            intent.putExtra(BookDetailActivity.keyBookId,
                    viewPagerAdapter.recyclerAdapters[pager.currentItem]!!.getBookIdToClassifyResult(it!!))
            startActivity(intent)
        })
        activityName = intent.getStringExtra(getString(R.string.INTENT_KEY_NAME_ACTIVITY_NAME)) ?: "排行"
    }

    override fun bindEvent() {
        super.bindEvent()
        topTitleTv.text = activityName
        backImg.setOnClickListener { finish() }
        ExpandClickAreaHelper.expandBackImgDefaultArea(backImg)
        pager.adapter = viewPagerAdapter
        amongTabView.setOnTabsItemClickListener(object : HorizontalTabView.OnTabsItemClickListener {
            override fun onTabClick(clickedView: View, index: Int) {
                pager.currentItem = index
            }
        })
        loadingFailure.setOnClickListener {
            loadStatusViewConfig(LoadingStatus.Loading)
            mPresenter!!.getAmongTitleList()
        }
    }

    override fun firstInitOperate() {
        super.firstInitOperate()
        loadStatusViewConfig(LoadingStatus.Loading)
        mPresenter!!.getAmongTitleList()
    }

    /** The rank list's loading, failure and tab views; each page shows its own states. */
    private fun loadStatusViewConfig(status: LoadingStatus) {
        loadingContainer.visibility = if (status == LoadingStatus.Loading) View.VISIBLE else View.GONE
        loadingFailure.visibility = if (status == LoadingStatus.Failure) View.VISIBLE else View.GONE
        amongTabView.visibility = if (status == LoadingStatus.Success) View.VISIBLE else View.INVISIBLE
    }

    override fun getTitleListSuccess(titles: MutableList<BAmongTopTitleBean>) {
        // Tabs and pages share the ranks' order, so a tab's index is its page's position.
        amongTabView.setTabs(titles.map { it.name })
        viewPagerAdapter.mData = BAmongTopTitleBeanList(titles)
        viewPagerAdapter.notifyDataSetChanged()
        loadStatusViewConfig(LoadingStatus.Success)
    }

    override fun getTitleListError(e: Throwable) {
        loadStatusViewConfig(LoadingStatus.Failure)
    }

    override fun getAmongResultSuccess(position: Int, pageDataBean: BPageDataBean) {
        pageInfos[position] = pageDataBean.pageInfo
        val books = viewPagerAdapter.recyclerAdapters[position]!!.mData!!.books
        // Page 1 (the first load, a refresh or a retry) replaces the list; later pages follow it.
        if (pageDataBean.pageInfo.pageNum <= 1) {
            books.clear()
        }
        books.addAll(pageDataBean.books)
        viewPagerAdapter.recyclerAdapters[position]!!.notifyDataSetChanged()
        stopPull(position)
        setLoadMoreText(position, if (pageDataBean.pageInfo.isHasNextPage)
            R.string.acty_class_item_pull_up_load_more else R.string.acty_class_item_pull_down_bottom)
        viewPagerAdapter.loadResultDataStatusViewConfig(position, LoadingStatus.Success)
    }

    override fun getAmongResultError(position: Int, e: Throwable) {
        e.printStackTrace()
        val isRefreshFailure = refreshing.contains(position)
        stopPull(position)
        // The page's failure view covers the list only while it has no books.
        viewPagerAdapter.loadResultDataStatusViewConfig(position, LoadingStatus.Failure, isRefreshFailure,
                viewPagerAdapter.recyclerAdapters[position]!!.itemCount <= 0)
    }

    private fun stopPull(position: Int) {
        if (refreshing.remove(position)) {
            viewPagerAdapter.recyclerViews[position]!!.onStopRefresh()
        } else {
            viewPagerAdapter.recyclerViews[position]!!.onStopLoad()
        }
    }

    private fun setLoadMoreText(position: Int, textId: Int) {
        viewPagerAdapter.wrapperAdapters[position]?.footerViews?.valueAt(0)
                ?.findViewById<TextView>(R.id.loadmoreTv)?.text = getString(textId)
    }

    private fun rankId(position: Int): Int = viewPagerAdapter.mData!!.topTitles[position].titleId

    override fun onRefresh() {
        val position = pager.currentItem
        refreshing.add(position)
        mPresenter!!.getAmongResultData(position,
                BAmongDataRequestBean(1, BClassifyItemActivity.PAGE_SIZE, rankId(position)))
    }

    override fun onLoad() {
        val position = pager.currentItem
        val pageInfo = pageInfos[position]
        // Nothing to ask for before the first page arrived or after the last one.
        if (pageInfo == null || !pageInfo.isHasNextPage) {
            viewPagerAdapter.recyclerViews[position]?.onStopLoad()
            return
        }
        setLoadMoreText(position, R.string.acty_class_item_loading_more)
        mPresenter!!.getAmongResultData(position,
                BAmongDataRequestBean(pageInfo.nextPageNum, BClassifyItemActivity.PAGE_SIZE, rankId(position)))
    }
}
