/*
 * Tests the user tab of MainActivity against the stub server: the login panel and logout, the
 * week's reading time, the menu rows, and the update check with its dialogs and download. Login
 * happens on a LoginActivity built separately, often with the intent MainActivity started. Focus
 * changes on MainActivity are called by hand, and the page is expected to show the new state after
 * focus returns. Every test starts with all permissions granted, and one test denies them again.
 */
package com.valnoto.readapp.view.bookstore

import android.app.AlertDialog
import android.app.DownloadManager
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.st.reader.mfydw.R
import com.valnoto.readapp.MainActivity
import com.valnoto.readapp.ReadApplication
import com.valnoto.readapp.adapter.FrgUserOperaRecyclerViewAdapter
import com.valnoto.readapp.bean.read.ReadRate
import com.valnoto.readapp.dao.DbHelper
import com.valnoto.readapp.permission.PreferenceHelper
import com.valnoto.readapp.service.DownloadService
import com.valnoto.readapp.testing.TestServer
import com.valnoto.readapp.testing.waitUntil
import com.valnoto.readapp.view.activity.BookDetailActivity
import com.valnoto.readapp.view.activity.BookReadActivity
import com.valnoto.readapp.view.activity.CopyrightProtocolActivity
import com.valnoto.readapp.view.activity.FeedbackActivity
import com.valnoto.readapp.view.activity.LoginActivity
import kotlinx.android.synthetic.main.acty_login.*
import kotlinx.android.synthetic.main.fragment_user.*
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class UserFragmentTest {

    private val server get() = TestServer.server
    /**
     * A getter, so each use reads the application of the current test environment.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestServer.server
        // Grants every permission the app lists, so screens do not stop to ask for them.
        shadowOf(app).grantPermissions(*ReadApplication.PERMISSION_LIST)
    }

    /** The main screen on the user tab. */
    private fun openUserPage(): Pair<MainActivity, UserFragment> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.navigation_user).performClick()
        // A lambda, because the fragment is added only after the tab is selected.
        val user = { main.supportFragmentManager.fragments.filterIsInstance<UserFragment>().firstOrNull() }
        // Menu rows sit at odd adapter positions, index * 2 + 1, so position 5 is the third row,
        // the last one row() needs.
        waitUntil { user()?.userInfoMoreContainer?.findViewHolderForAdapterPosition(5) != null }
        return main to user()!!
    }

    /** The menu row of that index: 0 问题反馈, 1 版权声明, 2 检查更新. */
    private fun UserFragment.row(index: Int): View =
            userInfoMoreContainer.findViewHolderForAdapterPosition(index * 2 + 1)!!.itemView

    /** Registers the phone on the login screen with the code the server sent. */
    private fun logIn(login: LoginActivity, phone: String) {
        login.phoneEt.setText(phone)
        login.getVerifyCodeTv.performClick()
        // Waits for the server to record a code rather than for a toast.
        waitUntil { server.lastSmsCode(phone) != null }
        login.verifyCodeEt.setText(server.lastSmsCode(phone))
        login.registerTv.performClick()
        waitUntil { login.isFinishing }
    }

    private fun latestDialog() = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog

    @Test
    fun loggedOutPanelOpensLoginFollowsItAndExitLoginUploadsProgress() {
        val (main, user) = openUserPage()
        assertEquals("点击登录", user.userLoginTv.text.toString())
        assertEquals(View.GONE, user.exitLoginBt.visibility)

        user.userInfoContainer.performClick()
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(LoginActivity::class.java.name, started.intent.component!!.className)
        logIn(Robolectric.buildActivity(LoginActivity::class.java, started.intent).setup().get(), "13911110011")
        // The page picks up the login only once MainActivity regains focus, as after the login
        // screen closes.
        main.onWindowFocusChanged(true)
        waitUntil { user.userLoginTv.text.toString() == "书友0011" }
        // A newly registered user has read 0 minutes this week.
        assertEquals("本周已阅读0分钟", user.userReadStatistic.text.toString())
        assertEquals(View.VISIBLE, user.exitLoginBt.visibility)

        // A saved read position for the current user; it is checked below as read_chapter_id 2 on
        // book 1.
        DbHelper.getInstance().daoSession.readRateDao.insert(
                ReadRate(ReadApplication.currentUserId, 1, 2, 3, "2024-01-01 10:00:00"))
        // Captured now, because the check below must ask about this user after the logout.
        val userId = ReadApplication.currentUserId
        // the upload's request runs after the click has logged out, as it would on a device
        val io = TestScheduler()
        // Every single() scheduler made during the click is replaced by the TestScheduler, so the
        // upload is queued rather than run; the finally removes the handler so other code gets
        // real schedulers.
        RxJavaPlugins.setSingleSchedulerHandler { io }
        try {
            user.exitLoginBt.performClick()
        } finally {
            RxJavaPlugins.setSingleSchedulerHandler(null)
        }
        assertEquals("点击登录", user.userLoginTv.text.toString())
        assertEquals(View.GONE, user.exitLoginBt.visibility)
        assertFalse(PreferenceHelper.getInstance().getBoolean(UserFragment.SHARE_PRE_USER_LOGIN, false))
        // Runs the queued upload only now, after the logout checks have passed, and then waits for
        // the server to show the progress.
        io.triggerActions()
        // the progress reached the server under the user who left
        waitUntil { TestServer.answer("v1/book/detail/1", userId = userId).contains("\"read_chapter_id\":2") }
    }

    @Test
    fun loggedInAtStartThePanelShowsTheServersUserInfo() {
        logIn(Robolectric.buildActivity(LoginActivity::class.java).setup().get(), "13911110012")
        // 125 seconds recorded on the server; the panel below shows 2 minutes, so seconds are
        // rounded down to whole minutes.
        TestServer.call("v1/user/reading_time", """{"book_id":1,"seconds":125}""", ReadApplication.currentUserId)

        val (_, user) = openUserPage()
        waitUntil { user.userReadStatistic.text.toString() == "本周已阅读2分钟" }
        assertEquals("书友0012", user.userLoginTv.text.toString())
        assertEquals(View.VISIBLE, user.exitLoginBt.visibility)
    }

    @Test
    fun menuRowsOpenFeedbackAndTheCopyrightPageOfTheServer() {
        val (main, user) = openUserPage()
        user.row(0).performClick()
        assertEquals(FeedbackActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        user.row(1).performClick()
        val copyrightIntent = shadowOf(main).nextStartedActivity
        assertEquals(CopyrightProtocolActivity::class.java.name, copyrightIntent.component!!.className)

        val copyright = Robolectric.buildActivity(CopyrightProtocolActivity::class.java, copyrightIntent).setup().get()
        val webView = copyright.findViewById<WebView>(R.id.copyrightWebView)
        assertEquals(server.baseUrl() + "web/copyright.html", shadowOf(webView).lastLoadedUrl)
        // Progress 100 means the page has finished loading, which hides the loading view.
        shadowOf(webView).webChromeClient.onProgressChanged(webView, 100)
        assertEquals(View.GONE, copyright.findViewById<View>(R.id.loadingContainer).visibility)
    }

    // FrgUserOperaRecyclerViewAdapter: a fourth row, four being a multiple of four, shows like the others
    @Test
    fun aFourthMenuRowShowsAfterTheThreeOfThePage() {
        val (_, user) = openUserPage()
        val adapter = user.userInfoMoreContainer.adapter as FrgUserOperaRecyclerViewAdapter
        // Copies the third row's map and changes only its title, so the fourth row is a valid
        // entry.
        adapter.dataMapList.add(LinkedHashMap(adapter.dataMapList[2]).apply { this[FrgUserOperaRecyclerViewAdapter.ADAPTER_DATA_KEY_NAME_TITLE] = "夜间模式" })
        adapter.notifyDataSetChanged()
        // Waits for layout, so position 7 has a holder before row(3) reads it.
        waitUntil { !user.userInfoMoreContainer.isLayoutRequested }
        assertEquals("夜间模式", user.row(3).findViewById<TextView>(R.id.userAdapterItemName).text.toString())
    }

    /** Logs in from the page's login panel (the login screen in front meanwhile); the page shows the user. */
    private fun logInFromThePage(main: MainActivity, user: UserFragment, phone: String) {
        user.userInfoContainer.performClick()
        // Main loses focus while the login screen is in front, so regaining it afterwards is a
        // real change.
        main.onWindowFocusChanged(false)
        logIn(Robolectric.buildActivity(LoginActivity::class.java, shadowOf(main).nextStartedActivityForResult.intent).setup().get(), phone)
        main.onWindowFocusChanged(true)
        // The name shown is 书友 plus the phone's last four digits.
        waitUntil { user.userLoginTv.text.toString() == "书友" + phone.takeLast(4) }
    }

    /** Reads in the reader for that many minutes, then back on the main screen. */
    private fun read(main: MainActivity, minutes: Long) {
        val intent = Intent(app, BookReadActivity::class.java).putExtra(BookDetailActivity.keyBookId, 1L)
        val reader = Robolectric.buildActivity(BookReadActivity::class.java, intent).setup()
        // Moves the main looper's clock on by the given minutes while the reader is open; pause
        // then ends the reading session.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes))
        reader.pause()
        main.onWindowFocusChanged(true)
    }

    @Test
    fun theWeeksReadTimeCountsEachSecondOnceAfterARestartAndForTheUserWhoLogsIn() {
        val (main, user) = openUserPage()
        logInFromThePage(main, user, "13911110021")
        read(main, 3)
        assertEquals("本周已阅读3分钟", user.userReadStatistic.text.toString())
        val userId = ReadApplication.currentUserId
        // The server keeps readTime in seconds: 3 minutes is 180.
        waitUntil { TestServer.call("v1/user/info", userId = userId)["data"].asJsonObject["readTime"].asLong == 180L }

        // the app started again
        val (restartedMain, restarted) = openUserPage()
        waitUntil { restarted.userReadStatistic.text.toString() == "本周已阅读3分钟" }
        read(restartedMain, 1)
        assertEquals("本周已阅读4分钟", restarted.userReadStatistic.text.toString())

        // another user logs in: that user's own time
        restarted.exitLoginBt.performClick()
        logInFromThePage(restartedMain, restarted, "13911110022")
        read(restartedMain, 1)
        assertEquals("本周已阅读1分钟", restarted.userReadStatistic.text.toString())
    }

    @Test
    fun newerVersionShowsTheDialogLaterClosesItUpdateNowDownloads() {
        // Release code 2 is newer than the app's. The \\n is a backslash and an n sent to the
        // server, and the dialog shows a real line break.
        server.setRelease(2, "1.1", "1. 新的书架\\n2. 修复闪退")
        val (_, user) = openUserPage()
        val update = user.row(2)
        update.performClick()
        // The row stays disabled while the check runs and its dialog is open, so repeated taps
        // start no second check.
        assertFalse(update.isEnabled)
        waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val dialog = latestDialog()
        assertEquals("1.1", dialog.findViewById<TextView>(R.id.updateVersionName).text.toString())
        assertEquals("1. 新的书架\n2. 修复闪退", dialog.findViewById<TextView>(R.id.updateContent).text.toString())
        dialog.findViewById<View>(R.id.remindLater).performClick()
        assertFalse(dialog.isShowing)
        assertTrue(update.isEnabled)

        val service = Robolectric.buildService(DownloadService::class.java).create().get()
        // Binding to DownloadService returns this service's binder, so update-now reaches it
        // without a real service start.
        shadowOf(app).setComponentNameAndServiceForBindService(
                ComponentName(app, DownloadService::class.java), service.onBind(null))
        update.performClick()
        // A new dialog, not the one closed above.
        waitUntil { latestDialog() !== dialog && latestDialog().isShowing }
        latestDialog().findViewById<View>(R.id.nowUpdate).performClick()
        val downloads = shadowOf(app.getSystemService(DownloadManager::class.java))
        waitUntil { downloads.requestCount == 1 }
        // Reads the latest request queued with the DownloadManager.
        val request = shadowOf(downloads.getRequest(downloads.requestCount.toLong() - 1))
        assertEquals(server.baseUrl() + "download/app.apk", request.uri.toString())
    }

    @Test
    fun anInterruptedPermissionRequestOfUpdateNowLeavesThePageAsItIs() {
        server.setRelease(2, "1.1", "1. 新的书架")
        // With permissions denied, update-now has to ask for them.
        shadowOf(app).denyPermissions(*ReadApplication.PERMISSION_LIST)
        val (main, user) = openUserPage()
        val service = Robolectric.buildService(DownloadService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
                ComponentName(app, DownloadService::class.java), service.onBind(null))
        // The request made so far, possibly none; the wait below looks for a different one.
        val asked = shadowOf(main).lastRequestedPermission
        user.row(2).performClick()
        waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val dialog = latestDialog()
        dialog.findViewById<View>(R.id.nowUpdate).performClick()
        waitUntil { shadowOf(main).lastRequestedPermission !== asked }

        // the request is interrupted: empty answers
        main.onRequestPermissionsResult(shadowOf(main).lastRequestedPermission.requestCode, arrayOf(), IntArray(0))
        // No other dialog appears, and the update dialog is left as it was.
        assertTrue(latestDialog() === dialog)
    }

    @Test
    fun sameVersionShowsNewest() {
        // Release code 1 matches the app's version, so the dialog reports that the app is up to
        // date.
        server.setRelease(1, "1.0", "1. 首个版本")
        val (_, user) = openUserPage()
        val update = user.row(2)
        update.performClick()
        waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        latestDialog().findViewById<View>(R.id.okTv).performClick()
        assertFalse(latestDialog().isShowing)
        // Closing the dialog enables the row again.
        assertTrue(update.isEnabled)
    }
}
