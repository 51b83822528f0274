/*
 * Shows a book's tags in a RecyclerView, one chip each. The adapter reads dataList directly, so
 * callers change that list and then call refreshData to redraw. Binding sets each chip's text and
 * tints it when the tag's colour parses.
 */
package com.valnoto.readapp.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valnoto.readapp.bean.book.BookTagBean
import com.st.reader.mfydw.R

/**
 * Description : 图书详情页的标签：每个标签一个带颜色的标签块
 */
class BDetailTagsAdapter(var mContext: Context, var dataList: MutableList<BookTagBean>)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val root = LayoutInflater.from(mContext).inflate(R.layout.adapter_bdetail_tag_item, parent, false)
        return TagViewHolder(root)
    }

    /**
     * The cast holds because onCreateViewHolder only ever makes TagViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        (holder as TagViewHolder).setTag(dataList[position])
    }

    /**
     * 数据源改变后刷新
     */
    fun refreshData() {
        notifyDataSetChanged()
    }

    inner class TagViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val tagTv: TextView = view.findViewById(R.id.tagTv)

        fun setTag(bean: BookTagBean) {
            tagTv.text = bean.text
            // The chip takes the tag's colour ("#RRGGBB"); without a readable one it keeps the
            // layout's.
            val color = try {
                Color.parseColor(bean.backgroundColor)
            } catch (e: RuntimeException) {
                null
            }
            // mutate() gives this chip its own drawable, so tinting it leaves other chips with the
            // same background alone. The layout's background must be a GradientDrawable, or the
            // cast throws.
            if (color != null) {
                (tagTv.background.mutate() as GradientDrawable).setColor(color)
            }
        }
    }
}
