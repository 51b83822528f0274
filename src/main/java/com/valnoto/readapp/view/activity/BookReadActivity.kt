package com.valnoto.readapp.view.activity

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.valnoto.readapp.R.id as ViewIds
import com.valnoto.readapp.ReadApplication
import com.valnoto.readapp.base.activity.MBaseActivity
import com.valnoto.readapp.base.observer.SimpleObserver
import com.valnoto.readapp.base.presenter.IPresenter
import com.valnoto.readapp.bean.book.BookBaseInfoBean
import com.valnoto.readapp.bean.book.ChapterBean
import com.valnoto.readapp.bean.net.BaseResponse
import com.valnoto.readapp.bean.read.ReadRate
import com.valnoto.readapp.bean.read.ReadTime
import com.valnoto.readapp.display.ReadThemes
import com.valnoto.readapp.net.webimpl.BReadApiImpl
import com.valnoto.readapp.net.webimpl.BookCategoryApiImpl
import com.valnoto.readapp.permission.DateUtils
import com.valnoto.readapp.permission.PreferenceHelper
import com.valnoto.readapp.permission.SharedPrefsHolder
import com.valnoto.readapp.presenter2.BasePresenterImpl
import com.valnoto.readapp.presenter2.BookDetailPresenterImpl
import com.valnoto.readapp.toast.Logger
import com.valnoto.readapp.view.bookstore.UserFragment
import com.valnoto.readapp.view.read.NoAimWidget
import com.valnoto.readapp.view.read.OnReadStateChangeListener
import com.valnoto.readapp.viewbiz.IViewBiz
import com.st.reader.mfydw.R
import java.util.Date

/**
 * The reading screen: opens a book at the chapter and page its caller passes (the first chapter
 * when the chapter id is 0), keeps the reading progress and the time read, and gives the caller
 * back the shelf state under BookDetailActivity.keyIsBookSelf.
 */
class BookReadActivity : MBaseActivity<IPresenter>(), OnReadStateChangeListener {

    private var bookId = -1L
    private var bookName = ""
    private var lastChapterId = 0L
    private var pageNumberOfChapter = 0
    private var isBookSelf = false
    private var bookBaseInfo: BookBaseInfoBean? = null

    private var readWidget: NoAimWidget? = null

    /** elapsedRealtime when the screen came to the front. */
    private var readStartTime = 0L

    override fun initInjector(): IPresenter = object : BasePresenterImpl<IViewBiz>() { }

    override fun onCreateActivity() {
        setContentView(R.layout.activity_book_read)
    }

    override fun initData() {
        bookId = intent.getLongExtra(BookDetailActivity.keyBookId, -1L)
        bookName = intent.getStringExtra(BookDetailActivity.keyBookName) ?: ""
        lastChapterId = intent.getLongExtra(BookDetailActivity.keyLastChapterId, 0L)
        pageNumberOfChapter = intent.getIntExtra(BookDetailActivity.keyChapterNumber, 0)
        isBookSelf = intent.getBooleanExtra(BookDetailActivity.keyIsBookSelf, false)
        bookBaseInfo = intent.getParcelableExtra(BookDetailActivity.keyBookBaseInfo)
        // However the screen is left, the caller gets the shelf state back.
        setResult(Activity.RESULT_OK, Intent().putExtra(BookDetailActivity.keyIsBookSelf, isBookSelf))
    }

    override fun bindEvent() {
        super.bindEvent()
        ReadThemes.applyThemeBackground(ReadThemes.THEME_WHITE, findViewById(ViewIds.readContainer))
        findViewById<View>(ViewIds.loadingFailureDetailContainer).setOnClickListener {
            showLoadStatus(true, false)
            readWidget?.retry() ?: loadChapterList()
        }
    }

    override fun firstInitOperate() {
        super.firstInitOperate()
        loadChapterList()
    }

