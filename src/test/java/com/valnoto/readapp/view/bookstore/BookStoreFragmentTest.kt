/*
 * Runs the store tab of MainActivity end to end. Expected content is fetched over plain HTTP
 * through call and compared with what the pager's pages, banners and section rows show. shownBooks
 * and expectedBooks turn both sides into the same row:/cover: strings, so a section's layout is
 * checked by list equality. Tests call launch before touching store or activity, and showPage
 * before reading a page's rows, because both wait for loading that runs asynchronously. The last
 * two tests build adapters by hand on a bare Activity to reach binding cases directly.
 */
package com.valnoto.readapp.view.bookstore

import android.app.Activity
import android.support.v4.view.PagerTabStrip
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.valnoto.readapp.MainActivity
import com.valnoto.readapp.adapter.BStoreBottomBookRecyclerViewToOneLineListAdapter
import com.valnoto.readapp.adapter.BStoreBottomBookRecyclerViewToSixBookAdapter
import com.valnoto.readapp.adapter.BStoreBottomBookRecyclerViewToThreeBookAdapter
import com.valnoto.readapp.adapter.BStoreBottomBookRecyclerViewToTopIntroAdapter
import com.valnoto.readapp.adapter.BStoreBottomRecomRecyclerViewAdapter
import com.valnoto.readapp.bean.book.BookBaseInfoBean
import com.valnoto.readapp.bean.bstore.BStoreClassRecommend
import com.valnoto.readapp.net.RetrofitApi
import com.valnoto.readapp.testing.TestServer
import com.valnoto.readapp.testing.TestServer.call
import com.valnoto.readapp.testing.children
import com.valnoto.readapp.testing.text
import com.valnoto.readapp.testing.waitUntil
import com.valnoto.readapp.view.activity.BAmongActivity
import com.valnoto.readapp.view.activity.BClassifyActivity
import com.valnoto.readapp.view.activity.BRecommendActivity
import com.valnoto.readapp.view.activity.BStoreFreeActivity
import com.valnoto.readapp.view.activity.BStoreHotActivity
import com.valnoto.readapp.view.activity.BStoreOverActivity
import com.valnoto.readapp.view.activity.BTagActivity
import com.valnoto.readapp.view.activity.BookDetailActivity
import com.valnoto.readapp.view.activity.SearchActivity
import com.st.reader.mfydw.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The store tab of MainActivity against the stub server: its pages, banners, sections and category bar. */
@RunWith(RobolectricTestRunner::class)
class BookStoreFragmentTest {

    /**
     * Index i of this list is pager position i; showPage and the page-0 tests rely on that order,
     * so sections(1) means page 0.
     */
    private val classIds = listOf(1L, 2L, 3L) // the pages of assets/bookcity.json
    private lateinit var activity: MainActivity
    private lateinit var store: View

    @Before
    fun setUp() {
        TestServer.server
    }

    // what the server holds, read over plain HTTP
    private fun data(path: String, key: String) = call(path)["data"].asJsonObject[key].asJsonArray.map { it.asJsonObject }

    /**
     * The section configs of one page, in the order the page lists them; row j of the page is
     * expected to match entry j.
     */
    private fun sections(classId: Long) = data("v1/index/get_class_items/$classId", "configs")

    /**
     * The books of one section config, in the order they are expected on screen.
     */
    private fun books(configId: Long) = data("v1/index/config_list_data/$configId", "books")

    // the book each banner's script ymdl://1/{"book_id":N} opens
    private fun bannerBookIds(classId: Long) = data("v1/index/get_banner/$classId", "banners").map {
        JsonParser().parse(it["script"].asString.substringAfter("ymdl://1/")).asJsonObject["book_id"].asLong
    }

