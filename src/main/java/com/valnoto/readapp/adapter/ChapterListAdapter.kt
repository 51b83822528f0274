/*
 * Shows chapters in a RecyclerView, one row per ChapterBean, with the row's index, title and
 * digest filled in. Each row's container keeps its bean as its view tag and uses the one shared
 * click listener, so that listener can pass the clicked view to getChapterBean to find out which
 * chapter was tapped.
 */
package com.valnoto.readapp.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valnoto.readapp.bean.book.ChapterBean
import com.st.reader.mfydw.R

class ChapterListAdapter(var context: Context, var dataList: MutableList<ChapterBean>, var clickListener: View.OnClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val tag = javaClass.simpleName

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // The parent supplies the layout params, while attachToRoot is false because RecyclerView
        // adds the row itself.
        val view = LayoutInflater.from(context).inflate(R.layout.adapter_acty_bcategory_recy_item_other, parent, false)
        return ChapterViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        (holder as ChapterViewHolder).also {
            val bean = dataList[position]
            // The chapter id is shown as the chapter's index
            val pos = bean.chapterId.toInt()
            it.setContent(pos, bean)
            it.bindClickListener(clickListener)
        }
    }

    inner class ChapterViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private var indexView: TextView
        private var titleView: TextView
        private var digestView: TextView
        private var containerView: View

        init {
            indexView = view.findViewById(R.id.chapterIndex)
            titleView = view.findViewById(R.id.chapterTitle)
            digestView = view.findViewById(R.id.chapterDigest)
            containerView = view.findViewById(R.id.chapterContainer)
        }

        fun setContent(pos: Int, bean: ChapterBean) {
            setTexts(pos, bean.title, bean.digest)
            // Setting the tag on every bind means a recycled row reports its current chapter
            // instead of an earlier one.
            containerView.tag = bean
        }

        fun setTexts(pos: Int, title: String, digest: String) {
            indexView.text = pos.toString()
            titleView.text = title
            digestView.text = digest
        }

        fun bindClickListener(listener: View.OnClickListener) {
            containerView.setOnClickListener(listener)
        }
    }

    /**
     * Returns the tagged bean only for the row container view, and null for any other view.
     */
    fun getChapterBean(view: View): ChapterBean? {
        return when(view.id){
            R.id.chapterContainer->{
                view.tag as ChapterBean
            }
            else->{
                null
            }
        }
    }

}
