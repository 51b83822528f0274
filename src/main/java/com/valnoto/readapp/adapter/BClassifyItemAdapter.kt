/*
 * Shows a list of book results as RecyclerView rows, each with a cover loaded by Glide, a name, an
 * introduction and an author. onCreateViewHolder inflates the row layout and builds the inner
 * ViewHolder. onBindViewHolder fills that holder from the bean at the position and attaches one
 * shared click listener. The bean is stored on the row container, so a click handler can later
 * pass the clicked view to getBookIdToClassifyResult to read back the bookId.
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

class BClassifyItemAdapter(var mContext: Context, var mDataList: MutableList<BookBaseInfoBean>, var clickListener: View.OnClickListener) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        Logger.log("getItemCount() perform")
        return mDataList
                .size
    }

    /**
     * The ID is simply the row index, so the third row reports 2 no matter which book it holds.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        Logger.log("onCreateViewHolder() perform")

        val layoutInflater = LayoutInflater.from(mContext)
        val itemView = layoutInflater.inflate(R.layout.adapter_bstore_item_class_result_item, parent, false)


        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        Logger.log("onBindViewHolder() perform")
        (holder as ViewHolder).setData(mDataList[position])
        // After the cast on the line above, holder is smart-cast to ViewHolder here, so no second
        // cast is needed.
        holder.bindClickListener(clickListener)
    }


    /**
     * 获取Container中保存的bookId
     * @param resultContainer Container
     * @return 成功：bookId，失败：-1
     */
    fun getBookIdToClassifyResult(resultContainer: View): Long {
        // Only the row container has a bean in its tag, so any other view, including startRead,
        // falls through to -1.
        when (resultContainer.id) {
            R.id.resultContainer -> {
                val bookBaseInfoBean = resultContainer.tag as BookBaseInfoBean
                return bookBaseInfoBean.bookId
            }
        }
        return -1
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var icon: ImageView = view.findViewById(R.id.searchBookImg)
        var title: TextView = view.findViewById(R.id.searchBookTitle)
        var intro: TextView = view.findViewById(R.id.searchBookIntro)
        var auth: TextView = view.findViewById(R.id.authTv)
        var tag: TextView = view.findViewById(R.id.tagTv)
        var startRead: TextView = view.findViewById(R.id.startRead)

        init {
            // These views are hidden once, when the holder is created; setData still writes
            // tag.text, but the text stays invisible.
            startRead.visibility = View.GONE
            tag.visibility = View.GONE
        }

        var container: View = view.findViewById(R.id.resultContainer)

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
            container.tag = baseInfo

        }

        fun bindClickListener(listener: View.OnClickListener) {
            // The same listener goes on both views, so the handler must check the view's id to
            // tell the two apart.
            container.setOnClickListener(listener)
            startRead.setOnClickListener(listener)
        }
    }

}
