/*
 * Shows one book's detail page and routes its actions to the presenter. initData resolves the book
 * id either from a parcelled BookBaseInfoBean extra or from a plain id extra. firstInitOperate
 * then asks the presenter for the detail and the recommendations while three view groups show
 * their loading state. The presenter answers through the IBookDetailViewBiz callbacks, which
 * switch each group to Success or Failure and store the book beans that later click handlers read.
 * Buttons call presenter methods, the presenter calls back skipRead or skipCategoryList to open
 * other screens, and results from the reading and login screens come back through
 * onActivityResult.
 */
package com.valnoto.readapp.view.activity

import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.valnoto.readapp.R.id as ViewIds
import com.valnoto.readapp.ReadApplication
import com.valnoto.readapp.adapter.BDetailRecommendAdapter
import com.valnoto.readapp.adapter.BDetailTagsAdapter
import com.valnoto.readapp.base.activity.MBaseActivity
import com.valnoto.readapp.presenter.IBookDetailPresenter
import com.valnoto.readapp.viewbiz.IBookDetailViewBiz
import com.valnoto.readapp.bean.book.BookBaseInfoBean
import com.valnoto.readapp.bean.book.BookInfosBean
import com.valnoto.readapp.bean.book.BookReadInfoBean
import com.valnoto.readapp.bean.book.BookTagBean
import com.valnoto.readapp.bean.book.ChapterBean
import com.valnoto.readapp.bean.read.ReadRate
import com.valnoto.readapp.dao.DbHelper
import com.valnoto.readapp.dao.ReadRateDao
import com.valnoto.readapp.permission.DateUtils
import com.valnoto.readapp.permission.PreferenceHelper
import com.valnoto.readapp.permission.SharedPrefsHolder
import com.valnoto.readapp.toast.Logger
import com.valnoto.readapp.presenter2.BookDetailPresenterImpl
import com.valnoto.readapp.view.bookstore.UserFragment
import com.valnoto.readapp.widget.extendtouch.ExpandClickAreaHelper
import com.valnoto.readapp.widget.refreshview.base.RefreshRecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.st.reader.mfydw.R
import java.util.Date

/**
 * View half of an MVP pair: initInjector supplies the presenter that the base class keeps in
 * mPresenter, and every server or database action below goes through it, with results arriving in
 * the override callbacks.
 */
class BookDetailActivity : MBaseActivity<IBookDetailPresenter>(),IBookDetailViewBiz{
    override fun onCreateActivity() {
       setContentView(R.layout.activity_book_detail)
    }
    override fun initInjector(): IBookDetailPresenter {
        return BookDetailPresenterImpl()
    }
    /**
     * Intent and bundle keys shared with the reading, category and detail screens, so senders and
     * receivers must use the same constants.
     */
    companion object{
        val keyBookBaseInfo= "bookBaseInfo"
        val keyBookId = "mBookId"
        val keyBookName = "bookName"
        val keyBookIntro = "bookIntro"
        val keyBookCover = "bookCover"
        val keyLastChapterId = "lastChapterId"
        val keyChapterNumber = "pagerNumberOfChapter"
        val keyIsBookSelf = "isBookSelf"
        /**
         * Passed as the count to every refreshRecommend call, from the first load as well as the
         * two refresh buttons.
         */
        val recommendBookSize = 3
        /**
         * Request code for the reading screen; onActivityResult matches on it to read back whether
         * the book is on the shelf.
         */
        val requestCodeReadActivity = 100

    }
    private val tag = javaClass.simpleName
    /**
     * -1 marks an unknown book: firstInitOperate and most click handlers act only when the id is
     * greater than -1.
     */
    private var mBookId = -1L
    private var mBookName:String? = null
    private var mBookIntro:String? = null

    /**
     * Set only in getBookDetailSuccess, so handlers that read these fields depend on the detail
     * having loaded first.
     */
    private lateinit var bookInfosBean: BookInfosBean
    private lateinit var bookBaseInfo : BookBaseInfoBean
    private lateinit var bookReadInfo : BookReadInfoBean
    private lateinit var tagAdapter :BDetailTagsAdapter
    private lateinit var recommendAdapter :BDetailRecommendAdapter


