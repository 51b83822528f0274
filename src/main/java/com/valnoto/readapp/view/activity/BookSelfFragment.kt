/*
 * Shows the signed-in user's bookshelf as a paged list with pull-down refresh and pull-up
 * load-more, and shows a sign-in prompt instead when the stored login flag is false. Requests go
 * to the presenter through queryBookShelf with 18 books per page, and results come back through
 * refreshBookShelf or refreshError. The isRefresh and isLoad flags, set before a request, decide
 * whether a result replaces the list, is appended to it, or fills it on first load.
 * currentPageInfo keeps the last page metadata, which load-more and the retry button use to choose
 * the next page. Coming back from the reader or detail screen, or the fragment becoming visible,
 * triggers a fresh page-1 request.
 */
package com.valnoto.readapp.view.activity

import android.content.Intent
import android.support.design.widget.BottomNavigationView
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.valnoto.readapp.MainActivity
import com.valnoto.readapp.adapter.BookSelfRecyclerViewAdapter
import com.valnoto.readapp.base.fragment.BaseFragment
import com.valnoto.readapp.base.presenter.IBookSelfPresenter
import com.valnoto.readapp.viewbiz.IBookSelfViewBiz
import com.valnoto.readapp.bean.bclassify.BClassItemPageInfoBean
import com.valnoto.readapp.bean.book.BookBaseInfoBean
import com.valnoto.readapp.bean.book.BookInfosBean
import com.valnoto.readapp.bean.bself.BPageDataForSelfBean
import com.valnoto.readapp.bean.net.BPageRequestBaseBean
import com.valnoto.readapp.bean.read.ReadRate
import com.valnoto.readapp.presenter2.BookSelfPresenterImpl
import com.valnoto.readapp.permission.PreferenceHelper
import com.valnoto.readapp.toast.Logger
import com.valnoto.readapp.view.bookstore.UserFragment
import com.valnoto.readapp.widget.refreshview.LoadRefreshRecyclerView
import com.valnoto.readapp.widget.refreshview.base.RefreshRecyclerView
import com.valnoto.readapp.widget.refreshview.base.WrapRecyclerAdapter
import com.valnoto.readapp.widget.refreshview.views.DefaultRefreshCreator
import com.st.reader.mfydw.R

/**
 * 书架fragment
 *
 */
