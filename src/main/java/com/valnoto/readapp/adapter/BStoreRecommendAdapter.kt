/*
 * Shows a list of recommended books in a RecyclerView, with one row per BookBaseInfoBean in
 * mDataList. onCreateViewHolder inflates a row and wraps it in the inner ViewHolder.
 * onBindViewHolder fills the row's cover, title, intro and author, and attaches the one shared
 * click listener. Each bound row's container keeps its bean as the view tag. That tag lets the
 * listener turn a clicked row back into a book id through getBookIdToRecommendResult.
 */
package com.valnoto.readapp.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.valnoto.readapp.bean.book.BookBaseInfoBean
import com.valnoto.readapp.toast.Logger
import com.st.reader.mfydw.R

class BStoreRecommendAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    var mContext: Context
    var mDataList: MutableList<BookBaseInfoBean>
    var clickListener: View.OnClickListener

    constructor(
        mContext: Context,
        mDataList: MutableList<BookBaseInfoBean>,
        clickListener: View.OnClickListener
    ) : super() {
        this.mContext = mContext
        this.mDataList = mDataList
        this.clickListener = clickListener
    }

    override fun getItemCount(): Int {
        Logger.instance.log("getItemCount() perform")
        return mDataList.size
    }

    /**
     * Ids equal the adapter position, so a book's id changes whenever the list shifts.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        Logger.instance.log("onCreateViewHolder() perform")
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.adapter_bstore_item_class_result_item, parent, false)
        return ViewHolder(view)
    }

    /**
     * This cast holds because onCreateViewHolder only ever returns the inner ViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        Logger.instance.log("onBindViewHolder() perform")
        (holder as ViewHolder).setData(mDataList[position])
        holder.bindClickListener(clickListener)
    }

    /** Returns the book id stored on a clicked result container, or -1 for any other view. */
    fun getBookIdToRecommendResult(resultContainer: View): Long {
        return when (resultContainer.id) {
            R.id.resultContainer -> {
                // The tag is the bean written by setData, so this cast works only on a container
                // that has been bound.
                val tag = resultContainer.tag as BookBaseInfoBean
                tag.bookId
            }
            else -> -1
        }
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var icon: ImageView
        var title: TextView
        var intro: TextView
        var auth: TextView
        var tag: TextView
        var startRead: TextView
        var container: View

        init {

            icon = view.findViewById(R.id.searchBookImg)
            title = view.findViewById(R.id.searchBookTitle)
            intro = view.findViewById(R.id.searchBookIntro)
            auth = view.findViewById(R.id.authTv)
            tag = view.findViewById(R.id.tagTv)
            startRead = view.findViewById(R.id.startRead)
            container = view.findViewById(R.id.resultContainer)

            // Nothing else changes these two views' visibility, so they stay hidden on every row,
            // even though setData still fills in the tag text.
            startRead.visibility = View.GONE
            tag.visibility = View.GONE
        }

        fun setData(baseInfo: BookBaseInfoBean) {
            Glide.with(mContext)
                .asDrawable()
                .apply(RequestOptions.placeholderOf(R.drawable.img_cover_default))
                .apply(RequestOptions.errorOf(R.drawable.img_cover_default))
                .load(baseInfo.coverUrl)
                .into(icon)

            title.text = baseInfo.name
            intro.text = baseInfo.introduce
            auth.text = baseInfo.author
            tag.text = baseInfo.tag
            // Storing the bean here tells the shared listener which row was clicked; a recycled
            // holder overwrites it on each rebind.
            container.tag = baseInfo
        }

        fun bindClickListener(listener: View.OnClickListener) {
            container.setOnClickListener(listener)
            // The same listener also gets startRead clicks, and for those
            // getBookIdToRecommendResult returns -1 because the view's id differs.
            startRead.setOnClickListener(listener)
        }
    }
}
