/*
 * Shows a list of books on a tag result screen, one inflated row per book, with the cover loaded
 * by Glide and the start-read and tag views hidden. setData stores each row's bean as the
 * container view's tag. Every row sends clicks to one shared listener, which can pass the clicked
 * view to getBookIdTagResult to get that book's id back from the tag.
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

class BStoreTagResultRecyclerAdapter(
    var mContext: Context, var mDataList: MutableList<BookBaseInfoBean>,
    var clickListener: View.OnClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        Logger.log.print("getItemCount() perform")
        return mDataList.size
    }

    /**
     * The id is just the row position, so it moves with the row when items are inserted or
     * removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        Logger.log.print("onCreateViewHolder() perform")
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.adapter_bstore_item_class_result_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        Logger.log.print("onBindViewHolder() perform")
        (holder as ViewHolder).setData(mDataList[position])
        holder.bindClickListener(clickListener)
    }

    /**
     * Only the row container maps to a book id. Any other view gives -1, including startRead,
     * which gets the same listener.
     */
    fun getBookIdTagResult(resultContainer: View): Long {
        return when (resultContainer.id) {
            R.id.resultContainer -> ((resultContainer.tag as BookBaseInfoBean).bookId)
            else -> -1
        }
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var icon: ImageView = view.findViewById(R.id.searchBookImg)
        var title: TextView = view.findViewById(R.id.searchBookTitle)
        var intro: TextView = view.findViewById(R.id.searchBookIntro)
        var auth: TextView = view.findViewById(R.id.authTv)
        var tag: TextView = view.findViewById(R.id.tagTv)
        var startRead: TextView = view.findViewById(R.id.startRead)
        var container: View = view.findViewById(R.id.resultContainer)

        /**
         * Views are hidden once per holder, and bind never shows them again, so recycled rows stay
         * hidden too.
         */
        init {
            //标签界面不需要开始阅读
            startRead.visibility = View.GONE
            //标签界面也不需要标签
            tag.visibility = View.GONE
        }

        fun setData(baseInfo: BookBaseInfoBean) {
            // The placeholder and the error image are both the default cover, so a null or failed
            // coverUrl shows that cover.
            Glide.with(mContext).asBitmap()
                .apply(RequestOptions.placeholderOf(R.drawable.img_cover_default))
                .apply(RequestOptions.errorOf(R.drawable.img_cover_default)).load(baseInfo.coverUrl).into(icon)
            title.text = baseInfo.name
            intro.text = baseInfo.introduce
            auth.text = baseInfo.author
            tag.text = baseInfo.tag
            container.tag = baseInfo
        }

        fun bindClickListener(listener: View.OnClickListener) {
            container.setOnClickListener(listener)
            startRead.setOnClickListener(listener)
        }
    }
}
