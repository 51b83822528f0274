/*
 * Tests BookDetailActivity against the stub server, comparing what the screen shows with what
 * TestServer.call returns from the same endpoint. The down() helper makes one path prefix fail at
 * a time, and @After restores it, so failures never carry into the next test. logIn() drives
 * LoginActivity through its SMS code and returns the result code the screen sets. The tests cover
 * loading and retry, tag wrapping, closing mid-load, recommendations, read progress, the shelf
 * button, recreation and reading a download offline.
 */
package com.valnoto.readapp.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.google.gson.JsonParser
import com.valnoto.readapp.R.id as ViewIds
import com.valnoto.readapp.ReadApplication
import com.valnoto.readapp.bean.book.BookBaseInfoBean
import com.valnoto.readapp.bean.read.ReadRate
import com.valnoto.readapp.net.RetrofitApi
import com.valnoto.readapp.testing.TestServer
import com.valnoto.readapp.testing.TestServer.call
import com.valnoto.readapp.testing.children
import com.valnoto.readapp.testing.drawnTexts
import com.valnoto.readapp.testing.text
import com.valnoto.readapp.testing.visible
import com.valnoto.readapp.testing.waitUntil
import com.valnoto.readapp.view.read.NoAimWidget
import io.reactivex.plugins.RxJavaPlugins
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BookDetailActivityTest {

    @Before
    fun setUp() {
        TestServer.server
    }

    /**
     * The prefix down() last made fail; the next call undoes it before setting another.
     */
    private var down: String? = null

    /** The server fails the calls under the path prefix (null: none) as a server that is down. */
    private fun down(prefix: String?) {
        // The old prefix is cleared before the new one is set, so at most one prefix set through
        // here fails, and down(null) leaves none.
        down?.let { TestServer.server.setFailing(it, false) }
        prefix?.let { TestServer.server.setFailing(it, true) }
        down = prefix
    }

    @After
    fun serverUp() {
        // Runs after every test, so a failing prefix never leaks into the next one.
        down(null)
    }

    /**
     * Returns the controller without setup, so a test can drive the lifecycle itself, as in
     * create() then destroy().
     */
    private fun build(bookId: Long): ActivityController<BookDetailActivity> = Robolectric.buildActivity(BookDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), BookDetailActivity::class.java).putExtra(BookDetailActivity.keyBookId, bookId))

    private fun open(bookId: Long): ActivityController<BookDetailActivity> = build(bookId).setup()

    private fun BookDetailActivity.loaded(): BookDetailActivity {
        // The content counts as loaded only when the container is visible and the title is filled,
        // not on visibility alone.
        waitUntil { visible(ViewIds.detailContainer) && text(ViewIds.bookTitle).isNotEmpty() }
        return this
    }

    /** Registers the phone through the login screen; its result, as the caller gets it. */
    private fun logIn(phone: String, login: Intent = Intent(RuntimeEnvironment.getApplication(), LoginActivity::class.java)): Int {
        // When a detail screen sent login, its intent is passed in, so the result code is the one
        // that screen will receive.
        val activity = Robolectric.buildActivity(LoginActivity::class.java, login).setup().get()
        activity.findViewById<EditText>(ViewIds.phoneEt).setText(phone)
        activity.findViewById<View>(ViewIds.getVerifyCodeTv).performClick()
        // Waits until the server has recorded a code for this phone before entering it; reading it
        // earlier gives null.
        waitUntil { TestServer.server.lastSmsCode(phone) != null }
        activity.findViewById<EditText>(ViewIds.verifyCodeEt).setText(TestServer.server.lastSmsCode(phone))
        activity.findViewById<View>(ViewIds.registerTv).performClick()
        waitUntil { activity.isFinishing }
        // The code LoginActivity set before it finished is what a caller would get back.
        return shadowOf(activity).resultCode
    }

    @Test
    fun opensFromABookIdWithItsInfoLatestChapterAndTags() {
        val activity = open(1).get().loaded()
        // Expected values come from the same stub endpoint the screen uses, not from literals.
        val book = call("v1/book/detail/1")["data"].asJsonObject
        val info = book["info"].asJsonObject
        assertEquals(info["name"].asString, activity.text(ViewIds.bookTitle))
        assertEquals("已完结", activity.text(ViewIds.finishWriteTv))
        assertEquals(info["intro"].asString, activity.text(ViewIds.bookIntro))
        assertEquals(info["cat_name"].asString, activity.text(ViewIds.bookTag))
        assertEquals(info["author"].asString, activity.text(ViewIds.authTv))
        assertEquals(info["words"].asString, activity.text(ViewIds.wordTv))
        assertEquals(book["latest_chapter"].asJsonObject["title"].asString, activity.text(ViewIds.lastedChapterNameTv))
        assertEquals(book["latest_chapter"].asJsonObject["digest"].asString, activity.text(ViewIds.lastedChapterIntroTv))
        assertEquals("加入书架", activity.text(ViewIds.addBookSelfTv))
        assertEquals("开始阅读", activity.text(ViewIds.startReadTv))
        assertTrue(activity.visible(ViewIds.baseInfoContainer))
        val tags = activity.findViewById<ViewGroup>(ViewIds.tagRecyclerView).let { list ->
            waitUntil { list.childCount == book["tags"].asJsonArray.size() }
            list.children.map { (it as TextView).text.toString() }
        }
        assertEquals(book["tags"].asJsonArray.map { it.asJsonObject["name"].asString }, tags)
    }

    @Test
    @Config(qualifiers = "w200dp")
    fun tagChipsShowInRowsThatWrapWhenTheyDontFitOneLine() {
        // At 200dp wide, book 28's 8 tags cannot fit on one line.
        val activity = open(28).get().loaded()
        val list = activity.findViewById<ViewGroup>(ViewIds.tagRecyclerView)
        waitUntil { list.childCount == 8 }
        val chips = list.children
        // Every chip has a size and stays inside the list. More than one distinct top proves a
        // wrap, and each chip lies right of or below the one before it.
        assertTrue(chips.all { it.height > 0 && it.width > 0 && it.right <= list.width && it.bottom <= list.height })
        assertTrue(chips.map { it.top }.distinct().size > 1)
        assertTrue(chips.zipWithNext().all { (a, b) -> b.left > a.left || b.top > a.top })
    }

    @Test
    fun aFailedLoadShowsTheFailureViewAndATapRetries() {
        // Only the detail prefix fails, so the first load ends on the failure view with both
        // content and loading hidden.
        down("v1/book/detail/")
        val activity = open(2).get()
        waitUntil { activity.visible(ViewIds.loadingFailureDetailContainer) }
        assertTrue(!activity.visible(ViewIds.detailContainer) && !activity.visible(ViewIds.loadingContainer))

        down(null)
        activity.findViewById<View>(ViewIds.loadingFailureDetailContainer).performClick()
        // A tap shows the loading view straight away, before the retry's answer comes back.
        assertTrue(activity.visible(ViewIds.loadingContainer))
        activity.loaded()
        assertEquals(call("v1/book/detail/2")["data"].asJsonObject["info"].asJsonObject["name"].asString, activity.text(ViewIds.bookTitle))
    }

    @Test
    fun closedBeforeItsAnswersArriveTheScreenIsLeftAlone() {
        val crashes = mutableListOf<Throwable>()
        // Errors RxJava cannot deliver reach this handler instead of being thrown, so any error
        // from the destroyed screen is collected.
        RxJavaPlugins.setErrorHandler { crashes += it }
        try {
            // The screen is created and destroyed before the stub's answers arrive. A second
            // screen for the same book must still load, with nothing in crashes.
            build(4).create().destroy()
            assertEquals(call("v1/book/detail/4")["data"].asJsonObject["info"].asJsonObject["name"].asString,
                    open(4).get().loaded().text(ViewIds.bookTitle))
            assertEquals(emptyList<Throwable>(), crashes)
        } finally {
            // Restores RxJava's default handler even when an assertion fails.
            RxJavaPlugins.reset()
        }
    }

    @Test
    fun guessYouLikeShowsThreeBooksRefreshAsksAgainAndACoverOpensItsDetail() {
        val activity = open(3).get().loaded()
        // The recommendation request for book 3 with count 3 gives the three ids, in the order the
        // covers should show them.
        val expected = call("v1/book/recommend/3/3")["data"].asJsonObject["books"].asJsonArray.map { it.asJsonObject["book_id"].asLong }
        val covers = listOf(ViewIds.bookSelfContent1, ViewIds.bookSelfContent2, ViewIds.bookSelfContent3)
        waitUntil { activity.findViewById<View>(ViewIds.bookSelfContent3)?.visibility == View.VISIBLE }
        assertEquals(expected, covers.map { (activity.findViewById<View>(it).tag as BookBaseInfoBean).bookId })

        // A refresh asks the server again: down, it fails; a tap on the failure view asks once more.
        down("v1/book/recommend/")
        activity.findViewById<View>(ViewIds.recommendRefresh).performClick()
        waitUntil { activity.visible(ViewIds.recommendFailureContainer) }
        down(null)
        activity.findViewById<View>(ViewIds.recommendFailureContainer).performClick()
        // A tap on the failure view shows the loading view at once, then the list when the answer
        // arrives.
        assertTrue(activity.visible(ViewIds.loadingRecommendContainer))
        waitUntil { activity.visible(ViewIds.recommendRecyclerView) }

        activity.findViewById<View>(ViewIds.bookSelfContent2).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(BookDetailActivity::class.java.name, started.component!!.className)
        // The second cover opens a detail screen for the second recommended id, passed as a
        // parcelable.
        assertEquals(expected[1], started.getParcelableExtra<BookBaseInfoBean>(BookDetailActivity.keyBookBaseInfo)!!.bookId)
    }

    // the row holder of a batch of three shows a later batch of two (what the server sends when it
    // has only two to recommend) without the third cover of the batch before
    @Test
    fun aShorterBatchOfRecommendationsShowsOnlyItsBooks() {
        val activity = open(3).get().loaded()
        waitUntil { activity.findViewById<View>(ViewIds.bookSelfContent3)?.visibility == View.VISIBLE }
        val gson = RetrofitApi.getInstance().gson
        // The books are parsed with the app's own Gson, so they match what the network layer would
        // hand over.
        val two = call("v1/book/recommend/3/2")["data"].asJsonObject["books"].asJsonArray.map { gson.fromJson(it, BookBaseInfoBean::class.java) }
        // Fed straight into the success callback, bypassing the network.
        activity.getBookRecommendSuccess(two.toMutableList())
        waitUntil { !activity.findViewById<View>(ViewIds.recommendRecyclerView).isLayoutRequested }
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE), listOf(ViewIds.bookSelfContent1, ViewIds.bookSelfContent2,
                ViewIds.bookSelfContent3).map { activity.findViewById<View>(it).visibility })
    }

    @Test
    fun readOpensTheReaderAtTheLocalProgressElseTheServersAndTheShelfLabelFollowsItsResult() {
        // Logs in so both the server's progress and the local rate belong to currentUserId.
        logIn("13900090001")
        val userId = ReadApplication.currentUserId
        // The server records book 4 at chapter 2, chapter_page_num 2, and with that progress the
        // button reads 继续阅读.
        call("v1/user/reading", """{"reading":[{"book_id":4,"chapter_id":2,"chapter_page_num":2}]}""", userId)
        val activity = open(4).get().loaded()
        assertEquals("继续阅读", activity.text(ViewIds.startReadTv))

        activity.findViewById<View>(ViewIds.startReadTv).performClick()
        var reader = shadowOf(activity).nextStartedActivityForResult
        assertEquals(BookReadActivity::class.java.name, reader.intent.component!!.className)
        assertEquals(2L, reader.intent.getLongExtra(BookDetailActivity.keyLastChapterId, 0))
        // The server's chapter_page_num arrives as keyChapterNumber, so page 2 gives 2 here.
        assertEquals(2, reader.intent.getIntExtra(BookDetailActivity.keyChapterNumber, 0))

        // A local rate at chapter 3, page 1 now exists; the next tap must use it instead of the
        // server's chapter 2, page 2.
        BReadRecordActivity.insertOrReplaceReadRateOfCurrentUser(ReadRate(userId, 4, 3, 1, "2030-01-01 00:00:00"))
        activity.findViewById<View>(ViewIds.startReadTv).performClick()
        reader = shadowOf(activity).nextStartedActivityForResult
        assertEquals(3L, reader.intent.getLongExtra(BookDetailActivity.keyLastChapterId, 0))
        assertEquals(1, reader.intent.getIntExtra(BookDetailActivity.keyChapterNumber, 0))
        assertEquals(BookDetailActivity.requestCodeReadActivity, reader.requestCode)

        // The reader's result carries keyIsBookSelf true, and the label flips to 移出书架 without any
        // server call.
        shadowOf(activity).receiveResult(reader.intent, Activity.RESULT_OK, Intent().putExtra(BookDetailActivity.keyIsBookSelf, true))
        assertEquals("移出书架", activity.text(ViewIds.addBookSelfTv))
    }

    @Test
    fun loggedOutTheShelfButtonOpensLoginAndAfterALoginTheDetailReloads() {
        val activity = open(5).get().loaded()
        activity.findViewById<View>(ViewIds.addBookSelfTv).performClick()
        val login = shadowOf(activity).nextStartedActivityForResult
        assertEquals(LoginActivity::class.java.name, login.intent.component!!.className)
        // When logged out, the shelf button asks for a login using BookSelfFragment's request
        // code.
        assertEquals(BookSelfFragment.requestCodeLogin, login.requestCode)

        val resultCode = logIn("13900090002", login.intent)
        // The book goes on the new user's shelf on the server before the result reaches the
        // detail, so the reload must show it as shelved.
        call("v1/bookrack/add_book", """{"book_id":5}""", ReadApplication.currentUserId)
        shadowOf(activity).receiveResult(login.intent, resultCode, null)
        waitUntil { activity.text(ViewIds.addBookSelfTv) == "移出书架" }
    }

    @Test
    fun loggedInAddAndRemoveFlipTheLabelAndAFailureShowsTheToast() {
        logIn("13900090003")
        val activity = open(6).get().loaded()
        val shelf = activity.findViewById<TextView>(ViewIds.addBookSelfTv)
        shelf.performClick()
        waitUntil { shelf.text.toString() == "移出书架" }
        shelf.performClick()
        waitUntil { shelf.text.toString() == "加入书架" }

        // With the bookrack prefix failing, an add shows its failure toast and the label stays
        // 加入书架.
        down("v1/bookrack/")
        shelf.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "添加至书架失败,请稍后重试" }
        assertEquals("加入书架", shelf.text.toString())
        down(null)
        shelf.performClick()
        waitUntil { shelf.text.toString() == "移出书架" }
        // A failing removal also shows its own toast and leaves 移出书架 in place.
        down("v1/bookrack/")
        shelf.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "移出书架失败,请稍后重试" }
        assertEquals("移出书架", shelf.text.toString())
    }

    @Test
    fun chapterListOpensWithTheBooksIdAndNameAndBackLeaves() {
        // recreate() tears the screen down and builds it again before anything is checked.
        val controller = open(7)
        // The id comes back with the state when the screen is made again.
        controller.recreate()
        val activity = controller.get().loaded()
        activity.findViewById<View>(ViewIds.bookCategoryTv).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(BookCategoryActivity::class.java.name, started.component!!.className)
        // The chapter list gets the book id and the title as the screen shows it.
        assertEquals(7L, started.getLongExtra(BookDetailActivity.keyBookId, 0))
        assertEquals(activity.text(ViewIds.bookTitle), started.getStringExtra(BookDetailActivity.keyBookName))

        activity.findViewById<View>(ViewIds.backImg).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun downloadSavesEachChapterAndTheReaderReadsItWithoutTheServer() {
        // External storage is marked mounted so the download has somewhere to write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val activity = open(8).get().loaded()
        activity.findViewById<View>(ViewIds.downloadImg).performClick()
        // The download writes a record named after the book id under the app's download directory,
        // and the test waits for that file.
        val record = File(activity.getExternalFilesDir("download"), "8.json")
        waitUntil { record.exists() }

        val chapters = call("v1/book/chapter_list/8")["data"].asJsonObject["chapters"].asJsonArray.map { it.asJsonObject["chapter_id"].asLong }
        val saved = JsonParser().parse(record.readText()).asJsonObject["data"].asJsonArray.map { it.asJsonObject }
        // The record lists the chapters in the order of the server's chapter list.
        assertEquals(chapters, saved.map { it["chapterId"].asLong })
        for (chapter in saved) {
            val text = call("v1/book/chapter_content/8/${chapter["chapterId"].asLong}")["data"].asJsonObject["content"].asString
            // Each chapter's file holds exactly the content the server returns for it.
            assertEquals(text, File(chapter["filePath"].asString).readText())
        }

        // offline: every call fails
        down("")
        activity.findViewById<View>(ViewIds.startReadTv).performClick()
        // The reader is built from the intent the detail started, with every server call failing.
        val reader = Robolectric.buildActivity(BookReadActivity::class.java, shadowOf(activity).nextStartedActivityForResult.intent).setup().get()
        var shown = emptyList<String>()
        waitUntil {
            // The page widget is the first child of readContainer; its texts are read only once it
            // has a width, and the wait lasts until more than one line is drawn.
            val widget = reader.findViewById<FrameLayout>(ViewIds.readContainer).getChildAt(0) as? NoAimWidget
            if (widget != null && widget.width > 0) shown = widget.drawnTexts()
            shown.size > 1
        }
        // The second drawn line begins the first saved chapter's file, so the reader took its text
        // from disk.
        assertTrue(File(saved[0]["filePath"].asString).readText().startsWith(shown[1]))
        // The reader shows no failure view even though the server is down.
        assertTrue(!reader.visible(ViewIds.loadingFailureDetailContainer))
    }
}
