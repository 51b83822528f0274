/*
 * Tests the reading record screen and BReadRecordActivity's static save and clear helpers,
 * checking both the screen and the DAO session rows. Each test logs in registered users and saves
 * records through the same static inserts the reader uses, then opens the activity. It reads the
 * RecyclerView's attached rows together with the inner adapter's mData.
 * ReadApplication.currentUserId follows the last logIn, so every save belongs to whoever logged in
 * most recently. shown(n) is the sync point: a test may only read rows after it returns.
 */
package com.valnoto.readapp.view.activity

import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import com.st.reader.mfydw.R
import com.valnoto.readapp.MainActivity
import com.valnoto.readapp.ReadApplication
import com.valnoto.readapp.adapter.BReadRecordRecyclerViewAdapter
import com.valnoto.readapp.adapter.ShowBookViewPagerAdapter
import com.valnoto.readapp.bean.book.BookBaseInfoBean
import com.valnoto.readapp.bean.read.ReadRate
import com.valnoto.readapp.bean.read.ReadTime
import com.valnoto.readapp.dao.DbHelper
import com.valnoto.readapp.dao.ReadRateDao
import com.valnoto.readapp.dao.ReadTimeDao
import com.valnoto.readapp.testing.ServerUsers.logIn
import com.valnoto.readapp.testing.ServerUsers.register
import com.valnoto.readapp.testing.TestServer
import com.valnoto.readapp.testing.children
import com.valnoto.readapp.testing.text
import com.valnoto.readapp.testing.visible
import com.valnoto.readapp.testing.waitUntil
import com.valnoto.readapp.widget.refreshview.base.WrapRecyclerAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
// tall enough for 25 records at once
@Config(qualifiers = "w360dp-h4000dp")
class BReadRecordActivityTest {

    /**
     * Set by open(); every helper that reads the screen throws if it is called before open().
     */
    private lateinit var activity: BReadRecordActivity

    /**
     * Re-read on each use, so queries always go through DbHelper's current session.
     */
    private val session get() = DbHelper.getInstance().daoSession

    @Before
    fun server() {
        TestServer.server
    }

    /** A book read by the logged-in user, saved the way the reader saves it. */
    private fun read(bookId: Long, time: String) {
        // Titles and authors are built from the id so rows can be matched by text. The rate uses
        // chapter 1, page 1 and the given time, and that time decides the list order.
        BReadRecordActivity.insertOrReplaceBookBaseInfoOfCurrentUser(
                BookBaseInfoBean(bookId, "书$bookId", "", "", "作者$bookId", ""))
        BReadRecordActivity.insertOrReplaceReadRateOfCurrentUser(
                ReadRate(ReadApplication.currentUserId, bookId, 1, 1, time))
    }

    private fun open() {
        activity = Robolectric.buildActivity(BReadRecordActivity::class.java).setup().get()
    }

    private fun list(): RecyclerView = activity.findViewById(R.id.loadRecyclerContainer)

    /**
     * Unwraps WrapRecyclerAdapter to reach the inner adapter's data; the casts throw if the list's
     * adapter is set up differently.
     */
    private fun records() = ((list().adapter as WrapRecyclerAdapter).adapter as BReadRecordRecyclerViewAdapter).mData

    /**
     * Only attached rows count, which is why the class asks for a 4000dp tall screen.
     */
    private fun rows(): List<View> = list().children

    /**
     * All three must hold at once: the loading view gone, the data at count, and as many laid-out
     * rows. Checking mData alone could pass before layout catches up.
     */
    private fun shown(count: Int) = waitUntil {
        activity.findViewById<View>(R.id.loadingContainer).visibility == View.GONE && records().size == count &&
                rows().size == count
    }

    /**
     * unique() returns null when no row matches, which is what the clearing test asserts. It
     * throws if a user had two rows for one book.
     */
    private fun rateOf(user: Long, book: Long) = session.readRateDao.queryBuilder()
            .where(ReadRateDao.Properties.UserId.eq(user), ReadRateDao.Properties.BookId.eq(book)).unique()

    @Test
    fun showsTheUsersRecordsNewestFirstAndATapOpensTheDetail() {
        val user = register("13900000701")
        logIn(user)
        read(301, "2024-03-01 08:00:00")
        read(302, "2024-03-02 09:30:05")
        read(303, "2024-02-20 10:00:00")
        // A second user saves the newest record of all; after switching back it must not appear,
        // so only three rows show.
        logIn(register("13900000702"))
        read(304, "2024-03-05 10:00:00")
        logIn(user)
        open()
        shown(3)
        // Newest first by update time: 302 is the latest of the three, then 301, then 303.
        assertEquals(listOf("书302", "书301", "书303"), rows().map { it.text(R.id.recordBookTitle) })
        assertEquals("作者302", rows()[0].text(R.id.recordBookAuthor))
        // The stored "yyyy-MM-dd HH:mm:ss" time is shown in the 年/月/日 form with the seconds kept.
        assertEquals("2024年03月02日 09:30:05", rows()[0].text(R.id.recordLastUpdateTime))

        rows()[0].performClick()
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(BookDetailActivity::class.java.name, detail.component!!.className)
        // The detail gets the whole BookBaseInfoBean as a parcelable, not only an id.
        assertEquals(302L, detail.getParcelableExtra<BookBaseInfoBean>(BookDetailActivity.keyBookBaseInfo).bookId)
    }

