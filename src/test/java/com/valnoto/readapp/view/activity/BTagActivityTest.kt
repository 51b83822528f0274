/*
 * Tests the tag screen against the stub catalogue: its tabs list the tags, selecting a tag reloads
 * the book list, and a book row opens the detail. The second test builds a HorizontalTabView on
 * its own with a tabWidth attribute and checks the laid-out tab positions. The bookCount,
 * firstBookRow, loadMoreText and tabs helpers come from the testing package.
 */
package com.valnoto.readapp.view.activity

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.TextView
import com.st.reader.mfydw.R
import com.valnoto.readapp.bean.book.BookBaseInfoBean
import com.valnoto.readapp.testing.TestServer
import com.valnoto.readapp.testing.bookCount
import com.valnoto.readapp.testing.firstBookRow
import com.valnoto.readapp.testing.loadMoreText
import com.valnoto.readapp.testing.openScreen
import com.valnoto.readapp.testing.tabs
import com.valnoto.readapp.testing.waitUntil
import com.valnoto.readapp.util.display.DensityUtil
import com.valnoto.readapp.view.widget.HorizontalTabView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The tag screen against the stub catalogue's tags (热血 has 5 books, 成长 12). */
@RunWith(RobolectricTestRunner::class)
class BTagActivityTest {

    @Before
    fun server() {
        // Only the access matters, so the stub server exists before the screen loads.
        TestServer.server
    }

    @Test
    fun theTagsAsTabsATagsBooksAndABookOpensItsDetail() {
        val activity = openScreen(BTagActivity::class.java, "标签")
        val list = activity.findViewById<RecyclerView>(R.id.tagResultRecyView)
        // Without any click the list fills with the first tag's 5 books; at least one attached
        // child is needed before rows are read.
        waitUntil { list.bookCount() == 5 && list.childCount > 0 }
        assertEquals("标签", activity.findViewById<TextView>(R.id.topTitleTv).text)
        val tabs = activity.findViewById<ViewGroup>(R.id.tagTabView).tabs()
        assertEquals(listOf("热血", "成长", "江湖", "甜宠", "烧脑", "治愈", "权谋", "星际"), tabs.map { it.text.toString() })

        tabs[1].performClick()
        // The second tag has 12 books, and the footer's 没有更多了 shows that all of them arrived in
        // one load.
        waitUntil { list.bookCount() == 12 && list.childCount > 0 }
        assertEquals("没有更多了", list.loadMoreText())
        val row = list.firstBookRow()
        row.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(BookDetailActivity::class.java.name, started.component!!.className)
        // The row's tag holds its BookBaseInfoBean, and the detail gets that book's id as a long
        // keyBookId; the default -1 fails the check if it is missing.
        assertEquals((row.tag as BookBaseInfoBean).bookId, started.getLongExtra(BookDetailActivity.keyBookId, -1))
    }

    // HorizontalTabView given a width for its tabs (the tag screen's strip shares its width out
    // instead): each of the screen's tags shows whole, one after the other
    @Test
    fun tabsOfAGivenWidthEachShowWhole() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Built in code with tabWidth set to 80dp, so the strip lays tabs out at that width.
        val strip = HorizontalTabView(host, Robolectric.buildAttributeSet().addAttribute(R.attr.tabWidth, "80dp").build())
        host.setContentView(strip)
        strip.setTabs(listOf("热血", "成长", "江湖"))
        // Waits for the layout pass, since positions read before it would be zero.
        waitUntil { !strip.isLayoutRequested }
        val tabs = strip.tabs()
        val width = DensityUtil.dp2px(host, 80)
        // dp2px gives the pixel width w, so three tabs start at 0, w and 2w. Each tab is exactly w
        // wide and ends inside its parent.
        assertEquals(listOf(0, width, 2 * width), tabs.map { it.left })
        assertTrue(tabs.all { it.width == width && it.right <= (it.parent as ViewGroup).width })
    }
}
