/*
 * Shows the current user's reading records as a paged list and manages the local database rows
 * behind them. On start the activity asks the presenter for page 1. When the list asks for more,
 * onLoad requests the next page. getRecordSuccess then replaces or appends the adapter data
 * depending on the isLoad flag, and updates the footer text and the loading, failure and list
 * containers. The companion functions read and write the ReadRate, BookBaseInfoBean and ReadTime
 * tables by current user id and book id. They delete a book's info only when no other user still
 * has a rate for that book.
 */
package com.valnoto.readapp.view.activity

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView
import com.valnoto.readapp.MainActivity
import com.valnoto.readapp.ReadApplication
import com.valnoto.readapp.adapter.BReadRecordRecyclerViewAdapter
import com.valnoto.readapp.adapter.ShowBookViewPagerAdapter
import com.valnoto.readapp.base.activity.MBaseActivity
import com.valnoto.readapp.base.presenter.IBReadRecordPresenter
import com.valnoto.readapp.viewbiz.IBReadRecordViewBiz
import com.valnoto.readapp.bean.bclassify.BClassItemPageInfoBean
import com.valnoto.readapp.bean.book.BookBaseInfoBean
import com.valnoto.readapp.bean.net.BPageRequestBaseBean
import com.valnoto.readapp.bean.read.BPageRecordData
import com.valnoto.readapp.bean.read.ReadRate
import com.valnoto.readapp.bean.read.ReadTime
import com.valnoto.readapp.dao.BookBaseInfoBeanDao
import com.valnoto.readapp.dao.DbHelper
import com.valnoto.readapp.dao.ReadRateDao
import com.valnoto.readapp.dao.ReadTimeDao
import com.valnoto.readapp.presenter2.BReadRecordPresenter
import com.valnoto.readapp.toast.Logger
import com.valnoto.readapp.view.activity.BookDetailActivity.LoadingStatus
import com.valnoto.readapp.widget.extendtouch.ExpandClickAreaHelper
import com.valnoto.readapp.widget.refreshview.LoadRefreshRecyclerView
import com.valnoto.readapp.widget.refreshview.base.WrapRecyclerAdapter
import com.st.reader.mfydw.R
import kotlinx.android.synthetic.main.acty_bread_his.*

/**
 * 阅读记录
 */