    @Test
    fun pastTwentyRecordsAPullUpLoadsTheRest() {
        logIn(register("13900000704"))
        // Minute i makes book 400+i newer as i grows, and %02d keeps the time strings in order
        // when sorted as text.
        for (i in 1..25) read(400L + i, "2024-03-01 10:%02d:00".format(i))
        open()
        // The first page stops at 20 records, newest first, so 425 heads it and 401 to 405 are
        // still unloaded.
        shown(20)
        assertEquals("书425", rows()[0].text(R.id.recordBookTitle))

        // All events share downTime t. The finger goes down at y 1000 and moves up 90px ten times
        // to y 100 (1000 − 90 × 10), then lifts: a pull-up past the list's end.
        val t = SystemClock.uptimeMillis()
        list().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, 1000f, 0))
        for (i in 1..10) list().dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100f, 1000f - 90f * i, 0))
        list().dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100f, 100f, 0))
        // The pull-up loads the other 5. Only membership is checked, as a set, not the order
        // across the two pages.
        shown(25)
        assertEquals((401L..425L).toSet(), records().map { it.bookId }.toSet())
    }

    @Test
    fun aRecordWithoutItsBookInfoLoadsWithTheFirstPage() {
        logIn(register("13900000709"))
        // Twenty full records plus a rate for 799 that has no book info. 799 carries the newest
        // time, so it sorts first.
        for (i in 1..20) read(700L + i, "2024-03-01 10:%02d:00".format(i))
        BReadRecordActivity.insertOrReplaceReadRateOfCurrentUser(
                ReadRate(ReadApplication.currentUserId, 799, 1, 1, "2024-03-01 11:00:00"))
        open()
        shown(20)
        // 799 shows with an empty title and takes a first-page place: the 20 shown are 799 and 720
        // down to 702, leaving 701 for later.
        assertEquals(listOf("", "书720"), rows().take(2).map { it.text(R.id.recordBookTitle) })
        rows()[0].performClick()
        // A row without book info opens nothing.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun clearingDeletesTheUsersRecordsAndTheBookInfoNoOtherUserReads() {
        val other = register("13900000705")
        logIn(other)
        // The other user reads 502 first, so 502's book info has a reader besides the current
        // user.
        read(502, "2024-03-01 10:00:00")
        val user = register("13900000706")
        logIn(user)
        read(501, "2024-03-01 10:00:00")
        read(502, "2024-03-02 10:00:00")
        open()
        shown(2)

        // Clearing empties the list and shows notBookContainer. It deletes both of the user's
        // rates, deletes 501's book info, and keeps 502's because the other user still has a rate
        // for it.
        activity.findViewById<View>(R.id.clearRecordTv).performClick()
        waitUntil { activity.visible(R.id.notBookContainer) }
        assertTrue(records().isEmpty())
        assertNull(rateOf(user, 501))
        assertNull(rateOf(user, 502))
        assertNull(session.bookBaseInfoBeanDao.load(501))
        assertNotNull(session.bookBaseInfoBeanDao.load(502))

        // the detail's removal from the shelf follows the same rule
        logIn(other)
        // Clearing the other user's 502 removes the last rate for that book, so its book info goes
        // too.
        BReadRecordActivity.clearReadRecordOfCurrentUserToBookIdList(listOf(502L))
        assertNull(rateOf(other, 502))
        assertNull(session.bookBaseInfoBeanDao.load(502))
    }

    @Test
    fun theEmptyViewOpensTheStoreTab() {
        logIn(register("13900000707"))
        open()
        // A user with no records sees the empty view instead of a list.
        waitUntil { activity.visible(R.id.notBookContainer) }
        activity.findViewById<View>(R.id.notBookContainer).performClick()
        val main = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertEquals(ShowBookViewPagerAdapter.POSITION_BOOK_STORE, main.getIntExtra(MainActivity.INTENT_KEY_MAIN_POSITION, -1))
        // The empty view hands over to MainActivity on the store tab and closes this screen.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theReadersSavesReplaceTheUsersRowOfTheBook() {
        val user = register("13900000708")
        logIn(user)
        BReadRecordActivity.insertOrReplaceReadRateOfCurrentUser(ReadRate(user, 601, 601001, 1, "2024-03-01 10:00:00"))
        BReadRecordActivity.insertOrReplaceReadRateOfCurrentUser(ReadRate(user, 601, 601003, 7, "2024-03-02 10:00:00"))
        // A second save for the same user and book replaces the row instead of adding one: chapter
        // 601003, page 7 and the later time remain.
        assertEquals("601003/7/2024-03-02 10:00:00", rateOf(user, 601).let { "${it.chapterId}/${it.lastReadPageNum}/${it.updateTime}" })

        BReadRecordActivity.insertOrReplaceReadTimeCurrentUser(ReadTime(null, user, 601, 30, "2024-03-01 10:00:00"))
        // ReadTime is saved with a null id. The second save replaces the first rather than adding
        // to it, so one row of 90 seconds remains, not 120.
        BReadRecordActivity.insertOrReplaceReadTimeCurrentUser(ReadTime(null, user, 601, 90, "2024-03-02 10:00:00"))
        val times = session.readTimeDao.queryBuilder()
                .where(ReadTimeDao.Properties.UserId.eq(user), ReadTimeDao.Properties.BookId.eq(601L)).list()
        assertEquals(listOf(90L), times.map { it.seconds })
    }
}