    /**
     * Fetches the book's chapters (a downloaded book's saved ones when that fails), then puts the
     * reading widget in and opens the chapter to read.
     */
    private fun loadChapterList() {
        BookCategoryApiImpl.instance.getBookCategory(bookId, observer = object : SimpleObserver<List<ChapterBean>>() {
            override fun onSuccess(t: List<ChapterBean>) {
                if (t.isEmpty()) {
                    showLoadStatus(false, true)
                    return
                }
                val widget = NoAimWidget(this@BookReadActivity, bookId, bookName, t, this@BookReadActivity)
                readWidget = widget
                findViewById<FrameLayout>(ViewIds.readContainer).addView(widget, 0, FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                // Chapter id 0 (nothing read yet), or one the list lacks: the first chapter.
                widget.openChapter(Math.max(0, t.indexOfFirst { it.chapterId == lastChapterId }), pageNumberOfChapter)
            }

            override fun onError(e: Throwable) {
                Logger.warn("章节列表加载失败：bookId=$bookId", e)
                // A downloaded book reads from the chapters it saved.
                val saved = BookDetailPresenterImpl.getDownloadChapterList(bookId)?.data
                if (saved != null && saved.isNotEmpty()) {
                    onSuccess(saved.map { ChapterBean(it.chapterId, it.title, "", 0) })
                } else {
                    showLoadStatus(false, true)
                }
            }
        })
    }

    private fun showLoadStatus(isLoading: Boolean, isFailure: Boolean) {
        findViewById<View>(ViewIds.loadingContainer).visibility = if (isLoading) View.VISIBLE else View.GONE
        findViewById<View>(ViewIds.loadingFailureDetailContainer).visibility = if (isFailure) View.VISIBLE else View.GONE
    }

    /**
     * Keeps the page shown as the current user's reading progress of the book, with the book's
     * base info (the reading records show it).
     */
    override fun onPageChanged(chapterId: Long, page: Int) {
        showLoadStatus(false, false)
        lastChapterId = chapterId
        pageNumberOfChapter = page
        BReadRecordActivity.insertOrReplaceReadRateOfCurrentUser(ReadRate(ReadApplication.currentUserId, bookId,
                chapterId, page, DateUtils.formatDate(Date(), "yyyy-MM-dd HH:mm:ss"), bookBaseInfo))
        bookBaseInfo?.let { BReadRecordActivity.insertOrReplaceBookBaseInfoOfCurrentUser(it) }
    }

    override fun onLoadChapterFailure(chapterId: Long) {
        showLoadStatus(false, true)
    }

    override fun onResume() {
        super.onResume()
        readStartTime = SystemClock.elapsedRealtime()
    }

    /**
     * Leaving the page: the time read is kept, and when logged in the progress is sent.
     */
    override fun onPause() {
        super.onPause()
        val seconds = (SystemClock.elapsedRealtime() - readStartTime) / 1000
        if (seconds > 0) {
            saveReadTime(seconds)
        }
        if (isLogin()) {
            ReadApplication.uploadReadRate()
        }
    }

    /**
     * Keeps the seconds read as a ReadTime (sent when logged in), adds them to those the stored user
     * info doesn't count yet and flags the user page to show the new total.
     */
    private fun saveReadTime(seconds: Long) {
        val readTime = ReadTime(null, ReadApplication.currentUserId, bookId, seconds,
                DateUtils.formatDate(Date(), "yyyy-MM-dd HH:mm:ss"))
        BReadRecordActivity.insertOrReplaceReadTimeCurrentUser(readTime)
        SharedPrefsHolder.putLong(SharedPrefsHolder.prefs, this, ReadApplication.KEY_TOTAL_READ_TIME,
                ReadApplication.getTotalReadTimeToSharePreference() + seconds)
        PreferenceHelper.getInstance().putBoolean("share_pre_update_read_time ", true)
        if (isLogin()) {
            BReadApiImpl.instance.postReadTime(readTime, SimpleObserver<BaseResponse>())
        }
    }

    private fun isLogin() = PreferenceHelper.getInstance().getBoolean(UserFragment.SHARE_PRE_USER_LOGIN, false)
}
