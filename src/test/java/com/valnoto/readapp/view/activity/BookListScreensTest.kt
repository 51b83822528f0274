/*
 * Robolectric tests that open the paged book list screens against the shared TestServer stub. Each
 * test waits until the books arrive, then checks the book count, the load-more footer's text, pull
 * gestures, failure views, and that a tapped row starts BookDetailActivity for its book. Screens
 * are opened through openScreen, polled with waitUntil, and read through the bookCount,
 * loadMoreText and firstBookRow helpers. A path is made to fail with setFailing and is set back to
 * answering within the same test, before the retry or the next load. A list shorter than a page of
 * 20 shows noMore, and a full page shows pullUpForMore.
 */
package com.valnoto.readapp.view.activity

import android.app.Activity
import android.os.SystemClock
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.st.reader.mfydw.R
import com.valnoto.readapp.bean.bclassify.BClassItemPageInfoBean
import com.valnoto.readapp.bean.bclassify.BPageDataBean
import com.valnoto.readapp.bean.book.BookBaseInfoBean
import com.valnoto.readapp.testing.TestServer
import com.valnoto.readapp.testing.bookCount
import com.valnoto.readapp.testing.children
import com.valnoto.readapp.testing.firstBookRow
import com.valnoto.readapp.testing.loadMoreText
import com.valnoto.readapp.testing.openScreen
import com.valnoto.readapp.testing.pull
import com.valnoto.readapp.testing.waitUntil
import com.valnoto.readapp.widget.refreshview.LoadRefreshRecyclerView
import com.valnoto.readapp.widget.refreshview.views.DefaultLoadMoreView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The paged book lists: a class's books, and the store's recommend, free, hot and finished lists
 * (pages of 20 against the stub catalogue of 28 books: 10 free, 17 finished, 4 in class 11).
 */
@RunWith(RobolectricTestRunner::class)
class BookListScreensTest {

    /**
     * Footer text expected once the last page is in; it is compared with loadMoreText, so it must
     * match the footer's string exactly.
     */
    private val noMore = "没有更多了"
    /**
     * Footer text expected while another page can still be loaded.
     */
    private val pullUpForMore = "上拉加载更多"

    @Before
    fun server() {
        // Evaluated only for its side effect of getting the shared stub server before any screen
        // calls it; the value is discarded.
        TestServer.server
    }

    /**
     * Defaults to the list id the store screens share; the class screen passes
     * classifyResultRecyView instead.
     */
    private fun Activity.list(id: Int = R.id.recommendResultRecyView) = findViewById<RecyclerView>(id)

    /** Taps the first book shown and checks the detail screen opens for that book. */
    private fun assertABookOpensItsDetail(activity: Activity, list: RecyclerView) {
        val row = list.firstBookRow()
        // The row's tag holds the bean it was bound from, so the shown title is checked against
        // the same book the click should open.
        val book = row.tag as BookBaseInfoBean
        assertEquals(book.name, row.findViewById<TextView>(R.id.searchBookTitle).text)
        row.performClick()
        // Takes the oldest started intent off the shadow's queue.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(BookDetailActivity::class.java.name, started.component!!.className)
        // The default of -1 makes a missing book id extra fail the comparison instead of matching
        // a zero id.
        assertEquals(book.bookId, started.getLongExtra(BookDetailActivity.keyBookId, -1))
    }

    @Test
    fun aClassListShowsTheClassBooksAndABookOpensItsDetail() {
        // Class 11 has 4 books in the stub, fewer than a page of 20, so the footer must already
        // show noMore.
        val activity = openScreen(BClassifyItemActivity::class.java, "") {
            putExtra(BClassifyItemActivity.INTENT_EXTRA_KEY_CLASS_ID, 11)
            putExtra(BClassifyItemActivity.INTENT_EXTRA_KEY_TITLE_NAME, "玄幻")
        }
        val list = activity.list(R.id.classifyResultRecyView)
        // childCount > 0 is also awaited, so a row is laid out before firstBookRow and the tap use
        // it.
        waitUntil { list.bookCount() == 4 && list.childCount > 0 }
        assertEquals("玄幻", activity.findViewById<TextView>(R.id.topTitleTv).text)
        assertEquals(noMore, list.loadMoreText())
        assertABookOpensItsDetail(activity, list)
    }

