/*
 * Shows book search results in a RecyclerView, one row per book with its cover, title, intro,
 * author and tag. onBindViewHolder fills a ViewHolder from the book at that position. It then
 * attaches the single shared click listener to both the row container and the start-read button.
 * setData stores the book as the tag of each of those two views, so the listener's owner can pass
 * the clicked view to getBookIdToSearchResult to get the book id back.
 */
package com.valnoto.readapp.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.valnoto.readapp.ReadApplication
import com.valnoto.readapp.bean.book.BookBaseInfoBean
import com.valnoto.readapp.toast.Logger
import com.valnoto.readapp.widget.extendtouch.ExpandClickAreaHelper
import com.st.reader.mfydw.R

class SearchDetailAdapter(var mContext: Context, var mDataList: MutableList<BookBaseInfoBean>, var clickListener: View.OnClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
        Logger.log("getItemCount() perform")
        return mDataList.size
    }

    override fun getItemId(position: Int): Long {
        // The id is the row position itself, so position 3 gives 3L: it follows the row, not the
        // book shown in it.
        return position.toLong()
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        Logger.log("onCreateViewHolder() perform")
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_search_result_item, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        Logger.log("onBindViewHolder() perform")
        (holder as ViewHolder).setData(mDataList[position])
        holder.bindClickListener(clickListener)
    }

    /**
     * Reads the bookId from the tag that setData put on the clicked view; views other than the
     * container and start button give -1.
     */
    fun getBookIdToSearchResult(view: View): Long {
        return when (view.id) {
            R.id.resultContainer -> {
                return (view.tag as BookBaseInfoBean).bookId
            }
            R.id.startRead -> {
                return (view.tag as BookBaseInfoBean).bookId
            }
            else -> {
                -1L
            }
        }
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var icon: ImageView = itemView.findViewById(R.id.searchBookImg)
        var title: TextView = itemView.findViewById(R.id.searchBookTitle)
        var intro: TextView = itemView.findViewById(R.id.searchBookIntro)
        var auth: TextView = itemView.findViewById(R.id.authTv)
        var tag: TextView = itemView.findViewById(R.id.tagTv)
        var startRead: TextView = itemView.findViewById(R.id.startRead)
        var container: View = itemView.findViewById(R.id.resultContainer)

        fun setData(baseInfo: BookBaseInfoBean) {
            // The default cover is shown while the image loads and also if loading fails.
            Glide.with(mContext).asBitmap().apply(RequestOptions.placeholderOf(R.drawable.img_cover_default)).apply(RequestOptions.errorOf(R.drawable.img_cover_default)).load(baseInfo.coverUrl).into(icon)
            title.text = baseInfo.name
            intro.text = baseInfo.introduce
            auth.text = baseInfo.author
            tag.text = baseInfo.tag
            // Tags are reset on every bind because holders are reused for other rows, and a stale
            // tag would report the wrong book on click.
            container.tag = baseInfo
            startRead.tag = baseInfo
            val dm = ReadApplication.getInstance().resources.displayMetrics
            // The 30dp and 10dp values are converted to pixels for the current screen density; at
            // density 2.0 they become 60 and 20 px.
            val delta = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30F, dm).toInt()
            val insets = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10F, dm).toInt()
            ExpandClickAreaHelper.expandTouchArea(container, startRead, delta, delta, delta, insets)
        }

        fun bindClickListener(listener: View.OnClickListener) {
            // Both views share one listener; getBookIdToSearchResult tells them apart by view id.
            container.setOnClickListener(listener)
            startRead.setOnClickListener(listener)
        }
    }
}
