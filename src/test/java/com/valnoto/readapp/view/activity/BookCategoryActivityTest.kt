/*
 * Tests the chapter list screen when opened with the extras the detail screen sends. It waits for
 * the chapter rows, checks their numbers, titles and digests, and then opens the reader from the
 * third row. Last, the back button finishes the screen.
 */
package com.valnoto.readapp.view.activity

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.st.reader.mfydw.R
import com.valnoto.readapp.bean.book.BookBaseInfoBean
import com.valnoto.readapp.testing.TestServer
import com.valnoto.readapp.testing.children
import com.valnoto.readapp.testing.text
import com.valnoto.readapp.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The tall screen qualifier below leaves room for all four chapter rows to be attached at once,
 * and rows() reads only attached children.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class BookCategoryActivityTest {

    @Test
    fun showsTheBooksChaptersAndATapOpensTheReaderAtThatChapter() {
        // Only the access matters, so the stub server exists before the chapters load.
        TestServer.server
        // as the detail screen opens it
        val intent = Intent().putExtra(BookDetailActivity.keyBookId, 2L)
                .putExtra(BookDetailActivity.keyBookName, "书2")
                .putExtra(BookDetailActivity.keyBookBaseInfo, BookBaseInfoBean(2L, "书2", "", "", "", ""))
        val activity = Robolectric.buildActivity(BookCategoryActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.categoryRecyclerView)
        // Only children with the chapterContainer id count, so any other view in the list is left
        // out.
        fun rows() = list.children.filter { it.id == R.id.chapterContainer }
        waitUntil { rows().size == 4 }
        val titles = rows().map { it.text(R.id.chapterTitle) }
        // Chapter indexes are shown from 1, not from 0.
        assertEquals(listOf("1", "2", "3", "4"), rows().map { it.text(R.id.chapterIndex) })
        // Only the part of the title before its first space is compared.
        assertEquals("第一章", titles[0].substringBefore(' '))
        assertTrue(rows().all { it.findViewById<TextView>(R.id.chapterDigest).text.isNotEmpty() })

        rows()[2].performClick()
        val read = shadowOf(activity).nextStartedActivity
        assertEquals(BookReadActivity::class.java.name, read.component!!.className)
        assertEquals(2L, read.getLongExtra(BookDetailActivity.keyBookId, 0))
        // The third row (index 2) opens the reader at chapter id 3 and keeps the book's id and
        // name from the intent.
        assertEquals(3L, read.getLongExtra(BookDetailActivity.keyLastChapterId, 0))
        assertEquals("书2", read.getStringExtra(BookDetailActivity.keyBookName))

        activity.findViewById<View>(R.id.backImg).performClick()
        // The back image finishes the screen instead of starting another.
        assertTrue(activity.isFinishing)
    }
}
