/*
 * Checks the search screen against the stub server: hot words, keyword results and their rows, the
 * empty and failure messages, and a search history that outlives the activity until it is cleared.
 * open builds a fresh activity before each test. The helpers read the word containers' TextViews,
 * tap one by its text, and lay out the result list so its rows exist as children. searchFor treats
 * the loading view turning GONE as the moment the server's answer has been shown.
 */
package com.valnoto.readapp.view.activity

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.st.reader.mfydw.R
import com.valnoto.readapp.testing.TestServer
import com.valnoto.readapp.testing.children
import com.valnoto.readapp.testing.text
import com.valnoto.readapp.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {

    private lateinit var search: SearchActivity

    @Before
    fun open() {
        TestServer.server
        search = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
    }

    /**
     * Looks up the id on whichever activity search points at now, so the helpers follow it when a
     * test replaces the activity.
     */
    private fun <T : View> view(id: Int) = search.findViewById<T>(id)
    /**
     * Every child of the container is expected to be a TextView; the cast fails the test
     * otherwise.
     */
    private fun words(id: Int) = view<ViewGroup>(id).children.map { (it as TextView).text.toString() }
    /**
     * first throws if no word matches, so a missing word fails the test at the tap.
     */
    private fun tap(containerId: Int, word: String) =
            view<ViewGroup>(containerId).children.map { it as TextView }.first { it.text == word }.performClick()

    /**
     * A getter, so it finds the list of the current activity after search is reassigned.
     */
    private val results get() = view<RecyclerView>(R.id.searchResultRecyView)

    /** Types the keyword and presses the keyboard's search key; waits for the server's answer. */
    private fun searchFor(keyword: String) {
        view<EditText>(R.id.searchEt).setText(keyword)
        view<EditText>(R.id.searchEt).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitUntil { view<View>(R.id.searchLoading).visibility == View.GONE }
    }

    private fun rows(): List<View> {
        // A RecyclerView creates child views only on layout, so the list is measured and laid out
        // at a fixed 1080 by 5000 first; rows below that height would not be among the children.
        results.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        results.layout(0, 0, 1080, 5000)
        return results.children
    }

    @Test
    fun showsTheServersHotWordsAndTappingOneSearchesIt() {
        waitUntil { words(R.id.hotWordContainer).isNotEmpty() }
        assertEquals(listOf("山海行", "长安旧事", "凤栖梧桐", "雾中人", "星海归途", "晚风与你", "剑起青州", "城市之光"),
                words(R.id.hotWordContainer))

        tap(R.id.hotWordContainer, "长安旧事")
        assertEquals("长安旧事", search.text(R.id.searchEt))
        waitUntil { (results.adapter?.itemCount ?: 0) > 0 }
        assertEquals("长安旧事", rows()[0].text(R.id.searchBookTitle))
        // Tapping a hot word also puts it first in the history.
        assertEquals("长安旧事", words(R.id.historyContainer)[0])
    }

    @Test
    fun aKeywordsResultsShowEachBookAndTappingOneOpensItsDetail() {
        searchFor("顾长风")
        // single fails unless exactly one book matches the author's name.
        val row = rows().single()
        assertEquals("长安旧事", row.text(R.id.searchBookTitle))
        assertEquals("盛世长安，一个小小的县尉卷入宫廷风波，在刀光剑影中守住本心。", row.text(R.id.searchBookIntro))
        assertEquals("顾长风", row.text(R.id.authTv))
        assertEquals("历史", row.text(R.id.tagTv))

        row.performClick()
        val detail = shadowOf(search).nextStartedActivity
        assertEquals(BookDetailActivity::class.java.name, detail.component!!.className)
        // The detail screen gets the book id under keyBookId; -1 is the default when the extra is
        // missing.
        assertEquals(8L, detail.getLongExtra(BookDetailActivity.keyBookId, -1))
        // The row's start-read button opens the same detail screen for the same book.
        row.findViewById<View>(R.id.startRead).performClick()
        assertEquals(8L, shadowOf(search).nextStartedActivity.getLongExtra(BookDetailActivity.keyBookId, -1))
    }

    @Test
    fun aKeywordWithNoMatchShowsAnEmptyResult() {
        searchFor("没有这样的书")
        assertEquals(0, results.adapter!!.itemCount)
        assertEquals(View.VISIBLE, view<View>(R.id.searchEmptyTv).visibility)
        assertEquals("没有找到相关的书", search.text(R.id.searchEmptyTv))
    }

    @Test
    fun aSearchTheServerFailsSaysSo() {
        // Failures are turned on only for the search path, and the finally turns them off even if
        // the wait throws, so later tests see a working server.
        TestServer.server.setFailing("v1/search/book", true)
        try {
            searchFor("山海")
        } finally {
            TestServer.server.setFailing("v1/search/book", false)
        }
        assertEquals(0, results.adapter!!.itemCount)
        assertEquals("搜索失败，请稍后再试", search.text(R.id.searchEmptyTv))
    }

    @Test
    fun historyKeepsKeywordsNewestFirstWithoutDuplicatesAcrossVisitsUntilCleared() {
        view<View>(R.id.clearHistoryTv).performClick()
        assertEquals(emptyList<String>(), words(R.id.historyContainer))
        searchFor("山海")
        searchFor("星海")
        // Searching 山海 again moves it to the front instead of adding a second entry.
        searchFor("山海")
        view<EditText>(R.id.searchEt).setText("")
        // An empty field brings back the recommendations container, which holds the history.
        assertEquals(View.VISIBLE, view<View>(R.id.recommendContainer).visibility)
        assertEquals(listOf("山海", "星海"), words(R.id.historyContainer))

        // The history shows the same after a new activity is built, so it is kept outside the
        // activity instance.
        search = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        assertEquals(listOf("山海", "星海"), words(R.id.historyContainer))
        tap(R.id.historyContainer, "星海")
        assertEquals("星海", search.text(R.id.searchEt))
        waitUntil { (results.adapter?.itemCount ?: 0) > 0 }
        assertEquals("星海归途", rows()[0].text(R.id.searchBookTitle))
        // Tapping a history word moves it to the front: 星海 now leads 山海.
        assertEquals(listOf("星海", "山海"), words(R.id.historyContainer))

        view<View>(R.id.clearHistoryTv).performClick()
        assertEquals(emptyList<String>(), words(R.id.historyContainer))
        // Clearing lasts too: a newly built activity starts with no history.
        search = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        assertEquals(emptyList<String>(), words(R.id.historyContainer))
    }
}
