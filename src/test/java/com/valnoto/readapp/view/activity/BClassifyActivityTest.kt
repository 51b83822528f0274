/*
 * Tests the channel and class browser against the shared stub server, both as its own screen and
 * embedded under MainActivity's discovery tab. The helpers read the vertical tab strip and turn
 * each channel page into "left|right" strings, one per row. They also find a class cell by its
 * text and check the Intent that a click on it starts. The tests wait with waitUntil for each
 * asynchronous load before asserting. The failure test switches the channel endpoint to failing
 * and back around a retry tap.
 */
package com.valnoto.readapp.view.activity

import android.content.Intent
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.st.reader.mfydw.R
import com.valnoto.readapp.MainActivity
import com.valnoto.readapp.testing.TestServer
import com.valnoto.readapp.testing.children
import com.valnoto.readapp.testing.openScreen
import com.valnoto.readapp.testing.tabs
import com.valnoto.readapp.testing.text
import com.valnoto.readapp.testing.visible
import com.valnoto.readapp.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The channel and class browser: the classify screen and the discovery tab. */
@RunWith(RobolectricTestRunner::class)
class BClassifyActivityTest {

    @Before
    fun server() {
        // Only the property access matters here, so the stub server exists before any screen
        // loads; the value is discarded.
        TestServer.server
    }

    /**
     * The title passed here is the one the first test expects to find in topTitleTv.
     */
    private fun open() = openScreen(BClassifyActivity::class.java, "分类")

    /**
     * Tabs come back in view order, so index 1 is the second channel.
     */
    private fun tabs(root: View): List<TextView> = root.findViewById<ViewGroup>(R.id.verticalTabView).tabs()

    /** The class names of a channel's page, row by row ("" for an empty half). */
    private fun rows(root: View, channelId: Int): List<String> {
        // A page is found by a tag equal to its channel id, not by its pager position, so
        // rows(root, 2) reads the second channel whichever page is current.
        val page = root.findViewById<ViewPager>(R.id.viewPager).findViewWithTag<RecyclerView>(channelId)
        // Waits until every adapter item has an attached row, so the returned list is never a
        // partial layout.
        waitUntil { page.childCount == page.adapter!!.itemCount }
        // A row holds up to two classes; the second counts only when classContainer2 is VISIBLE.
        // So three classes give "古言|现言" then "悬疑|".
        return page.children.map { row ->
            val second = row.findViewById<View>(R.id.classContainer2)
            row.text(R.id.className1) + "|" +
                    (if (second.visibility == View.VISIBLE) row.findViewById<TextView>(R.id.className2).text else "")
        }
    }

    /**
     * Scans every className1 view of the page, then every className2 view, and returns the parent
     * of the first whose text matches. first throws if no cell has the name.
     */
    private fun classView(root: View, channelId: Int, name: String): View {
        val page = root.findViewById<ViewPager>(R.id.viewPager).findViewWithTag<RecyclerView>(channelId)
        return listOf(R.id.className1, R.id.className2).flatMap { id ->
            page.children.map { it.findViewById<TextView>(id) }
        }.first { it.text == name }.parent as View
    }

    private fun assertOpensClassList(started: Intent, classId: Int, name: String) {
        // A missing id extra yields the default -1, which fails the equality instead of passing
        // silently.
        assertEquals(BClassifyItemActivity::class.java.name, started.component!!.className)
        assertEquals(classId, started.getIntExtra(BClassifyItemActivity.INTENT_EXTRA_KEY_CLASS_ID, -1))
        assertEquals(name, started.getStringExtra(BClassifyItemActivity.INTENT_EXTRA_KEY_TITLE_NAME))
    }

    @Test
    fun channelsAsTabsClassesTwoARowAndAClassOpensItsBooks() {
        val activity = open()
        assertEquals("分类", activity.findViewById<TextView>(R.id.topTitleTv).text)
        val root = activity.window.decorView
        // The channel list arrives asynchronously; reading the tabs before the strip is visible
        // would see none.
        waitUntil { activity.visible(R.id.verticalTabView) }
        assertEquals(listOf("男生", "女生", "出版"), tabs(root).map { it.text.toString() })
        // The first channel's page carries tag 1 and the second carries tag 2, so these ids select
        // the pages.
        assertEquals(listOf("玄幻|都市", "历史|科幻"), rows(root, 1))

        tabs(root)[1].performClick()
        // The click moves the pager to item 1; rows of channel 2 are read only once currentItem
        // confirms it.
        waitUntil { activity.findViewById<ViewPager>(R.id.viewPager).currentItem == 1 }
        assertEquals(listOf("古言|现言", "悬疑|"), rows(root, 2))
        classView(root, 2, "悬疑").performClick()
        // In the stub data the class 悬疑 carries id 23, which the started Intent must repeat.
        assertOpensClassList(shadowOf(activity).nextStartedActivity, 23, "悬疑")
    }

    @Test
    fun aFailedChannelListShowsTheFailureViewAndATapRetries() {
        // Failing before open() makes the very first channel request fail, so loadingFailure is
        // what appears.
        TestServer.server.setFailing("v1/classify/get_channel", true)
        val activity = open()
        val failure = activity.findViewById<View>(R.id.loadingFailure)
        waitUntil { failure.visibility == View.VISIBLE }
        // The server is restored before the tap, so the retry that the tap starts succeeds.
        TestServer.server.setFailing("v1/classify/get_channel", false)
        failure.performClick()
        waitUntil { activity.visible(R.id.verticalTabView) }
        assertEquals(View.GONE, failure.visibility)
        // The retried load fills the same three channels as a normal load.
        assertEquals(3, tabs(activity.window.decorView).size)
    }

    @Test
    fun theDiscoveryTabBrowsesChannelsUnderTheMainBar() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.navigation_discovery).performClick()
        // Every top-level fragment's child manager is searched; single() fails unless exactly one
        // of them holds classifyFragment.
        val browser = main.supportFragmentManager.fragments.mapNotNull { it.childFragmentManager.findFragmentById(R.id.classifyFragment) }
                .single().view!!
        waitUntil { browser.findViewById<View>(R.id.verticalTabView).visibility == View.VISIBLE }
        // Embedded under the main bar, the browser hides its own topBar.
        assertEquals(View.GONE, browser.findViewById<View>(R.id.topBar).visibility)
        assertEquals(listOf("玄幻|都市", "历史|科幻"), rows(browser, 1))
        // Clears anything started while MainActivity was set up, so nextStartedActivity is the
        // class click's.
        shadowOf(main).clearNextStartedActivities()
        classView(browser, 1, "都市").performClick()
        assertOpensClassList(shadowOf(main).nextStartedActivity, 12, "都市")
    }
}