class BookSelfFragment : BaseFragment<IBookSelfPresenter>(), IBookSelfViewBiz,
        RefreshRecyclerView.OnRefreshListener,
        LoadRefreshRecyclerView.OnLoadMoreListener {

    private val TAG = this::class.simpleName

    //页面主视图组件
    private lateinit var fragView: View

    //没有书时展示的视图
    private lateinit var notBookView: View

    //加载时展示的视图
    private lateinit var loadingView: View

    //加载失败视图
    private lateinit var loadFailureView: View

    //没有书时进入书城的按钮
    private lateinit var enterBStoreTv: TextView

    //没有登录时展示的视图
    private lateinit var notLoginContainer: View

    private lateinit var notLoginImg: ImageView

    private lateinit var notLoginTv: TextView

    private lateinit var enterBUserTv: TextView

    //刷新失败视图
    private lateinit var refreshFailure: View

    /**
     * Request codes and paging constants. requestCodeLogin and requestCodeDetailActivity are
     * passed to startActivityForResult, and only the detail code is matched again in
     * onActivityResult.
     */
    companion object {

        //跳转登录页面的请求码
        val requestCodeLogin = 10

        //跳转书籍详情界面的请求码
        val requestCodeDetailActivity = 20

        /**
         * Passed as the second argument to addEmptyView together with hasChildEmptyView in
         * bindEvent. notBookView is registered without such a count.
         */
        val showHasChildEmptyViewToChildCount = 1

        //书架每页请求的书籍数量
        val bselfPageSizeCount = 18

    }

    //页面数据返回的页码信息
    private var currentPageInfo: BClassItemPageInfoBean? = null

    private var currentPageNum = 1

    //是否刷新数据
    private var isRefresh = false

    //是否加载数据
    private var isLoad = false

    //书架数据
    private lateinit var bookShelfRecyclerAdapter: BookSelfRecyclerViewAdapter

    /**
     * Wraps bookShelfRecyclerAdapter and is the adapter actually set on rViewToBookSelf. Its
     * header list is where refreshBookShelf and onLoad look for the loadmoreTv label.
     */
    private lateinit var loadSelfRecyclerAdapter: WrapRecyclerAdapter

    private lateinit var rViewToBookSelf: LoadRefreshRecyclerView

    //最后一条数据的子视图
    private lateinit var hasChildEmptyView: View

    private lateinit var hasBookEmptyViewEnterBStoreTv: TextView

    /**
     * Read once when the fragment is constructed. initData and setUserVisibleHint read the same
     * preference again on their own.
     */
    private var preLogin = PreferenceHelper.getInstance().getBoolean(UserFragment.SHARE_PRE_USER_LOGIN, false)


    /**
     * The inflated root is kept in fragView because bindView resolves every child view from it, so
     * this must run before bindView.
     */
    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = inflater.inflate(R.layout.fragment_book_self, container, false)
        fragView = view
        return fragView
    }

    /**
     * The returned presenter answers through this fragment's IBookSelfViewBiz callbacks:
     * refreshBookShelf, refreshError, deleteBookSuccess and the others below.
     */
    override fun initInjector(): IBookSelfPresenter {
        return BookSelfPresenterImpl()
    }


    //主要是布局
    override fun bindView() {
        // Every lateinit view field is assigned here. bindEvent and updateStatusView use them, so
        // calling either before this throws UninitializedPropertyAccessException.
        super.bindView()
        notBookView = fragView.findViewById(R.id.notBookContainer)
        loadingView = fragView.findViewById(R.id.loadingContainer)
        rViewToBookSelf = fragView.findViewById(R.id.rViewToBookSf)
        enterBStoreTv = fragView.findViewById(R.id.enterBStoreTv)

        notLoginContainer = fragView.findViewById(R.id.notLoginContainer)
        notLoginImg = fragView.findViewById(R.id.notLoginImg)
        enterBUserTv = fragView.findViewById(R.id.enterLoginTv)

        loadFailureView = fragView.findViewById(R.id.loadingFailureDetailContainer)

        //最后一条数据的子视图
        hasChildEmptyView = fragView.findViewById(R.id.hasBookEmptyViewContainer)
        hasBookEmptyViewEnterBStoreTv = hasChildEmptyView.findViewById(R.id.hasBookEmptyViewEnterBStoreTv)
    }

    //主要是适配器
    override fun firstOperate() {
        super.firstOperate()
        // The adapter starts with an empty list that refreshBookShelf fills later. One listener
        // handles every clickable item and branches on the clicked view's id.
        bookShelfRecyclerAdapter = BookSelfRecyclerViewAdapter(context, createBookList(), object : View.OnClickListener {
            override fun onClick(v: View?) {
                Logger.log("书架列表监听开始：v id :${v!!.id},v is :${v.javaClass.name}")
                when (v.id) {
                    R.id.bookSelfContent1, R.id.bookSelfContent2, R.id.bookSelfContent3 -> {
                        // A missing tag falls back to 0, so only an explicit tag of 1 marks the
                        // slot as the add-book entry. A non-Int tag would throw ClassCastException
                        // on the cast.
                        val addBookTag = (v.getTag(R.id.tag_key_bself_add_book) ?: 0) as Int
                        if (addBookTag == 1) {
                            //添加书本
                            skipBookStoreFragment()
                            return
                        }
                        // Book and reading-progress data come from view tags set by the adapter.
                        // The chapter and page passed on come from the ReadRate tag, not from
                        // bookReadInfo.
                        val bookInfo = v.getTag(R.id.tag_key_bself_book_info) as BookInfosBean
                        val bookbaseInfo = bookInfo.bookbaseInfo
                        val readInfo = v.getTag(R.id.tag_key_bself_read_info_of_chapter) as ReadRate
                        if (bookbaseInfo != null) {
                            val bookId = bookbaseInfo.bookId
                            val chaId = readInfo.chapterId
                            val bookName = bookbaseInfo.name
                            openReadActivity(bookId, chaId, bookName, readInfo.lastReadPageNum, bookInfo.bookReadInfo.isBookSelf == 1, bookbaseInfo)
                        } else {
                            Logger.log("获取到的书本信息为空")
                        }
                    }
                    R.id.cotinueReadTv -> {
                        //跳转继续阅读
                        val bookInfo = bookShelfRecyclerAdapter.mDataList[0]
                        val bookId = bookInfo.bookbaseInfo.bookId
                        val chaId = bookInfo.bookReadInfo.readChapterId
                        val bookName = bookInfo.bookbaseInfo.name
                        // Here readNumberOfChapter is passed as the chapterNumber argument,
                        // whereas the grid items pass lastReadPageNum.
                        openReadActivity(bookId, chaId, bookName, bookInfo.bookReadInfo.readNumberOfChapter, bookInfo.bookReadInfo.isBookSelf == 1, bookInfo.bookbaseInfo)
                    }

                    R.id.introContainer -> {
                        //跳转到详情界面
                        val bookInfo = bookShelfRecyclerAdapter.mDataList[0]
                        val bookId = bookInfo.bookbaseInfo.bookId
                        openBookDetailActivity(bookId, bookInfo.bookbaseInfo)
                    }
                    else -> {
                        Logger.log("未设置监听")
                    }
                }
            }
        })
        // Wrapping happens after the inner adapter exists. bindEvent then installs the wrapper,
        // not the inner adapter, on the recycler view.
        loadSelfRecyclerAdapter = WrapRecyclerAdapter(bookShelfRecyclerAdapter)

    }

    //主要是view绑定适配器
    override fun bindEvent() {
        super.bindEvent()
        // Relies on rViewToBookSelf from bindView and loadSelfRecyclerAdapter from firstOperate,
        // so those two steps must come first.
        rViewToBookSelf.layoutManager = LinearLayoutManager(context)
        rViewToBookSelf.adapter = loadSelfRecyclerAdapter

        //刷新失败的提示视图
        refreshFailure = LayoutInflater.from(context).inflate(R.layout.view_refresh_refresh_failure, rViewToBookSelf, false)
        rViewToBookSelf.setRefreshFailureView(refreshFailure)

        //空项目视图
        rViewToBookSelf.addEmptyView(notBookView)

        //最后一个子视图的空布局
        rViewToBookSelf.addEmptyView(hasChildEmptyView, showHasChildEmptyViewToChildCount)

        // Links the wrapper to its recycler view, then the refresh header creator and both
        // listeners are registered. This is what routes pull gestures to onRefresh and onLoad.
        loadSelfRecyclerAdapter.setHostView(rViewToBookSelf, false)
        rViewToBookSelf.addRefreshViewCreator(DefaultRefreshCreator())
        rViewToBookSelf.setOnRefreshListener(this)
        rViewToBookSelf.setOnLoadMoreListener(this)

        enterBStoreTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //加入书籍--跳转到书城
                skipBookStoreFragment()
            }
        })

        hasBookEmptyViewEnterBStoreTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //加入书籍--跳转到书城
                skipBookStoreFragment()
            }
        })

        enterBUserTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //跳转到登录页面进行登录
                skipLoginActivity()
            }
        })

        loadFailureView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //加载失败后点击重新请求书架数据
                updateStatusView(BookDetailActivity.LoadingStatus.Loading)
                // Retries the page number last reported by the server, or page 1 if no page has
                // loaded yet. The flags stay as they are, so a success takes the default
                // replace-the-list path.
                val pageInfo = currentPageInfo
                val request=if (pageInfo!=null){
                    BPageRequestBaseBean(pageInfo.pageNum, bselfPageSizeCount)
                }else{
                    BPageRequestBaseBean(1, bselfPageSizeCount)
                }
                // Throws NullPointerException if the presenter is null when the button is tapped.
                presenter!!.queryBookShelf(request,true)
            }
        })

    }

    /**
     * 跳转阅读
     */
    private fun openReadActivity(bookId: Long, lastChapterId: Long,
                                 bookName: String, chapterNumber: Int = 1,isBookSelf: Boolean=false,bookBaseInfo:BookBaseInfoBean) {

        // Every extra uses BookDetailActivity's keys, so the reader receives the same bundle
        // layout the detail screen sends. The request code brings control back to
        // onActivityResult, which reloads the shelf.
        val intent = Intent(context, BookReadActivity::class.java)
        intent.putExtra(BookDetailActivity.keyBookId, bookId)
        intent.putExtra(BookDetailActivity.keyBookName, bookName)
        intent.putExtra(BookDetailActivity.keyLastChapterId, lastChapterId)
        intent.putExtra(BookDetailActivity.keyChapterNumber, chapterNumber)
        intent.putExtra(BookDetailActivity.keyIsBookSelf,isBookSelf)
        intent.putExtra(BookDetailActivity.keyBookBaseInfo,bookBaseInfo)
        startActivityForResult(intent, BookDetailActivity.requestCodeReadActivity)

    }

    /**
     * 打开书本具体页面
     */
    private fun openBookDetailActivity(bookId: Long,bookBaseInfo: BookBaseInfoBean) {
        this.run {
            // Only the BookBaseInfoBean goes into the intent. The result comes back under
            // requestCodeDetailActivity, and onActivityResult then reloads the shelf.
            val intent = Intent(context, BookDetailActivity::class.java)
            intent.putExtra(BookDetailActivity.keyBookBaseInfo, bookBaseInfo)
            this.startActivityForResult(intent, requestCodeDetailActivity)
        }
    }

    private fun skipBookStoreFragment() {
        // Assumes the host context is MainActivity; any other host throws ClassCastException.
        // Setting selectedItemId on a BottomNavigationView selects the tab as if the user tapped
        // it, which switches away from this fragment.
        val view=(context as MainActivity).findViewById<BottomNavigationView>(R.id.navigation)
        view.selectedItemId=R.id.navigation_book_store
    }

    //跳转登陆页面
    private fun skipLoginActivity() {
        this.run {
            val intent = Intent(context, LoginActivity::class.java)
            startActivityForResult(intent, requestCodeLogin)
        }
    }

    private fun createBookList(): MutableList<BookInfosBean> {
        // Returns a fresh mutable list because the adapter's mDataList is later cleared and
        // appended to in place.
        return ArrayList()
    }

    /**
     * On a logged-in start this requests the page in currentPageInfo, or page 1 when nothing has
     * loaded. Neither flag is set, so the result goes through the default branch of
     * refreshBookShelf.
     */
    override fun initData() {
        super.initData()
        //构建书架数据

        val preLogin = PreferenceHelper.getInstance().getBoolean(UserFragment.SHARE_PRE_USER_LOGIN, false)
        if (preLogin) {
            //登陆成功 加载书架
            updateStatusView(BookDetailActivity.LoadingStatus.Loading)
            val pageInfo = currentPageInfo
            val pageDataRequest = if (pageInfo != null) {
                BPageRequestBaseBean(pageInfo.pageNum, bselfPageSizeCount)
            } else {
                BPageRequestBaseBean(1, bselfPageSizeCount)
            }

            presenter!!.queryBookShelf(pageDataRequest, true)
        } else {
            //未登录进行提示并展示示例图
            updateNotLoginView(false)
        }

    }

    /**
     * 更新登录相关页面
     * @param isLogin 是否登录
     */
    private fun updateNotLoginView(isLogin: Boolean) {
        // The true branch only hides the prompt and leaves the other views as they are. The false
        // branch hides the list, empty, loading and failure views so the prompt is the only
        // content.
        if (isLogin) {
            notLoginContainer.visibility = View.GONE
        } else {
            notLoginContainer.visibility = View.VISIBLE
            rViewToBookSelf.visibility = View.GONE
            notBookView.visibility = View.GONE
            loadingView.visibility = View.GONE
            loadFailureView.visibility = View.GONE

        }

    }


    /**
     * 跟新StatusView
     * @param status  LoadingStatus 网络请求状态
     * @param isFailureRetry Boolean 是否为加载请求的出错
     * @param showFailureView Boolean 加载失败显示的View是 缺省页还是刷新的提示错误
     */
    private fun updateStatusView(status: BookDetailActivity.LoadingStatus, isFailureRetry: Boolean = false,showFailureView:Boolean =true) {
        // The sign-in prompt is hidden first in every case, because any status change implies the
        // user is logged in.
        notLoginContainer.visibility = View.GONE
        when (status) {
            BookDetailActivity.LoadingStatus.Loading -> {
                loadingView.visibility = View.VISIBLE
                loadFailureView.visibility = View.GONE
                // INVISIBLE keeps the list's layout space while the loading view sits on top,
                // unlike GONE.
                rViewToBookSelf.visibility = View.INVISIBLE
            }
            BookDetailActivity.LoadingStatus.Failure -> {
                if (isFailureRetry) {
                    // setLoadStatus gets code 1 and isFailureRetry. refreshError passes isRefresh
                    // here, so it is true only when a pull-down refresh failed.
                    rViewToBookSelf.setLoadStatus(1, true)
                } else {
                    rViewToBookSelf.setLoadStatus(1, false)
                }

                // Example: refreshError with an empty mDataList passes true, so the full failure
                // view covers the list. With 5 books loaded it passes false and the books stay
                // visible.
                if (showFailureView){
                    loadFailureView.visibility = View.VISIBLE
                    rViewToBookSelf.visibility = View.INVISIBLE
                } else {
                    loadFailureView.visibility = View.GONE
                    rViewToBookSelf.visibility = View.VISIBLE
                }

                loadingView.visibility = View.GONE
                notBookView.visibility = View.GONE
            }
            BookDetailActivity.LoadingStatus.Success -> {
                rViewToBookSelf.visibility = View.VISIBLE
                // refreshFailure is added as a header with false as the second argument on every
                // success.
                rViewToBookSelf.addHeaderView(refreshFailure,false)
                loadFailureView.visibility = View.GONE
                loadingView.visibility = View.GONE
            }
        }

    }


    //书架刷新获取数据成功
    override fun refreshBookShelf(pageDataBean: BPageDataForSelfBean) {
        //书架刷新获取数据成功
        currentPageInfo = pageDataBean.pageInfo

        // The page info is stored before any branch below because the non-null assertions on
        // currentPageInfo depend on it. A null pageInfo from the server throws
        // NullPointerException on the next line.
        Logger.log("当前页面数据信息：$currentPageInfo")

        //根据是否有下一页更新加载更多的提示
        if (!currentPageInfo!!.isHasNextPage) {
            // The first header of the wrapper is expected to hold loadmoreTv. If there is no
            // header, or it lacks that view, the label is left alone.
            val wrapRecyclerAdapter = rViewToBookSelf.adapter as WrapRecyclerAdapter
            val headerView = wrapRecyclerAdapter.headerViews?.valueAt(0)
            if (headerView != null) {
                headerView.findViewById<TextView>(R.id.loadmoreTv)?.apply {
                    text = getString(R.string.acty_class_item_pull_down_bottom)
                }
            }
        } else {
            val wrapRecyclerAdapter = rViewToBookSelf.adapter as WrapRecyclerAdapter
            val headerView = wrapRecyclerAdapter.headerViews?.valueAt(0)
            if (headerView != null) {
                headerView.findViewById<TextView>(R.id.loadmoreTv)?.apply {
                    text = getString(R.string.acty_class_item_pull_up_load_more)
                }
            }
        }

        //当前为第一页添加最后浏览的数据，第二次以后的不用处理
        if (pageDataBean.pageInfo.pageNum == 1 && pageDataBean.lastRead != null) {
            // Putting lastRead at index 0 is what lets the cotinueReadTv and introContainer clicks
            // read mDataList[0]. Later pages skip this, so the entry appears once.
            pageDataBean.books.add(0, pageDataBean.lastRead)
        }


        // Exactly one branch runs, chosen by the flags set before the request: isRefresh by
        // onRefresh or refreshBookSelf, isLoad by onLoad, and neither by initData or the retry
        // button.
        if (isRefresh) {
            //下拉刷新
            rViewToBookSelf.onStopRefresh()
            //如果是重置数据
            bookShelfRecyclerAdapter.mDataList.clear()
            pageDataBean.books?.let {
                // The empty trailing BookInfosBean is added only when the page holds more than 2
                // entries and there is no next page. Example: 3 books on the last page give 4 list
                // entries, while 2 books stay at 2.
                if (it.size > 2 && !currentPageInfo!!.isHasNextPage) {
                    it.add(BookInfosBean())
                }
            }
            bookShelfRecyclerAdapter.mDataList.addAll(pageDataBean.books ?: ArrayList())
            loadSelfRecyclerAdapter.notifyDataSetChanged()
            isRefresh = false

        } else if (isLoad) {
            //上拉加载更多
            rViewToBookSelf.onStopLoad()
            //添加更多数据
            if (pageDataBean.books?.run { size > 0 } == true) {
                bookShelfRecyclerAdapter.mDataList.addAll(pageDataBean.books ?: ArrayList())
                if (!currentPageInfo!!.isHasNextPage) {
                    bookShelfRecyclerAdapter.mDataList.addAll(arrayListOf<BookInfosBean>(BookInfosBean()))
                }
                loadSelfRecyclerAdapter.notifyDataSetChanged()
            }
            if (pageDataBean.books?.run { size > 0 } == true) {
                // itemCount is the inner adapter's count after the append, so the list scrolls to
                // its end to show the new books.
                rViewToBookSelf.scrollToPosition(bookShelfRecyclerAdapter.itemCount)
            }

            isLoad = false
        } else {
            //默认请求，不分页
            bookShelfRecyclerAdapter.mDataList.clear()
            // Unlike the refresh branch, this adds the empty trailing entry on the last page
            // whatever the page size.
            bookShelfRecyclerAdapter.mDataList.addAll(pageDataBean.books)
            if (!currentPageInfo!!.isHasNextPage){
                bookShelfRecyclerAdapter.mDataList.add(BookInfosBean())
            }

            loadSelfRecyclerAdapter.notifyDataSetChanged()
        }
        // Reached on every branch, so the loading view is hidden and the list shown after any
        // successful response.
        updateStatusView(BookDetailActivity.LoadingStatus.Success)
    }

    override fun fragmentRefreshView() {

    }

    override fun refreshFinish() {

    }

    //加载失败
    override fun refreshError(error: String) {
        // isRefresh separates a pull-down refresh from a load-more, so the matching indicator is
        // stopped.
        if (isRefresh) {
            rViewToBookSelf.onStopRefresh()
        } else {
            rViewToBookSelf.onStopLoad()
        }

        // The full failure view replaces the list only when nothing is loaded yet. With books
        // already shown, the list stays visible, and isRefresh is passed as the retry flag.
        updateStatusView(BookDetailActivity.LoadingStatus.Failure, isRefresh,bookShelfRecyclerAdapter.mDataList.size <=0)
        // Both flags are cleared so the next response does not reuse the failed request's mode.
        isRefresh = false
        isLoad = false
    }

    //删除书籍成功
    override fun deleteBookSuccess(deleteBookList: List<Long>) {
        // Matches are gathered into a separate list and removed afterwards, because removing from
        // mDataList inside forEach would throw ConcurrentModificationException. Entries without
        // bookbaseInfo give a null id and never match.
        val deleteList = ArrayList<BookInfosBean>()
        bookShelfRecyclerAdapter.mDataList.forEach {
            if (deleteBookList.contains(it.bookbaseInfo?.bookId)) {
                deleteList.add(it)
            }
        }
        bookShelfRecyclerAdapter.mDataList.removeAll(deleteList)

        // Notifies the inner adapter directly, while the other list updates notify the wrapper.
        bookShelfRecyclerAdapter.notifyDataSetChanged()
    }


    /**
     * Only a toast is shown, and the list is left as it was.
     */
    override fun deleteBookError(e: Throwable) {
        //删除书籍失败
        Toast.makeText(context, "书籍移出失败，请稍后重试", Toast.LENGTH_LONG).show()
    }

    //添加书籍成功
    override fun addBookSuccess(bookId: Long) {

    }

    //添加书籍失败
    override fun addBookError(e: Throwable) {
        Toast.makeText(context, "书籍添加失败，请稍后重试", Toast.LENGTH_LONG).show()
    }





    //下拉刷新
    override fun onRefresh() {
        isRefresh = true
        // The loading view makes the list INVISIBLE until the result or error arrives.
        updateStatusView(BookDetailActivity.LoadingStatus.Loading)
        // A pull-down always restarts from page 1. Setting isRefresh means the result clears the
        // current list.
        presenter!!.queryBookShelf(BPageRequestBaseBean(1, bselfPageSizeCount), true)
    }

    //上拉加载更多
    override fun onLoad() {
        Logger.log("加载更多前的页信息:$currentPageInfo")
        // With no page info yet, or on the last page, the load indicator is stopped and no request
        // is sent.
        if (currentPageInfo == null || !currentPageInfo!!.isHasNextPage) {
            rViewToBookSelf.onStopLoad()
            return
        }

        //上拉加载更多显示标识
        val wrapRecyclerAdapter = rViewToBookSelf.adapter as WrapRecyclerAdapter
        val headerView = wrapRecyclerAdapter.headerViews?.valueAt(0)
        if (headerView != null) {
            headerView.findViewById<TextView>(R.id.loadmoreTv)?.apply {
                text = getString(R.string.acty_class_item_loading_more)
            }
        }
        // The page number comes from the server's nextPageNum, not from a local counter.
        val pageDataRequest = BPageRequestBaseBean(currentPageInfo!!.nextPageNum, bselfPageSizeCount)
        Logger.log("书架加载更多的请求的数据：$pageDataRequest")
        presenter!!.queryBookShelf(pageDataRequest, true)
        // isLoad marks the next refreshBookShelf result as an appended page. refreshBookShelf
        // clears it after handling that result.
        isLoad = true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // resultCode and data are ignored. Returning from the reader or the detail screen reloads
        // page 1 so progress and shelf changes show up.
        if (requestCode == BookDetailActivity.requestCodeReadActivity) {
            //跳到阅读界面
            refreshBookSelf()
        } else if (requestCode == requestCodeDetailActivity) {
            //跳到详情界面
            refreshBookSelf()

        }

    }

    /**
     * 刷新已登录成功的书架数据
     * @param isLogin 是否登陆成功
     * @param showLoading 是否展示加载动画
     */
    fun loginUpdate(isLogin: Boolean = true, showLoading: Boolean = true) {
        // Defaults to showing the loading view, unlike refreshBookSelf, which defaults showLoading
        // to false for silent reloads.
        refreshBookSelf(isLogin, showLoading)

    }

    /**
     * 刷新书架
     * @param isLogin 是否登陆成功
     * @param showLoading 是否展示加载动画
     */
    private fun refreshBookSelf(isLogin: Boolean = true, showLoading: Boolean = false) {
        // A logged-out call goes to the sign-in prompt and sends no request.
        if (isLogin) {
            //已登陆

            if (showLoading) {
                updateStatusView(BookDetailActivity.LoadingStatus.Loading)
            }
            // Setting isRefresh makes the result replace the whole list and stop the pull-down
            // indicator.
            isRefresh = true
            // Always page 1, so the result replaces the list rather than extending it.
            val pageDataRequest = BPageRequestBaseBean(1, bselfPageSizeCount)
            presenter!!.queryBookShelf(pageDataRequest, true)
        } else {
            //未登录
            this.notLoginUpdate()
        }
    }

    /**
     * 未登录刷新
     *
     */
    fun notLoginUpdate() {
        // Shows the sign-in prompt and hides the list, loading, empty and failure views.
        updateNotLoginView(false)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The login flag is read again on every change to visible, and the shelf reloads without
        // the loading view. A logged-out state shows the sign-in prompt instead.
        if (isVisibleToUser) {
            refreshBookSelf(PreferenceHelper.getInstance().getBoolean(UserFragment.SHARE_PRE_USER_LOGIN, false), false)
        }
    }


}
