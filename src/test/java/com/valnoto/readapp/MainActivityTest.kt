/*
 * Drives MainActivity under Robolectric against the stub server: each test builds the activity
 * fresh, then acts through its bottom navigation, view pager, top bar icons, back key, new intents
 * and window focus, and checks the views and the activities it starts. The pager and the
 * navigation are found anew on each use through the two getters, so each use sees the activity's
 * current views. logIn walks the real login flow with a newly registered phone number and hands
 * LoginActivity's result back to the main screen. The tests then send a window focus change, which
 * is what makes the main screen pick up the new user state.
 */
package com.valnoto.readapp

import android.content.Intent
import android.support.design.internal.BottomNavigationItemView
import android.support.design.widget.BottomNavigationView
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.st.reader.mfydw.R
import com.valnoto.readapp.bean.read.ReadRate
import com.valnoto.readapp.dao.DbHelper
import com.valnoto.readapp.permission.PreferenceHelper
import com.valnoto.readapp.permission.SharedPrefsHolder
import com.valnoto.readapp.testing.TestServer
import com.valnoto.readapp.testing.TestServer.call
import com.valnoto.readapp.testing.children
import com.valnoto.readapp.testing.text
import com.valnoto.readapp.testing.visible
import com.valnoto.readapp.testing.waitUntil
import com.valnoto.readapp.view.activity.BReadRecordActivity
import com.valnoto.readapp.view.activity.LoginActivity
import com.valnoto.readapp.view.activity.SearchActivity
import com.valnoto.readapp.util.display.DensityUtil
import com.valnoto.readapp.view.navigation.BottomNavigationViewHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var main: MainActivity

    @Before
    fun start() {
        // Touching the server before the activity is built sets the URL property the app's network
        // code reads, so the first requests made during setup go to this sandbox's stub server.
        TestServer.server
        // setup() takes the activity through create, start, postCreate, resume and visible, so its
        // views are attached before any test acts on them.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        main = controller.get()
        // The user page's login text exists only once that page has been built, so every test
        // starts after the pages are ready.
        waitUntil { main.findViewById<View>(R.id.userLoginTv) != null }
    }

    /**
     * Getters, not stored fields: each access looks the view up again in the current activity.
     */
    private val pager get() = main.findViewById<ViewPager>(R.id.mainViewPager)
    private val navigation get() = main.findViewById<BottomNavigationView>(R.id.navigation)

    /** Through the user page's "点击登录" and the login screen, with the server's SMS code. */
    private fun logIn(): Long {
        // Selecting the user tab first puts the user page on screen before its container is
        // clicked.
        navigation.selectedItemId = R.id.navigation_user
        main.findViewById<View>(R.id.userInfoContainer).performClick()
        // The click must go through startActivityForResult; a plain start would leave this request
        // null, and the next line would fail.
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(LoginActivity::class.java.name, request.intent.component!!.className)
        val login = Robolectric.buildActivity(LoginActivity::class.java, request.intent).setup().get()
        // An 11-digit number taken from the clock, for example a nanoTime ending in 12345 gives
        // 13900012345, so each login registers a different phone on the server the class loader's
        // tests share.
        val phone = "139" + (System.nanoTime() % 100_000_000).toString().padStart(8, '0')
        login.findViewById<EditText>(R.id.phoneEt).setText(phone)
        login.findViewById<View>(R.id.getVerifyCodeTv).performClick()
        // The code arrives asynchronously, so the test waits until the stub server has recorded
        // one for this phone before reading it.
        waitUntil { TestServer.server.lastSmsCode(phone) != null }
        login.findViewById<EditText>(R.id.verifyCodeEt).setText(TestServer.server.lastSmsCode(phone))
        login.findViewById<View>(R.id.registerTv).performClick()
        // LoginActivity finishes itself once registration succeeds; its result code and data are
        // then handed to the main screen as the system would deliver them.
        waitUntil { login.isFinishing }
        shadowOf(main).receiveResult(request.intent, shadowOf(login).resultCode, shadowOf(login).resultIntent)
        return ReadApplication.currentUserId
    }

    @Test
    fun opensOnTheStoreAndThePagesAndTheNavigationSelectEachOtherWithTheTopBarOfEachPage() {
        // Four pages, with the store at index 1 shown first and the shared top bar hidden on it.
        assertEquals(4, pager.adapter!!.count)
        assertEquals(1, pager.currentItem)
        assertEquals(R.id.navigation_book_store, navigation.selectedItemId)
        assertFalse(main.visible(R.id.mainTopbar))

        // Here the navigation drives the pager, and below the pager drives the navigation, so the
        // sync is checked both ways; the shelf shows only the record icon.
        navigation.selectedItemId = R.id.navigation_book_self
        assertEquals(0, pager.currentItem)
        assertTrue(main.visible(R.id.mainTopbar))
        assertEquals("书架", main.text(R.id.navigationtitleTv))
        assertFalse(main.visible(R.id.searchBookImg))
        assertTrue(main.visible(R.id.recordImg))

        pager.currentItem = 2
        assertEquals(R.id.navigation_discovery, navigation.selectedItemId)
        assertEquals("分类", main.text(R.id.navigationtitleTv))
        assertTrue(main.visible(R.id.searchBookImg))
        assertFalse(main.visible(R.id.recordImg))

        // The user page keeps the top bar, but with an empty title and neither icon.
        pager.currentItem = 3
        assertEquals(R.id.navigation_user, navigation.selectedItemId)
        assertTrue(main.visible(R.id.mainTopbar))
        assertEquals("", main.text(R.id.navigationtitleTv))
        assertFalse(main.visible(R.id.searchBookImg))
        assertFalse(main.visible(R.id.recordImg))

        navigation.selectedItemId = R.id.navigation_book_store
        assertEquals(1, pager.currentItem)
        assertFalse(main.visible(R.id.mainTopbar))
    }

    @Test
    fun theTopBarsIconsOpenSearchAndTheReadingRecords() {
        navigation.selectedItemId = R.id.navigation_discovery
        // Each icon is clicked on the page where the previous test shows it visible: search on
        // discovery, records on the shelf.
        main.findViewById<View>(R.id.searchBookImg).performClick()
        assertEquals(SearchActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        navigation.selectedItemId = R.id.navigation_book_self
        main.findViewById<View>(R.id.recordImg).performClick()
        assertEquals(BReadRecordActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun aNewIntentShowsThePageItNamesOrElseTheStore() {
        // newIntent delivers to the running activity: extra 3 selects the user page, and an intent
        // without the extra falls back to the store at index 1.
        controller.newIntent(Intent(main, MainActivity::class.java).putExtra(MainActivity.INTENT_KEY_MAIN_POSITION, 3))
        assertEquals(3, pager.currentItem)
        assertEquals(R.id.navigation_user, navigation.selectedItemId)

        controller.newIntent(Intent(main, MainActivity::class.java))
        assertEquals(1, pager.currentItem)
        assertEquals(R.id.navigation_book_store, navigation.selectedItemId)
    }

    @Test
    fun backOnceShowsTheToastAndAgainWithinTwoSecondsLeaves() {
        main.onBackPressed()
        assertEquals("再按一次返回键，退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        // Later than 2 s the second press only starts over.
        Thread.sleep(2_100)
        // After the pause the earlier press has expired, so the activity finishes only after fresh
        // presses; two toasts are shown in all, and finishing is checked after the fourth press.
        main.onBackPressed()
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertEquals(2, ShadowToast.shownToastCount())
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun bottomNavigationShowsEveryLabelWithItsIconSizedAndCentredByTheHelper() {
        // the helper's call of MainActivity, laid out before a change of selection lays the items out anew
        BottomNavigationViewHelper.setBottomNavigationItem(navigation, 0, 6, 22, 3, 0)
        // The helper changes layout params, so the test waits for the layout pass before reading
        // sizes and positions.
        waitUntil { !navigation.isLayoutRequested }
        val items = (0 until 4).map { navigation.findViewById<BottomNavigationItemView>(navigation.menu.getItem(it).itemId) }
        for (item in items) {
            // An item's labels are the TextViews inside its child groups; at least one must be
            // shown with the menu title, so unselected items keep their labels.
            val labels = item.children.filterIsInstance<android.view.ViewGroup>().flatMap { group -> group.children.map { it as TextView } }
            assertTrue(labels.any { it.isShown && it.text == item.itemData.title })
            val icon = item.findViewById<View>(android.support.design.R.id.icon)
            // 22 and 6 are the helper's dp arguments for the icon width and bottom margin,
            // converted for this screen's density.
            assertEquals(DensityUtil.dp2px(main, 22), icon.layoutParams.width)
            assertEquals(DensityUtil.dp2px(main, 6), (icon.layoutParams as android.widget.FrameLayout.LayoutParams).bottomMargin)
            // The icon's centre must be within 1 px of the item's centre; for example, a 90 px
            // item with a 33 px icon needs left near 28.5.
            assertEquals(item.width / 2f, icon.left + icon.width / 2f, 1f)
        }
    }

    @Test
    fun loginAndLogoutReachTheShelfAndTheUserPageWhenTheMainScreenRegainsFocus() {
        // Logging in alone does not change the main screen; the focus gain below is what refreshes
        // it.
        assertTrue(main.visible(R.id.notLoginContainer))
        logIn()
        controller.windowFocusChanged(true)
        waitUntil { main.text(R.id.userLoginTv) == ReadApplication.getCurrentUserInfo().name }
        waitUntil { !main.visible(R.id.notLoginContainer) }

        // Logging out, then the same focus signal, brings back the not-logged-in layout and its
        // default text.
        main.findViewById<View>(R.id.exitLoginBt).performClick()
        controller.windowFocusChanged(true)
        waitUntil { main.visible(R.id.notLoginContainer) }
        assertEquals("点击登录", main.text(R.id.userLoginTv))
    }

    @Test
    fun theReadTimeFlagRefreshesTheUserPageOnce() {
        logIn()
        controller.windowFocusChanged(true)
        waitUntil { main.text(R.id.userLoginTv) == ReadApplication.getCurrentUserInfo().name }
        // What the reader stores when a reading session ends: the seconds read, and the flag.
        SharedPrefsHolder.putLong(SharedPrefsHolder.prefs, main, ReadApplication.KEY_TOTAL_READ_TIME, 600)
        // The total is 600 seconds, which the user page shows as 10 minutes (600 / 60).
        PreferenceHelper.getInstance().putBoolean("share_pre_update_read_time ", true)
        controller.windowFocusChanged(true)
        assertEquals("本周已阅读10分钟", main.text(R.id.userReadStatistic))
        // Reading with a default of true returns false only if false was stored, so the refresh
        // consumed the flag.
        assertFalse(PreferenceHelper.getInstance().getBoolean("share_pre_update_read_time ", true))

        // Without the flag, the doubled total of 20 minutes is not shown: the text keeps 10
        // minutes.
        SharedPrefsHolder.putLong(SharedPrefsHolder.prefs, main, ReadApplication.KEY_TOTAL_READ_TIME, 1200)
        controller.windowFocusChanged(true)
        assertEquals("本周已阅读10分钟", main.text(R.id.userReadStatistic))
    }

    @Test
    fun pausingUploadsTheReadingProgressWhenLoggedIn() {
        val userId = logIn()
        // The chapter id comes from the server's own chapter list for book 8, so the uploaded id
        // is one the server knows.
        val chapters = call("v1/book/chapter_list/8")["data"].asJsonObject["chapters"].asJsonArray
        val chapterId = chapters[1].asJsonObject["chapter_id"].asLong
        // Progress as the reader keeps it in the local database.
        DbHelper.getInstance().daoSession.readRateDao.insert(ReadRate(userId, 8, chapterId, 3, "2026-01-05 10:00:00"))

        // Pausing a logged-in main screen sends the progress; the test polls the book detail as
        // that user until the server reports the chapter.
        controller.pause()
        waitUntil {
            val user = call("v1/book/detail/8", userId = userId)["data"].asJsonObject["user"].asJsonObject
            user["read_chapter_id"].asLong == chapterId
        }
    }
}