    @Test
    fun aFailedFirstPageShowsTheFailureViewAndATapRetries() {
        // Set before the screen opens, so its first page request fails and the failure view shows
        // instead of the list.
        TestServer.server.setFailing("v1/classify/get_channel_class_list", true)
        val activity = openScreen(BClassifyItemActivity::class.java, "") {
            putExtra(BClassifyItemActivity.INTENT_EXTRA_KEY_CLASS_ID, 22)
            putExtra(BClassifyItemActivity.INTENT_EXTRA_KEY_TITLE_NAME, "现言")
        }
        val failure = activity.findViewById<View>(R.id.loadingFailureDetailContainer)
        waitUntil { failure.visibility == View.VISIBLE }
        // Cleared before the tap so the retry succeeds; class 22 then yields 3 books and the list
        // becomes visible.
        TestServer.server.setFailing("v1/classify/get_channel_class_list", false)
        failure.performClick()
        val list = activity.list(R.id.classifyResultRecyView)
        waitUntil { list.bookCount() == 3 && list.visibility == View.VISIBLE }
        assertEquals(View.GONE, failure.visibility)
    }

    @Test
    fun theRecommendListPagesBy20LoadsMoreWhenPulledUpAndRefreshesWhenPulledDown() {
        val activity = openScreen(BRecommendActivity::class.java, "推荐")
        val list = activity.list()
        // The catalogue's 28 books give a full first page of 20, so more can be loaded.
        waitUntil { list.bookCount() == 20 && list.childCount > 0 }
        assertEquals(pullUpForMore, list.loadMoreText())

        // A pull up loads page 2 with 28 - 20 = 8 more books, 28 in all. Because that page holds
        // fewer than 20, the footer switches to noMore.
        list.pull(down = false)
        waitUntil { list.bookCount() == 28 }
        assertEquals(noMore, list.loadMoreText())

        // A pull down reloads page 1 and replaces what is shown, so the count drops back to 20 and
        // the footer resets.
        list.pull(down = true)
        waitUntil { list.bookCount() == 20 }
        assertEquals(pullUpForMore, list.loadMoreText())
        assertABookOpensItsDetail(activity, list)
    }

    @Test
    fun theFreeHotAndFinishedListsShowTheirPagesAndABookOpensItsDetail() {
        // Expected first-page counts: the free list (10) and the finished list (17) are single
        // short pages, and the hot list fills a page of 20.
        for ((screen, count) in listOf(BStoreFreeActivity::class.java to 10, BStoreHotActivity::class.java to 20,
                BStoreOverActivity::class.java to 17)) {
            val activity = openScreen(screen, "书单")
            val list = activity.list()
            waitUntil { list.bookCount() == count && list.childCount > 0 }
            assertEquals("书单", activity.findViewById<TextView>(R.id.topTitleTv).text)
            // A count under 20 means the only page is already the last.
            assertEquals(if (count < 20) noMore else pullUpForMore, list.loadMoreText())
            assertABookOpensItsDetail(activity, list)
            // Only the hot list has a second page; pulling up adds the remaining 8 books, for 28
            // and the noMore footer.
            if (count == 20) {
                list.pull(down = false)
                waitUntil { list.bookCount() == 28 && list.loadMoreText() == noMore }
            }
        }
    }