    /**
     * Fragments attach after setup, so the wait looks for a BookStoreFragment whose view exists;
     * store and activity are lateinit and are set only here.
     */
    private fun launch() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { activity.supportFragmentManager.fragments.any { it is BookStoreFragment && it.view != null } }
        store = activity.supportFragmentManager.fragments.first { it is BookStoreFragment }.view!!
    }

    /**
     * Flattens the view tree depth first, each view before its descendants, so the first match in
     * this list is the one nearest the top.
     */
    private fun views(v: View): List<View> =
            listOf(v) + if (v is ViewGroup) v.children.flatMap { views(it) } else listOf()

    private fun pager() = store.findViewById<ViewPager>(R.id.bstorePager)

    // the store page at position i, as the pager lays it out
    private fun page(i: Int): View {
        val pager = pager()
        // ViewPager keeps neighbouring pages as children too, and the tab strip is a child as
        // well; the page at position i is the one whose left edge lies i pager widths along. first
        // throws while that page is not laid out, and showPage catches that.
        return pager.children.first { it !is PagerTabStrip && it.width > 0 && it.left == i * pager.width }
    }

    /**
     * Only rows the RecyclerView has laid out as children are counted.
     */
    private fun sectionRows(page: View): List<View> = page.findViewById<RecyclerView>(R.id.bstoreRecommendList).children

    // the book names a section row shows: "row:" for a book on its own row, "cover:" for one of three
    private fun shownBooks(row: View) = views(row).filter { it is TextView && it.isShown }.mapNotNull {
        // Only visible TextViews count, so the hidden slots of a layout add no names.
        when (it.id) {
            R.id.searchBookTitle -> "row:" + (it as TextView).text
            R.id.bookName1, R.id.bookName2, R.id.bookName3 -> "cover:" + (it as TextView).text
            else -> null
        }
    }

    private fun expectedBooks(section: JsonObject): List<String> {
        val names = books(section["config_id"].asLong).map { it["name"].asString }
        // Layout 1 puts every book on its own row, layout 4 puts the first book on a row and the
        // rest as covers, and any other layout shows all covers: books A, B, C, D under layout 4
        // give row:A, cover:B, cover:C, cover:D.
        return when (section["layout"].asInt) {
            1 -> names.map { "row:$it" }
            4 -> names.take(1).map { "row:$it" } + names.drop(1).map { "cover:$it" }
            else -> names.map { "cover:$it" }
        }
    }

    private fun showPage(i: Int) {
        // Jumps without the scroll animation.
        pager().setCurrentItem(i, false)
        waitUntil {
            val sections = sections(classIds[i])
            // runCatching absorbs a page that is not laid out yet; the wait ends only when the row
            // count and each row's books match the server, with null counting as not yet.
            runCatching { sectionRows(page(i)) }.getOrNull()?.let { rows ->
                rows.size == sections.size && rows.indices.all { j -> shownBooks(rows[j]) == expectedBooks(sections[j]) }
            } == true
        }
    }

    private fun startedBookId(): Long {
        // nextStartedActivity removes the intent it returns, so each call sees the next start in
        // order.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(BookDetailActivity::class.java.name, intent.component!!.className)
        return intent.getLongExtra(BookDetailActivity.keyBookId, -1)
    }

    @Test
    fun searchBoxOpensSearch() {
        launch()
        store.findViewById<View>(R.id.searchEt).performClick()
        assertEquals(SearchActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun eachPageShowsItsBannersAndSectionsInTheirLayouts() {
        launch()
        for (i in classIds.indices) {
            showPage(i)
            val bannerPager = page(i).findViewById<ViewPager>(R.id.bstoreBannerPager)
            assertEquals(bannerBookIds(classIds[i]).size, bannerPager.adapter!!.count)
            val sections = sections(classIds[i])
            // Each page is expected to hold exactly one section of each layout, 1 to 4.
            assertEquals(listOf(1, 2, 3, 4), sections.map { it["layout"].asInt }.sorted())
            sectionRows(page(i)).forEachIndexed { j, row ->
                assertEquals(sections[j]["title"].asString, row.text(R.id.recommendTitle))
                assertEquals(expectedBooks(sections[j]), shownBooks(row))
            }
        }
    }

    @Test
    fun bannerScriptOpensItsBook() {
        launch()
        showPage(0)
        val bannerPager = page(0).findViewById<ViewPager>(R.id.bstoreBannerPager)
        waitUntil { bannerPager.adapter!!.count > 1 }
        // The child whose left edge is 0 is the banner currently shown.
        bannerPager.children.first { it.left == 0 }.performClick()
        assertEquals(bannerBookIds(1)[0], startedBookId())
    }

    @Test
    fun aBookOfEachSectionOpensItsDetail() {
        launch()
        showPage(0)
        sectionRows(page(0)).forEachIndexed { j, row ->
            val first = views(row).first { it.id == R.id.resultContainer || it.id == R.id.bookSelfContent1 }
            first.performClick()
            // sections(1) is page 0, whose class id is 1.
            assertEquals(books(sections(1)[j]["config_id"].asLong)[0]["book_id"].asLong, startedBookId())
        }
    }

    @Test
    fun aFailedSectionReloadsOnTap() {
        val section = sections(1).first()
        // Only the item-data path of this one section fails, so the other sections of the page
        // load normally.
        val path = "v1/index/get_item_data/1/" + section["config_id"].asLong
        TestServer.server.setFailing(path, true)
        try {
            launch()
            val row = { sectionRows(page(0)).first() }
            val failure = { row().findViewById<View>(R.id.bookRecommendLoadingFailure) }
            // runCatching treats a row that is not laid out yet as not failed.
            waitUntil { runCatching { failure().isShown }.getOrDefault(false) }
            // The server recovers before the tap, so the reload succeeds and the books replace the
            // failure view.
            TestServer.server.setFailing(path, false)
            failure().performClick()
            waitUntil { !failure().isShown && shownBooks(row()) == expectedBooks(section) }
        } finally {
            // Turned off again even when an assertion throws, so later tests see a working server.
            TestServer.server.setFailing(path, false)
        }
    }

    @Test
    fun categoryBarEntriesOpenTheirScreensWithTheirTitles() {
        launch()
        val entries = listOf(
                Triple(R.id.bstoreClassify, BClassifyActivity::class.java, "分类"),
                Triple(R.id.bstoreRank, BAmongActivity::class.java, "排行"),
                Triple(R.id.bstoreRecommend, BRecommendActivity::class.java, "推荐"),
                Triple(R.id.bstoreFree, BStoreFreeActivity::class.java, "免费"),
                Triple(R.id.bstoreHot, BStoreHotActivity::class.java, "热门"),
                Triple(R.id.bstoreOver, BStoreOverActivity::class.java, "完本"),
                Triple(R.id.bstoreTag, BTagActivity::class.java, "标签"))
        assertEquals(View.VISIBLE, store.findViewById<View>(R.id.classifyContainer).visibility)
        for ((id, screen, title) in entries) {
            store.findViewById<View>(id).performClick()
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(screen.name, intent.component!!.className)
            // Each screen gets its title as a string extra under the key held in
            // R.string.INTENT_KEY_NAME_ACTIVITY_NAME.
            assertEquals(title, intent.getStringExtra(activity.getString(R.string.INTENT_KEY_NAME_ACTIVITY_NAME)))
        }
    }

    // BStoreBannerPagerAdapter: a banner page instantiated again gets its own view, not the view of
    // whatever page now sits at that child index
    @Test
    fun bannerPagesKeepTheirOwnBannersAfterPagingAway() {
        launch()
        showPage(0)
        val bannerPager = page(0).findViewById<ViewPager>(R.id.bstoreBannerPager)
        // Exactly three banners are expected on page 0.
        waitUntil { bannerPager.adapter!!.count == 3 }
        bannerPager.setCurrentItem(2, false)
        waitUntil { true }
        bannerPager.setCurrentItem(0, false)
        waitUntil { true }
        // With position 0 current, the pager keeps only the neighbouring page as a child; each
        // child must open its own banner's book, so the set equals the first two banner ids.
        val opened = bannerPager.children.map {
            it.performClick()
            startedBookId()
        }
        assertEquals(bannerBookIds(1).take(2).toSet(), opened.toSet())
    }

    // BStoreBottomRecomRecyclerViewAdapter: books that arrive before their row is first bound are shown
    @Test
    fun sectionBooksArrivingBeforeTheFirstBindAreShown() {
        TestServer.server
        // A bare Activity as host keeps the store fragment and its own loading out of the test.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val gson = RetrofitApi.getInstance().gson
        // The app's own Gson maps the server JSON to the same beans the network layer would
        // produce.
        val section = gson.fromJson(sections(1).first { it["layout"].asInt == 1 }, BStoreClassRecommend::class.java)
        val books = books(section.configId).map { gson.fromJson(it, BookBaseInfoBean::class.java) }
        val adapter = BStoreBottomRecomRecyclerViewAdapter(host, mutableListOf(), mutableMapOf(), View.OnClickListener {})
        // The section list and its books reach the adapter before it is attached to any list, so
        // no row has been bound when the books arrive; index 0 is the only section passed.
        adapter.notifyRecommendDataSetChanged(listOf(section))
        adapter.notifyBookDataSetChanged(0, books.toMutableList())
        val list = RecyclerView(host)
        list.layoutManager = LinearLayoutManager(host)
        list.adapter = adapter
        host.setContentView(list)
        // The row exists only once the list is laid out in the host's content view.
        waitUntil { list.childCount == 1 }
        assertEquals(books.map { "row:" + it.name }, shownBooks(list.getChildAt(0)))
    }

    // the section book adapters: a row holder that showed books, bound again after its list is
    // changed in place to fewer entries without a book id (a section's placeholders), shows only
    // those, and none of them carries a book to open
    @Test
    fun aRowBoundAgainToFewerPlaceholdersShowsNoEarlierBook() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val gson = RetrofitApi.getInstance().gson
        val books = books(sections(1).first()["config_id"].asLong).map { gson.fromJson(it, BookBaseInfoBean::class.java) }
        val parent = RecyclerView(host).apply { layoutManager = LinearLayoutManager(host) }
        val slots = listOf(R.id.resultContainer, R.id.bookSelfContent1, R.id.bookSelfContent2, R.id.bookSelfContent3)
        val adapters = listOf<(MutableList<BookBaseInfoBean>) -> RecyclerView.Adapter<RecyclerView.ViewHolder>>(
                { BStoreBottomBookRecyclerViewToOneLineListAdapter(host, it, View.OnClickListener {}) },
                { BStoreBottomBookRecyclerViewToThreeBookAdapter(host, it, View.OnClickListener {}) },
                { BStoreBottomBookRecyclerViewToSixBookAdapter(host, it, View.OnClickListener {}) },
                { BStoreBottomBookRecyclerViewToTopIntroAdapter(host, it, View.OnClickListener {}) })
        // (adapter, row position): the top-intro adapter's row 0 is its single top book, row 1 its first row of three
        for ((make, position) in adapters.map { it to 0 } + (adapters.last() to 1)) {
            // A fresh list on each pass, because the adapter keeps this very list and it is
            // changed in place below.
            val data = books.take(4).toMutableList()
            val adapter = make(data)
            // The holder is created and bound directly, so the same holder is bound twice, as a
            // recycled holder would be.
            val holder = adapter.createViewHolder(parent, adapter.getItemViewType(position))
            adapter.bindViewHolder(holder, position)
            data.clear()
            // position + 1 placeholders without a book id leave exactly one entry for the bound
            // row: one for row 0, and two for the top-intro adapter's row 1, whose second entry is
            // the only one in that row.
            data.addAll(List(position + 1) { BookBaseInfoBean() })
            adapter.bindViewHolder(holder, position)
            val shown = views(holder.itemView).filter { it.id in slots && it.visibility == View.VISIBLE }
            // Exactly one slot stays visible, the one placeholder of this row.
            assertEquals(1, shown.size)
            // A null tag means the slot kept nothing from the book bound before.
            assertEquals(null, shown[0].tag)
            if (adapter is BStoreBottomBookRecyclerViewToOneLineListAdapter) {
                // -1 is the id the adapter reports for a slot with no book.
                assertEquals(-1L, adapter.getBookIdToBookList(shown[0]))
            }
        }
    }
}
