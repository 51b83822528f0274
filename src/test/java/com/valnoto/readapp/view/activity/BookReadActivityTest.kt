/*
 * Robolectric tests of BookReadActivity. Each test opens the activity with the extras a book
 * detail screen passes, lets the main looper run, and reads the texts the NoAimWidget page view
 * draws, via drawnTexts, to tell which chapter and page is shown. Touches go straight to that
 * widget through touch, and waitForPage polls until the wanted chapter title and page number
 * appear. Progress and reading time are checked in the local database through DbHelper and on the
 * stub server through call; some tests pause the activity before checking the server. Chapter
 * calls can be made to fail, and both failure flags are cleared after every test.
 */
package com.valnoto.readapp.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.valnoto.readapp.R.id as ViewIds
import com.valnoto.readapp.ReadApplication
import com.valnoto.readapp.bean.book.BookBaseInfoBean
import com.valnoto.readapp.dao.BookBaseInfoBeanDao
import com.valnoto.readapp.dao.DbHelper
import com.valnoto.readapp.dao.ReadRateDao
import com.valnoto.readapp.dao.ReadTimeDao
import com.valnoto.readapp.permission.PreferenceHelper
import com.valnoto.readapp.testing.ServerUsers.logIn
import com.valnoto.readapp.testing.ServerUsers.register
import com.valnoto.readapp.testing.TestServer
import com.valnoto.readapp.testing.TestServer.call
import com.valnoto.readapp.testing.drawnTexts
import com.valnoto.readapp.testing.waitUntil
import com.valnoto.readapp.view.read.NoAimWidget
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BookReadActivityTest {

    private companion object {
        /** The chapter list's and the chapter text's calls, and the chapter text's alone. */
        const val CHAPTER_CALLS = "v1/book/chapter_"
        const val CHAPTER_TEXT_CALLS = "v1/book/chapter_content/"
    }

    @Before
    fun setUp() {
        // Evaluated only for its side effect of getting the shared stub server; the value is
        // discarded.
        TestServer.server
    }

    @After
    fun serverUp() {
        // Both flags are reset here so a test that stops midway cannot leave chapter calls failing
        // for the next test.
        TestServer.server.setFailing(CHAPTER_CALLS, false)
        TestServer.server.setFailing(CHAPTER_TEXT_CALLS, false)
    }

    private fun open(bookId: Long, chapterId: Long, page: Int, isBookSelf: Boolean = false): ActivityController<BookReadActivity> {
        // Carries the same extras a book detail screen would. The page extra is 0-based: the tests
        // below expect page 0 to be shown as "1/".
        val intent = Intent(RuntimeEnvironment.getApplication(), BookReadActivity::class.java)
                .putExtra(BookDetailActivity.keyBookId, bookId)
                .putExtra(BookDetailActivity.keyBookName, "书$bookId")
                .putExtra(BookDetailActivity.keyLastChapterId, chapterId)
                .putExtra(BookDetailActivity.keyChapterNumber, page)
                .putExtra(BookDetailActivity.keyIsBookSelf, isBookSelf)
                .putExtra(BookDetailActivity.keyBookBaseInfo, BookBaseInfoBean(bookId, "书$bookId", null, null, "作者", null))
        // setup drives the activity to resumed; the controller is returned so tests can pause it
        // later.
        return Robolectric.buildActivity(BookReadActivity::class.java, intent).setup()
    }

    /**
     * The page view is the container's first child; the safe cast gives null while no NoAimWidget
     * is there yet.
     */
    private fun widget(activity: Activity) =
            activity.findViewById<FrameLayout>(ViewIds.readContainer).getChildAt(0) as? NoAimWidget

    /** The texts the page shows once a turn's scroll is over: chapter title, lines, book, "page/pages". */
    private fun shown(activity: Activity): List<String> {
        // Advances the paused main looper by a second, so posted and delayed work such as a
        // page-turn scroll runs before the texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return widget(activity)?.drawnTexts() ?: emptyList()
    }

    /** Waits for the page of that chapter title and page number ("2/" or "2/2"). */
    private fun waitForPage(activity: Activity, title: String, pageNumber: String): List<String> {
        var texts = emptyList<String>()
        // texts is assigned inside the condition so the matching list is returned. An empty list
        // fails the title check first, so last() is never reached on it, and an empty pageNumber
        // matches any page.
        waitUntil { texts = shown(activity); texts.firstOrNull() == title && texts.last().startsWith(pageNumber) }
        return texts
    }

    private fun touch(widget: View, fromX: Float, toX: Float = fromX) {
        // Every event uses the vertical middle, which only has to fall inside the widget.
        val y = widget.height / 2f
        widget.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, y, 0))
        // Without a toX the down and up form a tap; otherwise one move to toX makes a drag, with
        // event times of 0, 50 and 100 ms.
        if (toX != fromX) {
            widget.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, toX, y, 0))
        }
        widget.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, toX, y, 0))
    }

    @Test
    fun opensTheBookAtTheChapterAndPageItsCallerPasses() {
        // Chapter 2 with page extra 1 must show "2/": the 0-based extra is shown 1-based.
        val second = open(1, 2, 1).get()
        waitForPage(second, "第二章 风起", "2/")

        // Chapter id 0: nothing read yet, the first chapter from its first page.
        val first = open(1, 0, 0).get()
        val texts = waitForPage(first, "第一章 初见", "1/")
        // Fetches the chapter's full text straight from the stub; the first drawn line after the
        // title has to be its opening.
        val text = call("v1/book/chapter_content/1/1")["data"].asJsonObject["content"].asString
        assertTrue(text.startsWith(texts[1]))
    }

    @Test
    fun aTapOrDragOnTheRightHalfTurnsToTheNextPageOnTheLeftHalfToThePrevious() {
        val activity = open(1, 1, 0).get()
        waitForPage(activity, "第一章 初见", "1/")
        val widget = widget(activity)!!
        val width = widget.width.toFloat()

        // Taps at 80% and then 20% of the width, followed by drags from 80% to 30% and from 20% to
        // 70%; each pair turns forward and then back between pages 1 and 2.
        touch(widget, width * 0.8f)
        waitForPage(activity, "第一章 初见", "2/")
        touch(widget, width * 0.2f)
        waitForPage(activity, "第一章 初见", "1/")
        touch(widget, width * 0.8f, width * 0.3f)
        waitForPage(activity, "第一章 初见", "2/")
        touch(widget, width * 0.2f, width * 0.7f)
        waitForPage(activity, "第一章 初见", "1/")
    }

    @Test
    fun turnsAcrossChaptersAndStopsAtTheBooksEnds() {
        // Past its pages: the chapter's last page.
        val activity = open(1, 1, 99).get()
        // An empty prefix accepts any page; the last drawn text is the "page/pages" label.
        val last = waitForPage(activity, "第一章 初见", "").last()
        // Equal sides, such as "5/5", show that the chapter's last page is the one opened.
        assertEquals(last.substringAfter('/'), last.substringBefore('/'))
        val widget = widget(activity)!!
        val width = widget.width.toFloat()

        touch(widget, width * 0.8f)
        // Forward from chapter 1's last page opens chapter 2 at page 1.
        waitForPage(activity, "第二章 风起", "1/")
        touch(widget, width * 0.2f)
        // Back again must land on chapter 1's last page, matched by its full "n/n" label.
        waitForPage(activity, "第一章 初见", last)

        // Before the first page and past the last one nothing turns.
        val start = open(1, 1, 0).get()
        val firstPage = waitForPage(start, "第一章 初见", "1/")
        touch(widget(start)!!, width * 0.2f)
        // A left-half tap on the book's first page must leave the drawn texts unchanged.
        assertEquals(firstPage, shown(start))

        val end = open(1, 3, 99).get()
        val lastPage = waitForPage(end, "第三章 夜行", "")
        // Chapter 3 is the book's last; page 99 opens its last page, and a right-half tap must
        // change nothing.
        touch(widget(end)!!, width * 0.8f)
        assertEquals(lastPage, shown(end))
    }

    @Test
    fun keepsTheProgressLocallyAndSendsItWhenLoggedIn() {
        // No user is logged in here, so the progress row is stored under user id 0.
        val activity = open(2, 0, 0).get()
        waitForPage(activity, "第一章 风起", "1/")
        touch(widget(activity)!!, widget(activity)!!.width * 0.8f)
        waitForPage(activity, "第一章 风起", "2/")
        val session = DbHelper.getInstance().daoSession
        val rate = session.readRateDao.queryBuilder().where(ReadRateDao.Properties.UserId.eq(0L),
                ReadRateDao.Properties.BookId.eq(2L)).unique()
        // Page index 1 matches the "2/" shown after one turn. The book's base info is stored too,
        // under the name open put in the extras.
        assertEquals(1L, rate.chapterId)
        assertEquals(1, rate.lastReadPageNum)
        assertEquals("书2", session.bookBaseInfoBeanDao.queryBuilder()
                .where(BookBaseInfoBeanDao.Properties.BookId.eq(2L)).unique().name)

        // logIn returns the id used for the server calls below.
        val userId = logIn(register("13707070001"))
        val controller = open(3, 2, 0)
        waitForPage(controller.get(), "第二章 旧信", "1/")
        touch(widget(controller.get())!!, widget(controller.get())!!.width * 0.8f)
        // The pause comes before the server is polled; the wait then checks the book detail's user
        // part for chapter 2 and page index 1, the single turn made.
        controller.pause()
        waitUntil {
            val read = call("v1/book/detail/3", userId = userId)["data"].asJsonObject["user"].asJsonObject
            read["read_chapter_id"].asLong == 2L && read["read_page_num"].asInt == 1
        }
    }

    @Test
    fun keepsSendsAndAddsTheTimeReadAndFlagsTheUserPage() {
        val userId = logIn(register("13707070002"))
        val before = ReadApplication.getTotalReadTimeToSharePreference()
        val controller = open(4, 0, 0)
        // Lets 65 seconds of looper time pass with the book open, before the pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65))
        controller.pause()

        val readTime = DbHelper.getInstance().daoSession.readTimeDao.queryBuilder()
                .where(ReadTimeDao.Properties.UserId.eq(userId), ReadTimeDao.Properties.BookId.eq(4L)).unique()
        // The local row for this user and book holds exactly those 65 seconds, and the total kept
        // in shared preferences grows by the same amount.
        assertEquals(65L, readTime.seconds)
        assertEquals(before + 65, ReadApplication.getTotalReadTimeToSharePreference())
        // The key is read exactly as written here, trailing space included.
        assertTrue(PreferenceHelper.getInstance().getBoolean("share_pre_update_read_time ", false))
        // Polls the stub until the user's reading time there reaches the 65 seconds.
        waitUntil { call("v1/user/info", userId = userId)["data"].asJsonObject["readTime"].asLong == 65L }
    }

    @Test
    fun leavingReturnsTheShelfState() {
        val controller = open(1, 0, 0, isBookSelf = true)
        // Leaving through back must return the shelf flag it was opened with in the result intent.
        controller.get().onBackPressed()
        val result = shadowOf(controller.get()).resultIntent
        assertTrue(result.getBooleanExtra(BookDetailActivity.keyIsBookSelf, false))
    }

    @Test
    fun aFailedLoadShowsAMessageAndATapRetries() {
        // Both the chapter list and the chapter text calls fail, so the first load cannot show a
        // page.
        TestServer.server.setFailing(CHAPTER_CALLS, true)
        val activity = open(1, 1, 0).get()
        val failure = activity.findViewById<TextView>(ViewIds.loadingFailureDetailContainer)
        waitUntil { failure.visibility == View.VISIBLE }
        assertEquals("章节加载失败，点击重试", failure.text.toString())

        // The chapter list now comes, the chapter's text still fails.
        TestServer.server.setFailing(CHAPTER_CALLS, false)
        TestServer.server.setFailing(CHAPTER_TEXT_CALLS, true)
        failure.performClick()
        // The widget now exists because the chapter list arrived, while the failure view stays up
        // because the text call still fails.
        waitUntil { widget(activity) != null && failure.visibility == View.VISIBLE }

        TestServer.server.setFailing(CHAPTER_TEXT_CALLS, false)
        // A further tap, with every call answering, shows the first page and hides the failure
        // view.
        failure.performClick()
        waitForPage(activity, "第一章 初见", "1/")
        assertEquals(View.GONE, failure.visibility)
    }
}
