/*
 * Opens the rank screen the way the store's category bar would and checks it against the stub
 * server's ranks: four pages with tabs, each page a refresh list tagged with its rank id, which
 * rankList finds inside the pager. A list loads 20 books at first and the rest on a pull from the
 * bottom; tapping a tab moves the pager, and tapping a book row starts the detail screen with that
 * book's id. Loads run in the background, so each action is followed by waitUntil.
 */
package com.valnoto.readapp.view.activity

import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.st.reader.mfydw.R
import com.valnoto.readapp.bean.book.BookBaseInfoBean
import com.valnoto.readapp.testing.TestServer
import com.valnoto.readapp.testing.bookCount
import com.valnoto.readapp.testing.firstBookRow
import com.valnoto.readapp.testing.loadMoreText
import com.valnoto.readapp.testing.openScreen
import com.valnoto.readapp.testing.pull
import com.valnoto.readapp.testing.tabs
import com.valnoto.readapp.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The rank screen against the stub catalogue's ranks (人气榜 28 books, 完结榜 17, ...). */
@RunWith(RobolectricTestRunner::class)
class BAmongActivityTest {

    @Before
    fun server() {
        // Sets the server URL property before the screen makes its first request.
        TestServer.server
    }

    private fun open(): BAmongActivity {
        val activity = openScreen(BAmongActivity::class.java, "排行")
        // The pages come from a server answer, so the test waits until all four exist.
        waitUntil { activity.findViewById<ViewPager>(R.id.viewPager).adapter!!.count == 4 }
        return activity
    }

    private fun tabs(activity: BAmongActivity): List<TextView> = activity.findViewById<ViewGroup>(R.id.amongTabView).tabs()

    /** The book list of a rank's page (a page's list carries its rank's id). */
    private fun rankList(activity: BAmongActivity, rankId: Int): RecyclerView =
            activity.findViewById<ViewPager>(R.id.viewPager).findViewWithTag(rankId)

    @Test
    fun ranksAsPagesEachWithItsBooksAndLoadMoreAndABookOpensItsDetail() {
        val activity = open()
        assertEquals("排行", activity.findViewById<TextView>(R.id.topTitleTv).text)
        assertEquals(listOf("人气榜", "完结榜", "字数榜", "新书榜"), tabs(activity).map { it.text.toString() })
        var list = rankList(activity, 1)
        // The first load holds 20 of the 28 books, and the rows must be laid out before the pull
        // can reach the bottom.
        waitUntil { list.bookCount() == 20 && list.childCount > 0 }

        list.pull(down = false)
        // The second load brings the remaining 8, and the footer then reports that there are no
        // more books.
        waitUntil { list.bookCount() == 28 }
        assertEquals("没有更多了", list.loadMoreText())

        tabs(activity)[1].performClick()
        waitUntil { activity.findViewById<ViewPager>(R.id.viewPager).currentItem == 1 }
        // Tab index 1 shows rank id 2: each rank id is one more than its tab index.
        list = rankList(activity, 2)
        waitUntil { list.bookCount() == 17 && list.childCount > 0 }
        val row = list.firstBookRow()
        row.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(BookDetailActivity::class.java.name, started.component!!.className)
        // The row's tag is the book it shows, and that book's id must arrive as the extra; -1
        // stands for the extra being absent.
        assertEquals((row.tag as BookBaseInfoBean).bookId, started.getLongExtra(BookDetailActivity.keyBookId, -1))
    }

    @Test
    fun aRankShownAgainAfterOthersStillShowsItsBooks() {
        val activity = open()
        waitUntil { rankList(activity, 1).bookCount() == 20 }
        // Two ranks on, the first rank's page is let go (one page is kept on either side).
        for (tab in 1..2) {
            tabs(activity)[tab].performClick()
            waitUntil { rankList(activity, tab + 1).bookCount() > 0 }
        }
        // After tabs 1 and 2 the pager sits on index 2, so page 0 was destroyed and is rebuilt
        // here; it must load its 20 books again and be visible.
        tabs(activity)[0].performClick()
        waitUntil { activity.findViewById<ViewPager>(R.id.viewPager).currentItem == 0 }
        assertEquals(20, rankList(activity, 1).bookCount())
        assertEquals(View.VISIBLE, rankList(activity, 1).visibility)
    }
}
