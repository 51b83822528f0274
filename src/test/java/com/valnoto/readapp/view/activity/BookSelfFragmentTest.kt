/*
 * Robolectric tests of the shelf page, the BookSelfFragment inside MainActivity, run on a tall
 * screen against the shared stub server. A test registers a user there, shelves books and records
 * reading, logs in, and starts MainActivity. It then usually switches to the shelf tab and reads
 * the fragment's RecyclerView, its inner adapter's mDataList, and the visible book cells, which
 * sit up to three to a row. The IO scheduler is swapped for a trampoline so network work runs in
 * the order it is issued, and it is reset afterwards. loaded(entries) is the usual sync point: it
 * waits until the loading view is gone and the cells on screen match the data.
 */
package com.valnoto.readapp.view.activity

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.support.design.widget.BottomNavigationView
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.st.reader.mfydw.R
import com.valnoto.readapp.MainActivity
import com.valnoto.readapp.adapter.BookSelfRecyclerViewAdapter
import com.valnoto.readapp.bean.book.BookBaseInfoBean
import com.valnoto.readapp.bean.book.LastReadInfoBean
import com.valnoto.readapp.bean.read.ReadRate
import com.valnoto.readapp.dao.DbHelper
import com.valnoto.readapp.dao.ReadRateDao
import com.valnoto.readapp.testing.ServerUsers.logIn
import com.valnoto.readapp.testing.ServerUsers.readOnServer
import com.valnoto.readapp.testing.ServerUsers.register
import com.valnoto.readapp.testing.ServerUsers.shelve
import com.valnoto.readapp.testing.TestServer
import com.valnoto.readapp.testing.children
import com.valnoto.readapp.testing.text
import com.valnoto.readapp.testing.waitUntil
import com.valnoto.readapp.widget.refreshview.base.WrapRecyclerAdapter
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class BookSelfFragmentTest {

    /**
     * Reassigned by start in each test; every helper below reads the screen through it.
     */
    private lateinit var activity: MainActivity

    @Before
    fun server() {
        TestServer.server
        // the network calls done in the order the screen makes them: the shelf page loads as the
        // main screen is made and again when its tab is tapped, and the later answer is the one shown
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun schedulers() {
        // Restores the default schedulers so the trampoline does not carry over into other test
        // classes.
        RxJavaPlugins.reset()
    }

    /** The main screen, opening on the store; the shelf page beside it loads as it is made. */
    private fun start() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /** A tap on the shelf tab, which reloads the shelf. */
    private fun toShelf() {
        // Setting the selected item fires the navigation listener as a tap would; the shelf is
        // pager page 0.
        activity.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_book_self
        waitUntil { page() == 0 }
    }

    private fun openShelf() {
        start()
        toShelf()
    }

    private fun page() = activity.findViewById<ViewPager>(R.id.mainViewPager).currentItem

    /**
     * The fragment is found by type; view!! throws if its view has not been made yet.
     */
    private fun shelf(): View = activity.supportFragmentManager.fragments.first { it is BookSelfFragment }.view!!

    private fun view(id: Int): View = shelf().findViewById(id)

    private fun list(): RecyclerView = shelf().findViewById(R.id.rViewToBookSf)

    /**
     * The list's adapter wraps the shelf adapter, and mDataList is the data the cells are bound
     * from, header and add-book entries included.
     */
    private fun data() = ((list().adapter as WrapRecyclerAdapter).adapter as BookSelfRecyclerViewAdapter).mDataList

    /**
     * The list's children include the header row, rows of up to three book cells, and the failure
     * banner. cells() keeps only the shown book slots, so a part-filled last row counts only its
     * visible cells.
     */
    private fun rows(): List<View> = list().children

    /** The shown book cells, row by row. */
    private fun cells(): List<View> = rows().flatMap { row ->
        listOf(R.id.bookSelfContent1, R.id.bookSelfContent2, R.id.bookSelfContent3).mapNotNull { row.findViewById<View>(it) }
    }.filter { it.visibility == View.VISIBLE }

    private fun name(cell: View) = cell.text(cell.tag(R.id.bookName1, R.id.bookName2, R.id.bookName3))

    private fun plan(cell: View) = cell.text(cell.tag(R.id.bookPlan1, R.id.bookPlan2, R.id.bookPlan3))

    /**
     * Maps a cell to the id for its slot: a cell whose id is bookSelfContent2 is at index 1 and
     * gets the second id passed, such as bookName2.
     */
    private fun View.tag(vararg ids: Int) = ids[listOf(R.id.bookSelfContent1, R.id.bookSelfContent2, R.id.bookSelfContent3).indexOf(id)]

    /**
     * The add-book cell carries the value 1 under its own tag key.
     */
    private fun isAddCell(cell: View) = cell.getTag(R.id.tag_key_bself_add_book) == 1

    /**
     * Skips the add-book cell and takes the first visible cell with that book name.
     */
    private fun cellOf(name: String) = cells().first { !isAddCell(it) && name(it) == name }

    /** Waits for the shown shelf to hold that many entries (the last-read book and the add-book cell counted). */
    private fun loaded(entries: Int) = waitUntil {
        // The size check alone is not enough: the shown cells must also match the non-header
        // entries, so the list has been laid out with the new data.
        view(R.id.loadingContainer).visibility == View.GONE && data().size == entries &&
                cells().size == data().count { it !is LastReadInfoBean }
    }

    /** A finger dragged over the list from fromY to toY (px) and lifted. */
    private fun drag(fromY: Float, toY: Float) {
        val t = SystemClock.uptimeMillis()
        // Ten moves, each a tenth of the distance and 10 ms apart, then the finger lifts at toY
        // after 120 ms.
        list().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, fromY, 0))
        for (i in 1..10) {
            list().dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100f, fromY + (toY - fromY) * i / 10, 0))
        }
        list().dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100f, toY, 0))
    }

    /**
     * A 900 px drag down from y 100 to y 1000, the pull that refreshes.
     */
    private fun pullDown() = drag(100f, 1000f)

    /**
     * The reverse 900 px drag up, the pull that loads the next page.
     */
    private fun pullUp() = drag(1000f, 100f)

    /**
     * Takes the oldest started intent off the shadow's queue.
     */
    private fun started(): Intent = shadowOf(activity).nextStartedActivity

    @Test
    fun loggedOutShowsTheLoginPromptWhoseButtonOpensLogin() {
        openShelf()
        // With no user logged in, the prompt shows and the list is hidden.
        waitUntil { view(R.id.notLoginContainer).visibility == View.VISIBLE }
        assertEquals(View.GONE, list().visibility)
        view(R.id.enterLoginTv).performClick()
        assertEquals(LoginActivity::class.java.name, started().component!!.className)
    }

    @Test
    fun loggedInShowsTheShelfInRowsOfThreeWithTheLastReadHeaderAndTheAddBookCell() {
        val user = register("13900000601")
        // Four books are shelved and book 4 is read on the server, so the shelf gets the last-read
        // header, four books and the add-book cell: 1 + 4 + 1 = 6 entries.
        shelve(user, 1, 3, 4, 5)
        readOnServer(user, 4, 2, 2, "2024-03-01 10:00:00")
        logIn(user)
        start()
        // loaded behind the store page: the last-read book, the shelf newest first, the add-book cell
        waitUntil { data().size == 6 && data().last().bookbaseInfo == null }
        toShelf()
        loaded(6)
        // The header is the row holding lastReadContainer, and it shows the book in data()[0].
        val header = rows().first { it.findViewById<View>(R.id.lastReadContainer) != null }
        assertEquals(data()[0].bookbaseInfo.name, header.text(R.id.lastReadBookTitle))
        assertEquals("66.67", header.text(R.id.readPercentTv))
        val cells = cells()
        // The book entries after the header come in the order 4, 5, 3, 1.
        assertEquals(listOf(4L, 5L, 3L, 1L), data().drop(1).take(4).map { it.bookbaseInfo.bookId })
        assertEquals(5, cells.size)
        // Cells 0 to 2 share one row and cells 3 and 4 the next, three to a row.
        assertEquals(cells[0].parent, cells[2].parent)
        assertEquals(cells[3].parent, cells[4].parent)
        // Book 4 shows its read percentage, unread book 5 shows the unread label, and the fifth
        // cell is the add-book cell.
        assertEquals("已读66.67%", plan(cells[0]))
        assertEquals("未读", plan(cells[1]))
        assertTrue(isAddCell(cells[4]))
        val adapter = (list().adapter as WrapRecyclerAdapter).adapter as BookSelfRecyclerViewAdapter
        // The adapter maps each shown cell back to the data entry it is bound to, in the same
        // order.
        assertEquals(data().drop(1).take(4), cells.take(4).map { adapter.getBookToSelfContainerView(it) })

        // Tapping the add-book cell moves the pager to page 1, away from the shelf.
        cells[4].performClick()
        waitUntil { page() == 1 }
    }

    @Test
    fun tapsOpenTheReaderAtTheSavedPositionOrTheDetailAndTheirReturnReloadsTheShelf() {
        val user = register("13900000602")
        shelve(user, 6, 7)
        // On the server, book 7 is read at chapter 2, page 3.
        readOnServer(user, 7, 2, 3, "2024-03-01 10:00:00")
        logIn(user)
        openShelf()
        // Header, two books and the add-book cell: 4 entries.
        loaded(4)

        // data()[1] is the first book after the header. Its cell opens the reader for a result,
        // carrying the saved chapter and page, the shelf flag and the book's base info.
        cellOf(data()[1].bookbaseInfo.name).performClick()
        val read = shadowOf(activity).nextStartedActivityForResult
        assertEquals(BookReadActivity::class.java.name, read.intent.component!!.className)
        assertEquals(7L, read.intent.getLongExtra(BookDetailActivity.keyBookId, 0))
        assertEquals(2L, read.intent.getLongExtra(BookDetailActivity.keyLastChapterId, 0))
        assertEquals(3, read.intent.getIntExtra(BookDetailActivity.keyChapterNumber, 0))
        assertTrue(read.intent.getBooleanExtra(BookDetailActivity.keyIsBookSelf, false))
        assertEquals(7L, read.intent.getParcelableExtra<BookBaseInfoBean>(BookDetailActivity.keyBookBaseInfo).bookId)

        // back from the reader: the shelf as the server has it now
        shelve(user, 8)
        // Handing back a result makes the shelf reload, so book 8, shelved meanwhile, appears: 5
        // entries, with book 8 first after the header.
        shadowOf(activity).receiveResult(read.intent, Activity.RESULT_OK, Intent())
        loaded(5)
        assertEquals(8L, data()[1].bookbaseInfo.bookId)

        // The header's continue button opens the reader at the same saved position, through a
        // plain start rather than for a result.
        view(R.id.cotinueReadTv).performClick()
        val cont = started()
        assertEquals(BookReadActivity::class.java.name, cont.component!!.className)
        assertEquals(7L, cont.getLongExtra(BookDetailActivity.keyBookId, 0))
        assertEquals(2L, cont.getLongExtra(BookDetailActivity.keyLastChapterId, 0))
        assertEquals(3, cont.getIntExtra(BookDetailActivity.keyChapterNumber, 0))

        // The header's intro area opens the detail screen for a result; its return reloads the
        // shelf again and picks up book 9, for 6 entries.
        view(R.id.introContainer).performClick()
        val detail = shadowOf(activity).nextStartedActivityForResult
        assertEquals(BookDetailActivity::class.java.name, detail.intent.component!!.className)
        assertEquals(7L, detail.intent.getParcelableExtra<BookBaseInfoBean>(BookDetailActivity.keyBookBaseInfo).bookId)
        shelve(user, 9)
        shadowOf(activity).receiveResult(detail.intent, Activity.RESULT_OK, Intent())
        loaded(6)
    }

    @Test
    fun theLastReadHeaderShowsOnceABookIsReadWithItsRateInWords() {
        val user = register("13900000607")
        shelve(user, 16, 19)
        logIn(user)
        openShelf()
        loaded(2)
        // A function, so the header row is looked up again after each reload rather than a
        // recycled view being kept.
        val header = { rows().first { it.findViewById<View>(R.id.lastReadContainer) != null } }
        // With nothing read, the header shows its not-yet-read part.
        assertEquals(View.VISIBLE, header().findViewById<View>(R.id.notLastedReadContainer).visibility)

        // Once a read is recorded on the server, a pull down reloads the shelf and the header
        // switches to its read part.
        readOnServer(user, 16, 1, 1, "2024-03-01 10:00:00")
        pullDown()
        loaded(4)
        assertEquals(View.VISIBLE, header().findViewById<View>(R.id.lastReadContainer).visibility)
        assertEquals(View.GONE, header().findViewById<View>(R.id.notLastedReadContainer).visibility)
        val rate = header().findViewById<View>(R.id.readPercentTv).parent as ViewGroup
        // The rate is spread over several TextViews under one parent; joined in order they read as
        // a single label.
        assertEquals("已读33.33%", rate.children.joinToString("") { (it as TextView).text })
    }

    @Test
    fun backFromTheReaderTheShelfShowsTheProgressJustMade() {
        val user = register("13900000608")
        shelve(user, 16)
        logIn(user)
        openShelf()
        loaded(1)
        val name = data()[0].bookbaseInfo.name
        cellOf(name).performClick()
        val read = shadowOf(activity).nextStartedActivityForResult
        // The reader is built from the very intent the shelf started, so it opens the shelf's book
        // at the position the shelf passed.
        val reader = Robolectric.buildActivity(BookReadActivity::class.java, read.intent).setup()
        val dao = DbHelper.getInstance().daoSession.readRateDao
        // Waits until the reader has stored a local progress row for this user and book.
        waitUntil { dao.queryBuilder().where(ReadRateDao.Properties.UserId.eq(user), ReadRateDao.Properties.BookId.eq(16L)).count() == 1L }

        // the network answers late, the newest request first
        val held = mutableListOf<Runnable>()
        // A scheduler that only queues work, so the reader's pause and the shelf's reload both
        // wait in held.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.from { held.add(it) } }
        reader.pause()
        shadowOf(activity).receiveResult(read.intent, Activity.RESULT_OK, Intent())
        // Restored before the held work runs, so anything that work schedules runs at once.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        // Reversed, the shelf's reload runs before the reader's pause work, yet the wait below
        // requires the cell to show the new progress.
        held.reversed().forEach { it.run() }
        waitUntil { plan(cellOf(name)) == "已读33.33%" }
    }

    @Test
    fun bindingKeepsTheNewerOfTheLocalAndTheServersProgress() {
        val user = register("13900000603")
        shelve(user, 10, 11, 12)
        readOnServer(user, 10, 2, 2, "2024-03-01 10:00:00")
        readOnServer(user, 11, 3, 4, "2024-03-03 10:00:00")
        readOnServer(user, 12, 2, 1, "2024-03-02 10:00:00")
        logIn(user)
        val dao = DbHelper.getInstance().daoSession.readRateDao
        // Local rows: book 10's is newer than the server's, book 11's is older, and book 12 has
        // none.
        dao.insert(ReadRate(user, 10, 3, 5, "2024-03-02 10:00:00"))
        dao.insert(ReadRate(user, 11, 1, 1, "2024-03-02 10:00:00"))
        openShelf()
        loaded(5)

        fun local(book: Long) = dao.queryBuilder().where(ReadRateDao.Properties.UserId.eq(user), ReadRateDao.Properties.BookId.eq(book)).unique()
        // So book 10 keeps its local 3/5, book 11 takes the server's 3/4, and book 12 gets the
        // server's 2/1.
        assertEquals("3/5", local(10).let { "${it.chapterId}/${it.lastReadPageNum}" })
        assertEquals("3/4", local(11).let { "${it.chapterId}/${it.lastReadPageNum}" })
        assertEquals("2/1", local(12).let { "${it.chapterId}/${it.lastReadPageNum}" })
        cellOf(data().first { it.bookbaseInfo.bookId == 10L }.bookbaseInfo.name).performClick()
        val read = started()
        // The reader opens book 10 at the local position that was kept, chapter 3 page 5.
        assertEquals(3L, read.getLongExtra(BookDetailActivity.keyLastChapterId, 0))
        assertEquals(5, read.getIntExtra(BookDetailActivity.keyChapterNumber, 0))
    }

    @Test
    fun pullUpLoadsTheNextPageAndPullDownStartsAgainFromTheFirst() {
        val user = register("13900000604")
        // Twenty books, more than the first page holds.
        shelve(user, *(1L..20L).toList().toLongArray())
        logIn(user)
        openShelf()
        // The first page gives 18 entries and no add-book cell, since more can be loaded.
        loaded(18)
        assertTrue(cells().none { isAddCell(it) })

        pullUp()
        // The second page brings the remaining books and the add-book cell: all 20 books + 1 = 21
        // entries.
        loaded(21)
        assertEquals((1L..20L).toSet(), data().take(20).map { it.bookbaseInfo.bookId }.toSet())
        assertTrue(isAddCell(cells().last()))

        pullDown()
        // A pull down starts from the first page again, back to 18 entries.
        loaded(18)

        // after a failed refresh the next page still follows the first
        logIn(user + 100000)
        // Under the offset id the refresh fails and the banner shows; after logging back in, the
        // pull up must still load page 2, giving 21 entries again.
        pullDown()
        val failed = activity.getString(R.string.view_refresh_refresh_failure_text)
        waitUntil { rows().any { (it as? TextView)?.text == failed && it.visibility == View.VISIBLE } }
        logIn(user)
        pullUp()
        loaded(21)
    }

    @Test
    fun aFailedLoadShowsTheFailureViewThatRetriesAndAFailedRefreshItsBanner() {
        val user = register("13900000605")
        shelve(user, 13)
        // Under the offset id the first load fails, so the full failure view shows instead of the
        // list.
        logIn(user + 100000)
        openShelf()
        waitUntil { view(R.id.loadingFailureDetailContainer).visibility == View.VISIBLE }

        logIn(user)
        // Tapped after logging back in, the failure view retries the load.
        view(R.id.loadingFailureDetailContainer).performClick()
        // the retry loads the shelf as the first load does: its book and the add-book cell
        loaded(2)
        assertEquals(View.GONE, view(R.id.loadingFailureDetailContainer).visibility)
        // The refresh failure banner is a row of the list, hidden while loads succeed.
        val banner = rows().first { (it as? TextView)?.text == activity.getString(R.string.view_refresh_refresh_failure_text) }
        assertEquals(View.GONE, banner.visibility)

        // with books shown, a failed refresh keeps them and shows the banner over them
        logIn(user + 100000)
        // Under the offset id again the refresh fails: the banner shows over the list, which stays
        // visible with its 2 entries.
        pullDown()
        waitUntil { banner.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, list().visibility)
        assertEquals(2, data().size)
    }

    @Test
    fun aDeletedBookLeavesTheShelf() {
        val user = register("13900000609")
        shelve(user, 13, 14, 15)
        logIn(user)
        openShelf()
        loaded(4)
        val shelf = activity.supportFragmentManager.fragments.first { it is BookSelfFragment } as BookSelfFragment
        // Called directly, as if the server had confirmed deleting book 14.
        shelf.deleteBookSuccess(listOf(14L))
        loaded(3)
        // Books 15 and 13 remain; the add-book entry has no book info and is dropped by
        // mapNotNull.
        assertEquals(listOf(15L, 13L), data().mapNotNull { it.bookbaseInfo?.bookId })
    }

    @Test
    fun anEmptyShelfsButtonSwitchesToTheStore() {
        logIn(register("13900000606"))
        openShelf()
        // An empty shelf shows its own view, and its button moves the pager to the store page, 1.
        waitUntil { view(R.id.notBookContainer).visibility == View.VISIBLE }
        view(R.id.enterBStoreTv).performClick()
        waitUntil { page() == 1 }
    }
}