    /**
     * A full BookBaseInfoBean extra takes priority and also fills bookBaseInfo; otherwise only the
     * id is read, with a fixed default when the extra is absent.
     */
    override fun initData() {
        if(intent.hasExtra(BookDetailActivity.keyBookBaseInfo)){
            bookBaseInfo = intent.getParcelableExtra<BookBaseInfoBean>(BookDetailActivity.keyBookBaseInfo)
            mBookId = bookBaseInfo.bookId
        }else{
            mBookId = intent.getLongExtra(BookDetailActivity.keyBookId,1000)
        }
        tagAdapter = BDetailTagsAdapter(this, mutableListOf<BookTagBean>())
        // Recommended items carry their BookBaseInfoBean in the view tag, so a tap opens another
        // instance of this screen with that bean as the base-info extra.
        recommendAdapter = BDetailRecommendAdapter(this, mutableListOf<BookBaseInfoBean>(), View.OnClickListener { v ->
            when (v!!.id) {
                ViewIds.bookSelfContent1
                , ViewIds.bookSelfContent2
                , ViewIds.bookSelfContent3 -> {
                    var intent = Intent(this, BookDetailActivity::class.java)
                    intent.putExtra(BookDetailActivity.keyBookBaseInfo, v.tag as BookBaseInfoBean)
                    startActivity(intent)
                }
            }
        })
    }
    /**
     * Sets up list layouts and click handlers only; data reaches the adapters later through the
     * presenter callbacks.
     */
    override fun bindEvent() {
        super.bindEvent()
        //绑定解析Adapter及样式
        var mFlexLayoutManager = FlexboxLayoutManager(this, FlexDirection.ROW)
        // Tags flow left to right and wrap onto new rows instead of scrolling sideways.
        mFlexLayoutManager.setJustifyContent(JustifyContent.FLEX_START)
        mFlexLayoutManager.setFlexWrap(FlexWrap.WRAP);
        findViewById<RefreshRecyclerView>(ViewIds.tagRecyclerView).setLayoutManager(mFlexLayoutManager)

        findViewById<RefreshRecyclerView>(ViewIds.tagRecyclerView).setAdapter(tagAdapter)
        //绑定推荐Adapter及样式
        findViewById<RefreshRecyclerView>(ViewIds.recommendRecyclerView).setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false))
        findViewById<RefreshRecyclerView>(ViewIds.recommendRecyclerView).setAdapter(recommendAdapter)

        // Download is handed straight to the presenter with the current id; this screen shows no
        // result of it.
        findViewById<ImageView>(ViewIds.downloadImg).setOnClickListener {
            if(mBookId>-1){
                mPresenter!!.downLoadBook(mBookId)
            }
        }
        // Looks up this user's saved reading progress for the book, then asks the presenter to
        // start reading from it.
        findViewById<TextView>(ViewIds.startReadTv).setOnClickListener {
            if(mBookId>-1){

                //跳转到阅读页面
                var readRateList = DbHelper.getInstance().getDaoSession().getReadRateDao().queryBuilder()
                        .where(ReadRateDao.Properties.BookId.eq(bookInfosBean.bookbaseInfo.bookId)
                                , ReadRateDao.Properties.UserId.eq(if(PreferenceHelper.instance.getBoolean(UserFragment.SHARE_PRE_USER_LOGIN,false)) SharedPrefsHolder.getLong(SharedPrefsHolder.prefs, ReadApplication.instance, "user_id", 0) else 0L)
                        )
                        .build().list()
                // The first stored ReadRate wins; with none, a new one is built from the loaded
                // read info. For example, a logged-out user with no record gets user id 0,
                // readChapterId or 0, readNumberOfChapter, and lastedUpdate or the current time in
                // yyyy-MM-dd HH:mm:ss.
                var readRate:ReadRate = if(readRateList.size>0) readRateList.get(0) else ReadRate(if(PreferenceHelper.instance.getBoolean(UserFragment.SHARE_PRE_USER_LOGIN,false)) SharedPrefsHolder.getLong(SharedPrefsHolder.prefs, ReadApplication.instance, "user_id", 0) else 0,bookInfosBean.bookbaseInfo.bookId,bookInfosBean.bookReadInfo.readChapterId?:0
                        ,bookInfosBean.bookReadInfo.readNumberOfChapter,bookInfosBean.bookReadInfo.lastedUpdate?:
                        DateUtils.formatDate(Date(),"yyyy-MM-dd HH:mm:ss"),bookBaseInfo)


                Logger.info("阅读的书籍ID:$mBookId,章节ID:${readRate.chapterId}，章节的阅读页码：${readRate.lastReadPageNum},最近的更新时间：${readRate.updateTime}")
                // The shelf flag becomes true only when isBookSelf is above 0; a null read info or
                // flag counts as 0, meaning not on the shelf.
                mPresenter!!.startRead(mBookId,bookInfosBean.bookbaseInfo.name,readRate.chapterId,readRate.lastReadPageNum,(bookInfosBean.bookReadInfo?.isBookSelf?:0)>0)
            }

        }
        findViewById<TextView>(ViewIds.addBookSelfTv).setOnClickListener {
            if(mBookId>-1){

                // Shelf changes need a login. Without one, the login screen opens with
                // requestCodeLogin and the toggle is skipped; a successful login reloads the
                // detail in onActivityResult.
                if(!PreferenceHelper.instance.getBoolean(UserFragment.SHARE_PRE_USER_LOGIN,false)){
                    var intent = Intent(this,LoginActivity::class.java)
                    startActivityForResult(intent, BookSelfFragment.requestCodeLogin)
                    return@setOnClickListener
                }

                // Toggles by the cached flag: a positive value removes the book, and anything else
                // adds the whole BookInfosBean. The add and delete callbacks then update the flag
                // and the label.
                if(bookReadInfo.isBookSelf>0){
                    mPresenter!!.deleteBookToBookSelf(mBookId)

                }else{
                    mPresenter!!.addBookToBookSelf(bookInfosBean)

                }
            }
        }
        // Opens the chapter list through the presenter, which calls back skipCategoryList with the
        // id and name.
        findViewById<TextView>(ViewIds.bookCategoryTv).setOnClickListener {
            if(mBookId>-1){
                mPresenter!!.skipCategoryPager(mBookId,bookInfosBean.bookbaseInfo.name)

            }
        }
        // Asks for a new recommendation batch but leaves the current list showing until
        // getBookRecommendSuccess or getBookRecommendError.
        findViewById<LinearLayout>(ViewIds.recommendRefresh).setOnClickListener {
            mPresenter!!.refreshRecommend(mBookId, recommendBookSize)
        }
        findViewById<ImageView>(ViewIds.backImg).setOnClickListener {
            finish()
        }
        // Enlarges the back icon's touch area so the small image is easier to hit.
        ExpandClickAreaHelper.expandBackImgDefaultArea(findViewById(ViewIds.backImg))
        // Tapping the detail failure view retries the detail request after switching back to the
        // loading state.
        findViewById<LinearLayout>(ViewIds.loadingFailureDetailContainer).setOnClickListener {
            loadDetailViewConfig(LoadingStatus.Loading)
            mPresenter!!.showBookDetail(mBookId)
        }
        // Same retry pattern for the recommendation section only.
        findViewById<LinearLayout>(ViewIds.recommendFailureContainer).setOnClickListener {
            loadRecommendViewConfig(LoadingStatus.Loading)
            mPresenter!!.refreshRecommend(mBookId, recommendBookSize)

        }
    }

    /**
     * With a valid id all three sections show loading and both requests start in parallel.
     * Otherwise everything goes straight to Failure, and the error callbacks run with a Throwable
     * naming the bad id.
     */
    override fun firstInitOperate() {
        super.firstInitOperate()
        if (mBookId > -1) {
            loadDetailViewConfig(LoadingStatus.Loading);
            loadBaseInfoViewConfig(LoadingStatus.Loading);
            loadRecommendViewConfig(LoadingStatus.Loading);
            mPresenter!!.showBookDetail(mBookId);
            mPresenter!!.refreshRecommend(mBookId, recommendBookSize);
        } else {
            loadDetailViewConfig(LoadingStatus.Failure);
            loadBaseInfoViewConfig(LoadingStatus.Failure);
            loadRecommendViewConfig(LoadingStatus.Failure);
            getBookDetailError(Throwable("bookId=" + mBookId));
            getBookRecommendError(Throwable("bookId=" + mBookId));
        }
    }

    /**
     * Base info has no spinner of its own: Loading and Failure both hide baseInfoContainer and
     * show loadingFailureBaseInfoContainer, and only Success reverses them.
     */
    private fun loadBaseInfoViewConfig(status: LoadingStatus) {
        when (status) {
            LoadingStatus.Loading -> {
                findViewById<LinearLayout>(ViewIds.baseInfoContainer).setVisibility(View.GONE);
                findViewById<LinearLayout>(ViewIds.loadingFailureBaseInfoContainer).setVisibility(View.VISIBLE);
            }
            LoadingStatus.Failure -> {
                findViewById<LinearLayout>(ViewIds.baseInfoContainer).setVisibility(View.GONE);
                findViewById<LinearLayout>(ViewIds.loadingFailureBaseInfoContainer).setVisibility(View.VISIBLE);
            }
            LoadingStatus.Success -> {
                findViewById<LinearLayout>(ViewIds.loadingFailureBaseInfoContainer).setVisibility(View.GONE);
                findViewById<LinearLayout>(ViewIds.baseInfoContainer).setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Each state leaves exactly one of the content, spinner and failure views visible, so callers
     * never need to hide views themselves.
     */
    private fun loadDetailViewConfig(status: LoadingStatus) {
        when (status) {
            LoadingStatus.Loading -> {
                findViewById<LinearLayout>(ViewIds.detailContainer).setVisibility(View.GONE);
                findViewById<LinearLayout>(ViewIds.loadingFailureDetailContainer).setVisibility(View.GONE);
                findViewById<FrameLayout>(ViewIds.loadingContainer).setVisibility(View.VISIBLE);
            }
            LoadingStatus.Failure -> {
                findViewById<LinearLayout>(ViewIds.detailContainer).setVisibility(View.GONE);
                findViewById<FrameLayout>(ViewIds.loadingContainer).setVisibility(View.GONE);
                findViewById<LinearLayout>(ViewIds.loadingFailureDetailContainer).setVisibility(View.VISIBLE);
            }
            LoadingStatus.Success -> {
                findViewById<LinearLayout>(ViewIds.detailContainer).setVisibility(View.VISIBLE);
                findViewById<FrameLayout>(ViewIds.loadingContainer).setVisibility(View.GONE);
                findViewById<LinearLayout>(ViewIds.loadingFailureDetailContainer).setVisibility(View.GONE);
            }
        }
    }

    /**
     * 刷新推荐视图
     */
    private fun loadRecommendViewConfig(status: LoadingStatus ) {
        when (status) {
            LoadingStatus.Loading -> {
                findViewById<RefreshRecyclerView>(ViewIds.recommendRecyclerView).setVisibility(View.GONE);
                findViewById<LinearLayout>(ViewIds.recommendFailureContainer).setVisibility(View.GONE);
                findViewById<FrameLayout>(ViewIds.loadingRecommendContainer).setVisibility(View.VISIBLE);
            }
            LoadingStatus.Failure -> {
                findViewById<RefreshRecyclerView>(ViewIds.recommendRecyclerView).setVisibility(View.GONE);
                findViewById<FrameLayout>(ViewIds.loadingRecommendContainer).setVisibility(View.GONE);
                findViewById<LinearLayout>(ViewIds.recommendFailureContainer).setVisibility(View.VISIBLE);
            }
            LoadingStatus.Success -> {
                findViewById<RefreshRecyclerView>(ViewIds.recommendRecyclerView).setVisibility(View.VISIBLE);
                findViewById<LinearLayout>(ViewIds.recommendFailureContainer).setVisibility(View.GONE);
                findViewById<FrameLayout>(ViewIds.loadingRecommendContainer).setVisibility(View.GONE);
            }
        }
    }

    /**
     * The three display states that each load*ViewConfig method maps onto visibility.
     */
    enum class LoadingStatus {
        Loading,
        Success,
        Failure;
    }

    /**IBookDetailViewBiz*/
    override fun getBookDetailSuccess(bookInfosBean: BookInfosBean) {
        // Views switch to Success before the fields below are assigned. latestChapterInfo must be
        // non-null for refreshLastedChapterInfo.
        loadDetailViewConfig(LoadingStatus.Success)
        loadBaseInfoViewConfig(LoadingStatus.Success)

        this.bookInfosBean = bookInfosBean
        bookBaseInfo = bookInfosBean.bookbaseInfo
        bookReadInfo = bookInfosBean.bookReadInfo
        var chapterInfo = bookInfosBean.latestChapterInfo
        // A null tag list becomes empty, so refreshTagsInfo clears any old tags instead of
        // failing.
        var bookTagsList = bookInfosBean.tags?: mutableListOf<BookTagBean>()

        refreshBaseInfo(bookBaseInfo)
        refreshReadInfo(bookReadInfo)
        refreshLastedChapterInfo(chapterInfo)
        refreshTagsInfo(bookTagsList)

    }
    /**
     * Glide shows the default cover while loading and again if the URL fails or is missing.
     */
    private fun refreshBaseInfo(bean:BookBaseInfoBean){
        Glide.with(this)
                .asDrawable()
                .apply(RequestOptions.placeholderOf(R.drawable.img_cover_default))
                .apply(RequestOptions.errorOf(R.drawable.img_cover_default))
                .load(bean.coverUrl)
                .into(findViewById<ImageView>(ViewIds.bookDetailIcon))
        findViewById<TextView>(ViewIds.bookTitle).setText(bean.name)
        // Only complete == 1 gets the finished label; any other value gets the unfinished one.
        findViewById<TextView>(ViewIds.finishWriteTv).setText(if(bean.complete == 1) "已完结" else "未完结")
        findViewById<TextView>(ViewIds.bookIntro).setText(bean.introduce)
        findViewById<TextView>(ViewIds.bookTag).setText(bean.tag)
        findViewById<TextView>(ViewIds.authTv).setText(bean.author)
        findViewById<TextView>(ViewIds.wordTv).setText(bean.words)
    }
    /**
     * Drives both button labels from the read info. It runs on detail load and after returning
     * from the reading screen.
     */
    private fun refreshReadInfo(bean:BookReadInfoBean){
        if(bean.isBookSelf>0){
            findViewById<TextView>(ViewIds.addBookSelfTv).setText(getString(R.string.acty_bdetail_shift_out_bself))
        }else{
            findViewById<TextView>(ViewIds.addBookSelfTv).setText(getString(R.string.acty_bdetail_add_bself))
        }
        // A positive readNumberOfChapter means reading has begun, so the button says continue; 0
        // or less says start.
        if(bean.readNumberOfChapter>0){
            findViewById<TextView>(ViewIds.startReadTv).setText(getString(R.string.acty_bdeatil_continue_read))
        }else{
            findViewById<TextView>(ViewIds.startReadTv).setText(getString(R.string.acty_bdetail_start_read))
        }
    }
    /**
     * Fills the latest-chapter title and digest; the caller must pass a non-null ChapterBean.
     */
    private fun refreshLastedChapterInfo(bean:ChapterBean){
        findViewById<TextView>(ViewIds.lastedChapterNameTv).setText(bean.title)
        findViewById<TextView>(ViewIds.lastedChapterIntroTv).setText(bean.digest)
    }
    /**
     * Replaces the adapter's contents in place rather than swapping the list, then has the adapter
     * redraw.
     */
    private fun refreshTagsInfo(list:List<BookTagBean>){
        tagAdapter.dataList.clear()
        tagAdapter.dataList.addAll(list)
        tagAdapter.refreshData()
    }
    /**
     * Hides the detail and base-info sections behind their failure views; tapping the detail
     * failure view retries.
     */
    override fun getBookDetailError(e: Throwable) {
        Logger.error("获取书本详情出错")
        e.printStackTrace()
        loadDetailViewConfig(LoadingStatus.Failure)
        loadBaseInfoViewConfig(LoadingStatus.Failure)
    }

    /**
     * Assigns the presenter's list to the adapter directly rather than copying it, then redraws
     * the whole list.
     */
    override fun getBookRecommendSuccess(bookBaseInfoBeans: MutableList<BookBaseInfoBean>) {
        Logger.info("getBookRecommendSuccess() perform")
        loadRecommendViewConfig(LoadingStatus.Success);
        recommendAdapter.mDataList = bookBaseInfoBeans;
        recommendAdapter.notifyDataSetChanged();
    }

    override fun getBookRecommendError(e: Throwable) {
        Logger.error("获取推荐书籍出错");
        e.printStackTrace();
        loadRecommendViewConfig(LoadingStatus.Failure)
    }

    /**
     * Updates the label and the cached flag together, so the next tap on the shelf button removes
     * the book.
     */
    override fun addBookSuccess(bookId: Long) {
        findViewById<TextView>(ViewIds.addBookSelfTv).setText(getString(R.string.acty_bdetail_shift_out_bself))
        bookReadInfo.setIsBookSelf(1)
    }

    /**
     * Forces the flag to 0 so the next tap tries the add again; the label is left unchanged.
     */
    override fun addBookError(e: Throwable) {
        //添加失败
        Toast.makeText(this, "添加至书架失败," + "请稍后重试", Toast.LENGTH_LONG).show()
        bookReadInfo.isBookSelf = 0
        Logger.error("添加至书架失败:" + "e=" + e.message);
        e.printStackTrace();
    }

    /**
     * Besides resetting the label and flag, clears the current user's read records for every
     * removed id.
     */
    override fun deleteBookSuccess(deleteBookList: List<Long>) {
        Logger.info("deleteBookSuccess() perform")
        findViewById<TextView>(ViewIds.addBookSelfTv).setText(getString(R.string.acty_bdetail_add_bself))
        bookReadInfo.setIsBookSelf(0)
        BReadRecordActivity.clearReadRecordOfCurrentUserToBookIdList(deleteBookList)
    }

    /**
     * Removal failed, so the label is left as is and the next tap retries the removal.
     */
    override fun deleteBookError(e: Throwable) {
        Toast.makeText(this, "移出书架失败," + "请稍后重试", Toast.LENGTH_LONG).show()
        Logger.error("移出书架失败：e=" + e.message)
        e.printStackTrace()
        // removal failed, so the book is still on the shelf
        bookReadInfo.setIsBookSelf(1)
    }



    /**
     * Called by the presenter after startRead; the reading screen gets the id, name, chapter,
     * page, shelf flag and base info, and is started for a result so the shelf state can be read
     * back.
     */
    override fun skipRead(bookId: Long, chapterId: Long, bookName: String, pageNumberToChapter: Int, isBookSelf: Boolean) {
        var intent = Intent(this, BookReadActivity::class.java)
        intent.putExtra(BookDetailActivity.keyBookId, bookId)
        intent.putExtra(BookDetailActivity.keyBookName, bookName)
        intent.putExtra(BookDetailActivity.keyLastChapterId, chapterId)
        intent.putExtra(BookDetailActivity.keyChapterNumber, pageNumberToChapter)
        intent.putExtra(BookDetailActivity.keyIsBookSelf, isBookSelf)
        // The same key set on the reading screen as initData reads here, so the receiving screen
        // can take the full bean.
        intent.putExtra(BookDetailActivity.keyBookBaseInfo, bookBaseInfo)
        startActivityForResult(intent, BookDetailActivity.requestCodeReadActivity)
    }



    /**
     * The category screen is started without a result, so nothing here changes after it closes.
     */
    override fun skipCategoryList(bookId: Long, bookName: String) {
        var intent = Intent(this, BookCategoryActivity::class.java)
        intent.putExtra(BookDetailActivity.keyBookId, bookId)

        intent.putExtra(BookDetailActivity.keyBookName, bookName)
        intent.putExtra(BookDetailActivity.keyBookBaseInfo, bookBaseInfo)
        startActivity(intent)
    }
    /**生命周期*/

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        // Only the id is saved; the bean fields are not, and must be fetched again.
        outState!!.putLong(keyBookId, mBookId)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        // Restores the id before the base class runs its own restore step.
        mBookId = savedInstanceState!!.getLong(keyBookId)
        super.onRestoreInstanceState(savedInstanceState)
    }
    /**
     * Two separate request codes: the reading screen reports the shelf state, and a successful
     * login triggers a reload.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if(requestCode == requestCodeReadActivity){

            // A missing result Intent or extra counts as false, so the book is marked as not on
            // the shelf.
            var isBookSelf = data?.getBooleanExtra(keyIsBookSelf,false) ?: false
            bookReadInfo?.apply {
                this.isBookSelf = if(isBookSelf) 1 else 0
            }
            refreshReadInfo(bookReadInfo)
            Logger.info("是否添加到书架："+ bookReadInfo.isBookSelf)
        }
        // Only a matching login result code counts; cancelling the login leaves the page as it
        // was.
        if (requestCode == BookSelfFragment.requestCodeLogin
                && resultCode == LoginActivity.RESULT_CODE_LOGIN) {

            // Reloads the detail so the read info reflects the now logged-in user.
            mPresenter!!.showBookDetail(mBookId)
        }
    }


}