class BReadRecordActivity : MBaseActivity<IBReadRecordPresenter>(), IBReadRecordViewBiz,
    LoadRefreshRecyclerView.OnLoadMoreListener {

    // firstInitOperate and onLoad dereference mPresenter with !!, so the base class must have
    // stored this presenter before either of them runs.
    override fun initInjector(): IBReadRecordPresenter = BReadRecordPresenter()

    private val TAG = this.javaClass.simpleName

    // Set by onLoad and cleared by the next getRecordSuccess, which then appends the page instead
    // of replacing the list.
    private var isLoad = false
    // Holds the page info of the last successful response. It stays null until the first page
    // arrives, so onLoad does nothing before that.
    private var currentPageInfo: BClassItemPageInfoBean? = null

    // recordAdapter owns the row data in mData. loadRecyclerAdapter wraps it with header and
    // footer support, and it is the adapter set on the list and notified after each data change.
    private lateinit var recordAdapter: BReadRecordRecyclerViewAdapter
    private lateinit var loadRecyclerAdapter: WrapRecyclerAdapter

    override fun onCreateActivity() {
        setContentView(R.layout.acty_bread_his)
    }

    // bindEvent reads the lateinit loadRecyclerAdapter, so both adapters must be built here before
    // it runs.
    override fun initData() {
        recordAdapter = BReadRecordRecyclerViewAdapter(
            this,
            mutableListOf(),
            View.OnClickListener {
                // Each row view carries its ReadRate in its tag. Rows whose baseInfoBean is null
                // do nothing when tapped.
                val rate = it.tag as ReadRate
                rate.baseInfoBean?.let { info -> skipBookDetailActivity(info) }
            })

        loadRecyclerAdapter = WrapRecyclerAdapter(recordAdapter)
    }

    private fun skipBookDetailActivity(bookBaseInfoBean: BookBaseInfoBean) {
        val intent = Intent(this, BookDetailActivity::class.java)
        intent.putExtra(BookDetailActivity.keyBookBaseInfo, bookBaseInfoBean)
        startActivityForResult(intent, Values.bookDetailRequestCode)
    }

    override fun bindEvent() {
        super.bindEvent()

        backImg.setOnClickListener {
            finish()
        }

        ExpandClickAreaHelper.expandBackImgDefaultArea(backImg)

        loadRecyclerContainer.layoutManager = LinearLayoutManager(this)

        loadRecyclerContainer.adapter = loadRecyclerAdapter

        // notBookContainer acts as the list's empty view. Tapping it opens the book store tab of
        // MainActivity and closes this screen.
        loadRecyclerContainer.addEmptyView(notBookContainer)

        loadRecyclerContainer.setOnLoadMoreListener(this)

        notBookContainer.setOnClickListener {
            skipBookStoreFragment()
            finish()
        }

        clearRecordTv.setOnClickListener {
            // Clears the on-screen list first, then deletes the current user's rows in the
            // database, then calls uploadReadRate.
            recordAdapter.mData.clear()
            loadRecyclerAdapter.notifyDataSetChanged()
            clearAllReadRecordOfCurrentUser()
            ReadApplication.uploadReadRate()
        }
    }

    override fun firstInitOperate() {
        super.firstInitOperate()

        loadBSelfStatusViewConfig(LoadingStatus.Loading)

        // Always starts from page 1, with the page size shared with BClassifyItemActivity.
        mPresenter!!.getRecordListToPage(
            BPageRequestBaseBean(
                1,
                BClassifyItemActivity.PAGE_SIZE
            )
        )
    }

    private fun skipBookStoreFragment() {
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra(MainActivity.INTENT_KEY_MAIN_POSITION, ShowBookViewPagerAdapter.POSITION_BOOK_STORE)
        startActivity(intent)
    }

    // pageInfo must be non-null, because the next check dereferences it with !!. Only the first
    // footer view is touched, and only if it has a loadmoreTv. Its text becomes the bottom-reached
    // string when there is no next page, otherwise the load-more string.
    override fun getRecordSuccess(pageData: BPageRecordData) {
        currentPageInfo = pageData.pageInfo

        Logger.info("当前页面数据信息：${currentPageInfo}")

        if (!currentPageInfo!!.isHasNextPage) {
            val adapter = loadRecyclerContainer.adapter as WrapRecyclerAdapter
            adapter.footerViews?.let {
                val view = if (it.size() > 0) it.valueAt(0) else null
                view?.let {
                    val loadMoreTv = view.findViewById<TextView>(R.id.loadmoreTv)
                    loadMoreTv?.let {
                        loadMoreTv.setText(getString(R.string.acty_class_item_pull_down_bottom))
                    }
                }
            }
        } else {
            val adapter = loadRecyclerContainer.adapter as WrapRecyclerAdapter
            adapter.footerViews?.let {
                val view = if (it.size() > 0) it.valueAt(0) else null
                view?.let {
                    val loadMoreTv = view.findViewById<TextView>(R.id.loadmoreTv)
                    loadMoreTv?.let {
                        loadMoreTv.setText(getString(R.string.acty_class_item_pull_up_load_more))
                    }
                }
            }
        }

        if (isLoad) {
            loadRecyclerContainer.onStopLoad()

            // Appends the new page after the rows already shown. Worked example: with 20 rows
            // shown, 20 new rows, and one footer counted in itemCount, itemCount is 41. The scroll
            // below then targets 41 - 20 - 1 = 20, which is the first new row.
            recordAdapter.mData.addAll(pageData.recordBeanCollection.readList)
            loadRecyclerAdapter.notifyDataSetChanged()

            //加载更多过后带动画的移动到对应的位置
            loadRecyclerContainer.smoothScrollToPosition(loadRecyclerAdapter.itemCount - pageData.recordBeanCollection.readList.size - 1)


            isLoad = false
        } else {
            // A page arriving outside a load-more, such as the first one, replaces the whole list.
            recordAdapter.mData.clear()

            recordAdapter.mData.addAll(pageData.recordBeanCollection.readList)
            loadRecyclerAdapter.notifyDataSetChanged()
        }

        // Success leaves notBookContainer to the list's empty-view handling.
        loadBSelfStatusViewConfig(LoadingStatus.Success)
    }

    override fun getRecordError(e: Throwable) {
        // Uses the defaults: setLoadStatus(1, false), the failure detail shown and the list
        // hidden.
        loadBSelfStatusViewConfig(LoadingStatus.Failure)
    }

    override fun onLoad() {
        // Set before the page check, so it is already true when a next page is requested.
        isLoad = true

        // With no page info yet or no next page, no request is made and the loading view is not
        // shown.
        if (null != currentPageInfo) {
            if (currentPageInfo!!.isHasNextPage) {
                loadBSelfStatusViewConfig(LoadingStatus.Loading)

                mPresenter!!.getRecordListToPage(
                    BPageRequestBaseBean(
                        currentPageInfo!!.nextPageNum,
                        BClassifyItemActivity.PAGE_SIZE
                    )
                )
            }
        }
    }


    // Failure shows the failure detail by default. isRefreshFailure only changes the flag passed
    // to setLoadStatus.
    private fun loadBSelfStatusViewConfig(
        loadStatus: LoadingStatus,
        isRefreshFailure: Boolean = false,
        isShowFailure: Boolean = true
    ) {
        when (loadStatus) {
            LoadingStatus.Loading -> {
                loadingContainer.visibility = View.VISIBLE
                loadingFailureDetailContainer.visibility = View.GONE
                // INVISIBLE rather than GONE keeps the list's layout space while loading.
                loadRecyclerContainer.visibility = View.INVISIBLE
            }
            LoadingStatus.Failure -> {
                if (isRefreshFailure) {
                    loadRecyclerContainer.setLoadStatus(1, true)
                } else {
                    loadRecyclerContainer.setLoadStatus(1, false)
                }
                if (isShowFailure) {
                    loadingFailureDetailContainer.visibility = View.VISIBLE
                    loadRecyclerContainer.visibility = View.INVISIBLE
                } else {
                    loadingFailureDetailContainer.visibility = View.GONE
                    loadRecyclerContainer.visibility = View.VISIBLE
                }
                loadingContainer.visibility = View.GONE
                notBookContainer.visibility = View.GONE
            }
            LoadingStatus.Success -> {
                loadRecyclerContainer.visibility = View.VISIBLE
                loadingFailureDetailContainer.visibility = View.GONE
                loadingContainer.visibility = View.GONE
            }
        }
    }

    companion object {

        /**
         * 删除所有阅读记录
         */
        fun clearAllReadRecordOfCurrentUser() {
            val rateIds = arrayListOf<Long>()
            val bookBaseInfoIds = arrayListOf<Long>()

            // Fetches every rate row of the current user. Each row then costs one more query to
            // check other users.
            val readRate = DbHelper.getInstance().daoSession.readRateDao.queryBuilder()
                .where(
                    ReadRateDao.Properties.UserId.eq(
                        ReadApplication.currentUserId
                    )
                )
                .build().list()

            readRate.forEach {
                rateIds.add(it.id)

                val rate = DbHelper.getInstance().daoSession.readRateDao.queryBuilder()
                    .where(
                        ReadRateDao.Properties.UserId.notEq(
                            ReadApplication.currentUserId
                        ), ReadRateDao.Properties.BookId.eq(it.bookId)
                    )
                    .limit(1).build().list()

                // A book id is collected only when no other user has a record of it left.
                if (rate.size == 0) {
                    bookBaseInfoIds.add(it.bookId)
                }
            }

            // The rate keys and book info keys go in two separate transactions. The book info rows
            // are deleted with bookId values as their keys.
            DbHelper.getInstance().daoSession.readRateDao.deleteByKeyInTx(rateIds)
            DbHelper.getInstance().daoSession.bookBaseInfoBeanDao.deleteByKeyInTx(bookBaseInfoIds)
        }

        /**
         * For each given book id, removes only the first rate row of the current user found by the
         * limit(1) query. Ids with no such row are skipped and leave their book info untouched.
         */
        fun clearReadRecordOfCurrentUserToBookIdList(deleteBookList: List<Long>) {
            val rateIds = arrayListOf<Long>()
            val bookBaseInfoIds = arrayListOf<Long>()

            deleteBookList.forEach {
                val rate = DbHelper.getInstance().daoSession.readRateDao.queryBuilder()
                    .where(
                        ReadRateDao.Properties.UserId.eq(
                            ReadApplication.currentUserId
                        ),
                        ReadRateDao.Properties.BookId.eq(it)
                    )
                    .limit(1).build().list()

                if (rate.size > 0) {
                    rateIds.add(rate[0].id)

                    val bookBaseInfo = DbHelper.getInstance().daoSession.readRateDao.queryBuilder()
                        .where(
                            ReadRateDao.Properties.UserId.notEq(
                                ReadApplication.currentUserId
                            ), ReadRateDao.Properties.BookId.eq(it)
                        )
                        .limit(1).build().list()

                    // The book info goes only when no other user has a record of the book; its id
                    // is the input id.
                    if (bookBaseInfo.size == 0) {
                        bookBaseInfoIds.add(it)
                    }
                }
            }

            // An empty id list reaches these deletes when nothing matched.
            DbHelper.getInstance().daoSession.readRateDao.deleteByKeyInTx(rateIds)
            DbHelper.getInstance().daoSession.bookBaseInfoBeanDao.deleteByKeyInTx(bookBaseInfoIds)
        }

        /**
         * Finds the current user's row for the same book. If one exists, only chapterId,
         * lastReadPageNum and updateTime are copied onto it, so it keeps its own key and other
         * fields. Otherwise the passed object is inserted as given.
         */
        fun insertOrReplaceReadRateOfCurrentUser(readRate: ReadRate) {
            val findRate = DbHelper.getInstance().daoSession.readRateDao.queryBuilder()
                .where(
                    ReadRateDao.Properties.UserId.eq(ReadApplication.currentUserId),
                    ReadRateDao.Properties.BookId.eq(readRate.bookId)
                )
                .limit(1).build().list()

            if (findRate.size > 0) {
                findRate[0].chapterId = readRate.chapterId
                findRate[0].lastReadPageNum = readRate.lastReadPageNum
                findRate[0].updateTime = readRate.updateTime
                DbHelper.getInstance().daoSession.readRateDao.update(findRate[0])
            } else {
                DbHelper.getInstance().daoSession.readRateDao.insert(readRate)
            }
        }

        /**
         * Matches on bookId alone, with no user filter, so one info row is shared by all users.
         */
        fun insertOrReplaceBookBaseInfoOfCurrentUser(bookBaseInfoBean: BookBaseInfoBean) {
            val findBookBaseInfoBean = DbHelper.getInstance().daoSession.bookBaseInfoBeanDao.queryBuilder()
                .where(BookBaseInfoBeanDao.Properties.BookId.eq(bookBaseInfoBean.bookId))
                .limit(1)
                .build()
                .list()

            if (findBookBaseInfoBean.size > 0) {
                // The found element is swapped for the passed bean. The update therefore writes
                // the passed bean under whatever key it carries, and the found row only decides
                // between update and insert.
                findBookBaseInfoBean[0] = bookBaseInfoBean
                DbHelper.getInstance().daoSession.bookBaseInfoBeanDao.update(findBookBaseInfoBean[0])
            } else {
                DbHelper.getInstance().daoSession.bookBaseInfoBeanDao.insert(bookBaseInfoBean)
            }
        }

        /**
         * Matches the current user's row for the book. If none exists, the passed readTime is
         * inserted with its own id.
         */
        fun insertOrReplaceReadTimeCurrentUser(readTime: ReadTime) {
            val findReadTime = DbHelper.getInstance().daoSession.readTimeDao.queryBuilder()
                .where(
                    ReadTimeDao.Properties.UserId.eq(ReadApplication.currentUserId),
                    ReadTimeDao.Properties.BookId.eq(readTime.bookId)
                ).limit(1).build().list()

            // The passed readTime replaces the found one and takes over its key, so the update
            // writes that row.
            if (findReadTime.size > 0) {
                readTime.id = findReadTime[0].id
                findReadTime[0] = readTime
                DbHelper.getInstance().daoSession.readTimeDao.update(findReadTime[0])
            } else {
                DbHelper.getInstance().daoSession.readTimeDao.insert(readTime)
            }
        }
    }
}
