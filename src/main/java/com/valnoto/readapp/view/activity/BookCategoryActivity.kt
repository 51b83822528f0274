/*
 * Shows a book's chapter list and opens the reader at the chapter the user taps. The book name and
 * base info come from the launching intent in onCreateActivity, and the book id is read in
 * initData. initData also builds the adapter, and bindEvent then attaches it to the recycler view.
 * firstInitOperate asks the presenter for the chapters, which come back through
 * refreshChapterList. Back closes the screen, and the bookmark icon is handed to the presenter.
 */
package com.valnoto.readapp.view.activity

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import com.valnoto.readapp.R.id as ViewIds
import com.valnoto.readapp.adapter.ChapterListAdapter
import com.valnoto.readapp.base.activity.MBaseActivity
import com.valnoto.readapp.presenter.IBCategoryPresenter
import com.valnoto.readapp.viewbiz.IBCategoryViewBiz
import com.valnoto.readapp.bean.book.BookBaseInfoBean
import com.valnoto.readapp.bean.book.ChapterBean
import com.valnoto.readapp.presenter2.BCategoryPresenterImpl
import com.valnoto.readapp.toast.Logger
import com.valnoto.readapp.widget.extendtouch.ExpandClickAreaHelper
import com.valnoto.readapp.widget.refreshview.base.RefreshRecyclerView
import com.st.reader.mfydw.R

class BookCategoryActivity : MBaseActivity<IBCategoryPresenter>(), IBCategoryViewBiz {

    private val TAG = BookCategoryActivity::class.java.simpleName

    /**
     * Stays -1 until initData reads the intent extra.
     */
    private var bookId = -1L

    /**
     * Never reassigned here, so refreshCategory always receives -1.
     */
    private var size = -1L

    private lateinit var bookName: String

    private lateinit var bookBaseInfo: BookBaseInfoBean

    private lateinit var categoryAdapter: ChapterListAdapter

    override fun initInjector(): IBCategoryPresenter = BCategoryPresenterImpl()

    override fun onCreateActivity() {
        setContentView(R.layout.activity_book_category)
        bookName = intent.getStringExtra(BookDetailActivity.keyBookName)
        bookBaseInfo = intent.getParcelableExtra(BookDetailActivity.keyBookBaseInfo)
    }

    override fun initData() {
        Logger.log("initData() perform")
        // Must be assigned before bindEvent runs, because bindEvent reads this lateinit adapter
        // and would throw if it were unset.
        categoryAdapter = ChapterListAdapter(this, ArrayList(), View.OnClickListener { view ->
            val bookReadIntent = Intent(this@BookCategoryActivity, BookReadActivity::class.java)
            // The adapter maps the tapped row view back to its chapter. The lambda reads
            // categoryAdapter only on click, after it has been assigned.
            val chapterBean = categoryAdapter.getChapterBean(view!!)
            bookReadIntent.putExtra(BookDetailActivity.keyBookId, bookId)
            bookReadIntent.putExtra(BookDetailActivity.keyBookName, bookName)
            // The tapped chapter's id is sent as the last chapter id, so the reader opens at that
            // chapter.
            bookReadIntent.putExtra(BookDetailActivity.keyLastChapterId, chapterBean!!.chapterId)
            bookReadIntent.putExtra(BookDetailActivity.keyBookBaseInfo, bookBaseInfo)
            startActivity(bookReadIntent)
        })
        // If the launching intent has no book id, this falls back to 1000.
        bookId = intent.getLongExtra(BookDetailActivity.keyBookId, 1000L)
    }

    override fun bindEvent() {
        super.bindEvent()
        findViewById<RefreshRecyclerView>(ViewIds.categoryRecyclerView).apply {
            layoutManager = LinearLayoutManager(this@BookCategoryActivity)

            // The header gets the recycler as its layout parent so its layout params resolve, but
            // it is not attached (false). addHeaderView attaches it below.
            val headerView = layoutInflater.inflate(R.layout.adapter_acty_bcategory_recy_item_first, findViewById(ViewIds.categoryRecyclerView), false)

            adapter = categoryAdapter

            addHeaderView(headerView)
        }

        findViewById<ImageView>(ViewIds.backImg).setOnClickListener {
            finish()
        }

        findViewById<ImageView>(ViewIds.bookmarkImg).setOnClickListener { mPresenter!!.skipBookMark() }

        ExpandClickAreaHelper.expandBackImgDefaultArea(findViewById<ImageView>(ViewIds.backImg))
    }

    override fun firstInitOperate() {
        super.firstInitOperate()
        mPresenter!!.refreshCategory(bookId, size)
    }

    override fun refreshChapterList(chapterList: MutableList<ChapterBean>) {
        Logger.log("refreshChapterList() perform")
        // Replaces the whole list and redraws every row rather than merging the new chapters.
        categoryAdapter.dataList = chapterList
        categoryAdapter.notifyDataSetChanged()
    }

    override fun skipBookMark() {
        Logger.log("skipBookMark() perform")
    }

    override fun skipReadToSelectChapter(chapterId: Long) {
        Logger.log("skipReadToSelectChapter() perform")
    }

    override fun getCategoryError(e: Throwable) {

    }
}
