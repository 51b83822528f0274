/*
 * Shows a flat list of books as rows of up to three covers in a RecyclerView. getItemCount turns
 * the book count into a row count, and onBindViewHolder asks getBooksToLine for that row's slice
 * of mDataList. The holder then shows one cover slot per book and hides the rest. Each slot's tag
 * holds its book, and one shared click listener is attached to all three slots.
 */
package com.valnoto.readapp.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.valnoto.readapp.bean.book.BookBaseInfoBean
import com.valnoto.readapp.toast.Logger
import com.st.reader.mfydw.R

/**
 * Description : 猜你喜欢图书详情页
 */

class BDetailRecommendAdapter(mContext: Context, mDataList: MutableList<BookBaseInfoBean>,
                              clickListener: View.OnClickListener)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var mContext: Context = mContext
    /**数据源*/
    var mDataList: MutableList<BookBaseInfoBean> = mDataList
    /**图书详情页点击事件监听器*/
    var clickListener: View.OnClickListener = clickListener
    private val TAG = javaClass.simpleName

    override fun getItemCount(): Int {

        Logger.debug("getItemCount() perform")
        // Dividing by 3.0 keeps the partial last row; 7 books give ceil(2.33) = 3 rows, and an
        // empty list gives 0 rows.
        return Math.ceil(mDataList.size / 3.0).toInt()
    }

    override fun getItemId(position: Int): Long {
        // Ids are just row positions, so they change if books are inserted or removed ahead of a
        // row.
        return position.toLong()
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        Logger.debug("onCreateViewHolder() perform")
        val root = LayoutInflater.from(mContext).inflate(R.layout.adapter_bdetail_recommend_item, parent, false)
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {

        Logger.debug("onBindViewHolder() perform")
        val viewHolder = holder as ViewHolder
        viewHolder.setBooksInfo(getBooksToLine(position))
        viewHolder.bindClickListener(clickListener)
    }

    /**
     * 取出第 i 行的图书（每行最多 3 本）
     */
    private fun getBooksToLine(i: Int): List<BookBaseInfoBean> {

        val cutDataList: MutableList<BookBaseInfoBean> = mutableListOf()
        // A row starts at index i*3 and is full unless it passes the end. For 7 books and row 2,
        // (2+1)*3 = 9 > 7, so the length is 7 - 6 = 1.
        val dataLength = if ((i+1) * 3 > mDataList.size) mDataList.size - i*3 else 3
        for (i2 in 0 until dataLength) {
            cutDataList.add(mDataList.get(i2 + i * 3))
        }
        return cutDataList
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**图书信息内容1*/
        var bookSelfContent1: RelativeLayout = this.itemView.findViewById<RelativeLayout>(R.id.bookSelfContent1)
        /**图书信息内容2*/
        var bookSelfContent2: RelativeLayout = this.itemView.findViewById<RelativeLayout>(R.id.bookSelfContent2)
        /**图书信息内容3*/
        var bookSelfContent3: RelativeLayout = this.itemView.findViewById<RelativeLayout>(R.id.bookSelfContent3)
        /**图书1图标*/
        val imag1: ImageView = view.findViewById<ImageView>(R.id.bookIcon1)
        /**图书2图标*/
        val imag2: ImageView = view.findViewById<ImageView>(R.id.bookIcon2)
        /**图书3图标*/
        val imag3: ImageView = view.findViewById<ImageView>(R.id.bookIcon3)
        /**容器集合*/
        var containers = arrayOf(bookSelfContent1, bookSelfContent2, bookSelfContent3)
        /**图标集合*/
        var ics = arrayOf(imag1, imag2, imag3)

        /**
         * 初始化控件可见性
         */
        init {
            for (i in containers.indices) {
                // Slots start hidden; setBooksInfo shows only those that have a book.
                containers[i].visibility = View.GONE
            }

        }

        /**
         * 设置每本图书的基本信息
         */
        fun setBooksInfo(books: List<BookBaseInfoBean>) {

            // A reused holder may come from a fuller row, so the slots past the last book are
            // hidden again.
            for (i in books.size until containers.size) {
                containers[i].visibility = View.GONE
            }
            for (i in 0 until books.size) {
                containers[i].visibility = View.VISIBLE
                // The default cover is shown while loading and again if the load fails.
                Glide.with(mContext).asDrawable()
                        .apply(RequestOptions.placeholderOf(R.drawable.img_cover_default))
                        .apply(RequestOptions.errorOf(R.drawable.img_cover_default))
                        .load(books[i].coverUrl)
                        .into(ics[i])
                // The clicked container is the View passed to the shared listener, and this tag
                // carries its book.
                containers[i].tag = books[i]
            }
        }

        /**
         * 添加点击事件监听器
         */
        fun bindClickListener(clickListener: View.OnClickListener) {

            // Listeners are set again on every bind, including on hidden slots; GONE views receive
            // no clicks.
            for (container in containers) {
                container.setOnClickListener(clickListener)
            }
        }
    }
}
