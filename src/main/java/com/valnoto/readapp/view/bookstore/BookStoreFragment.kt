/*
 * Extends the store page by showing its category bar and wiring every entry in entryScreens to
 * start its activity. The tapped entry's visible text goes along as an extra, so the screen that
 * opens shows the same words as the entry.
 */
package com.valnoto.readapp.view.bookstore

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valnoto.readapp.view.activity.BAmongActivity
import com.valnoto.readapp.view.activity.BClassifyActivity
import com.valnoto.readapp.view.activity.BRecommendActivity
import com.valnoto.readapp.view.activity.BStoreFreeActivity
import com.valnoto.readapp.view.activity.BStoreHotActivity
import com.valnoto.readapp.view.activity.BStoreOverActivity
import com.valnoto.readapp.view.activity.BTagActivity
import com.valnoto.readapp.view.fragment.BookStoreFragmentToNoTopList
import com.st.reader.mfydw.R

/**
 * The store tab: the store page with its category bar shown. Each entry of the bar opens its
 * screen, which takes the entry's text as its title.
 */
class BookStoreFragment : BookStoreFragmentToNoTopList() {

    /**
     * Maps each entry's view id to the activity it opens; createView sets a click on every id
     * listed here, so adding a pair wires a new entry.
     */
    private val entryScreens = mapOf(
            R.id.bstoreClassify to BClassifyActivity::class.java,
            R.id.bstoreRank to BAmongActivity::class.java,
            R.id.bstoreRecommend to BRecommendActivity::class.java,
            R.id.bstoreFree to BStoreFreeActivity::class.java,
            R.id.bstoreHot to BStoreHotActivity::class.java,
            R.id.bstoreOver to BStoreOverActivity::class.java,
            R.id.bstoreTag to BTagActivity::class.java)

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val contentView = super.createView(inflater, container)
        // The category bar is shown on this tab.
        contentView.findViewById<View>(R.id.classifyContainer).visibility = View.VISIBLE
        for ((id, screen) in entryScreens) {
            contentView.findViewById<TextView>(id).setOnClickListener {
                val intent = Intent(context, screen)
                // The key is a string resource. For an entry that reads "Free", the opened screen
                // receives "Free" under that key as its title.
                intent.putExtra(getString(R.string.INTENT_KEY_NAME_ACTIVITY_NAME), (it as TextView).text.toString())
                startActivity(intent)
            }
        }
        return contentView
    }
}