    // LoadRefreshRecyclerView: given its load-more footer's maker before its adapter, as a screen
    // may, the list takes a finger dragged up over it while it has no footer yet
    @Test
    fun aDragUpOverAListWithoutItsAdapterYetIsTaken() {
        // A bare Activity hosts the list, so no screen code takes part in how the list handles the
        // touches.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = LoadRefreshRecyclerView(host)
        list.layoutManager = LinearLayoutManager(host)
        // The footer's creator is added while the list still has no adapter, which is the state
        // this test covers.
        list.addLoadMoreViewCreator(DefaultLoadMoreView())
        host.setContentView(list)
        waitUntil { list.height > 0 }
        val t = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, 300f, 0))
        // Five moves, each 40 px up and 16 ms after the last, take the finger from y 300 to y 100.
        for (i in 1..5) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, 100f, 300f - i * 40, 0))
        }
        // Nothing is asserted: the test passes as long as the list handles the gesture without
        // throwing.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100f, 100f, 0))
    }

    /** Waits for the list's first page, then fails a pull-down refresh of it; the server answers again after. */
    private fun Activity.failARefresh(path: String, count: Int, id: Int = R.id.recommendResultRecyView): RecyclerView {
        val list = list(id)
        waitUntil { list.bookCount() == count && list.childCount > 0 }
        TestServer.server.setFailing(path, true)
        list.pull(down = true)
        val failed = getString(R.string.view_refresh_refresh_failure_text)
        // The refresh failure banner is a TextView child of the list; it is found by the app's own
        // failure string and awaited until visible.
        waitUntil { list.children.any { (it as? TextView)?.text == failed && it.visibility == View.VISIBLE } }
        TestServer.server.setFailing(path, false)
        // A failed refresh must keep the books already shown rather than clear them.
        assertEquals(count, list.bookCount())
        return list
    }

    @Test
    fun aPageLoadedAfterAFailedRefreshFollowsTheBooksShown() {
        // These two lists hold 28 books. After the failed refresh, a pull up must end at exactly
        // 28 = 20 shown + 8 from page 2, which neither a repeat of page 1 nor a skipped page would
        // give.
        for ((screen, path) in listOf(BRecommendActivity::class.java to "v1/index/recommend", BStoreHotActivity::class.java to "v1/index/hot")) {
            val list = openScreen(screen, "书单").failARefresh(path, 20)
            list.pull(down = false)
            waitUntil { list.loadMoreText() == noMore }
            assertEquals(28, list.bookCount())
        }
        // the free, finished and class lists have one page here: a later page is handed to them as
        // their presenters hand it
        fun laterPage() = BPageDataBean(BClassItemPageInfoBean(2, 20, 21, 2, 1, 0, false, true, true, false),
                mutableListOf(BookBaseInfoBean(901L, "书901", "", "", "作者901", "")))
        val free = openScreen(BStoreFreeActivity::class.java, "书单")
        val freeList = free.failARefresh("v1/index/free", 10)
        // laterPage holds a single book, id 901, so each list handed it grows by exactly one: 10
        // free books + 1 = 11.
        free.getItemResultSuccess(laterPage())
        assertEquals(11, freeList.bookCount())
        val over = openScreen(BStoreOverActivity::class.java, "书单")
        val overList = over.failARefresh("v1/index/whole", 17)
        // 17 finished books + 1 = 18.
        over.getItemResultSuccess(laterPage())
        assertEquals(18, overList.bookCount())
        val classList = openScreen(BClassifyItemActivity::class.java, "") {
            putExtra(BClassifyItemActivity.INTENT_EXTRA_KEY_CLASS_ID, 11)
            putExtra(BClassifyItemActivity.INTENT_EXTRA_KEY_TITLE_NAME, "玄幻")
        }
        val classBooks = classList.failARefresh("v1/classify/get_channel_class_list", 4, R.id.classifyResultRecyView)
        // The class's 4 books + 1 = 5.
        classList.getItemResultSuccess(laterPage())
        assertEquals(5, classBooks.bookCount())
    }
}
