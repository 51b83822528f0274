/*
 * Binds ReadRate records to rows that show book title, author and last update time.
 * onCreateViewHolder inflates each row into a Holder. onBindViewHolder fills the row and attaches
 * the one listener shared by all rows. The record is kept as the row view's tag, so the listener
 * receives the tapped view and can read the record from it. The stored time string is parsed with
 * one pattern and shown with another.
 */
package com.valnoto.readapp.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valnoto.readapp.bean.read.ReadRate
import com.valnoto.readapp.permission.DateUtils
import com.valnoto.readapp.toast.Logger
import com.st.reader.mfydw.R

class BReadRecordRecyclerViewAdapter(var mContext: Context,var mData:MutableList<ReadRate>,var clickListener:View.OnClickListener): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself; parent only supplies
        // layout params, and a null parent throws here.
        val view = LayoutInflater.from(mContext).inflate(R.layout.adapter_acty_bread_his_item, parent!!, false)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // Only Holder instances are created by this adapter, so the cast holds.
        holder as Holder

        holder.setData(mData[position])
        holder.bindClick(clickListener)
    }

    class Holder(var view:View):RecyclerView.ViewHolder(view){

        val title: TextView = view.findViewById(R.id.recordBookTitle)
        val auth: TextView = view.findViewById(R.id.recordBookAuthor)
        val updateTime: TextView = view.findViewById(R.id.recordLastUpdateTime)

        fun setData(readRate: ReadRate){
            view.tag = readRate
            // A record whose book info is not stored shows no title or author.
            title.text = readRate.baseInfoBean?.name
            auth.text = readRate.baseInfoBean?.author

            val storedTime = readRate.updateTime
            Logger.log("转换前的时间字符串：$storedTime")
            // The stored string must follow yyyy-MM-dd HH:mm:ss; the display pattern keeps the
            // same fields and only swaps the date separators for Chinese year, month and day
            // markers.
            val date = DateUtils.parseDate(storedTime, "yyyy-MM-dd HH:mm:ss")
            Logger.log("转换后的时间：$date")
            val shownTime = DateUtils.formatDate(date, "yyyy年MM月dd日 HH:mm:ss")
            Logger.log("重新格式化的时间字符串:$shownTime")
            updateTime.text = shownTime
        }

        fun bindClick(clickListener: View.OnClickListener){
            view.setOnClickListener(clickListener)
        }
    }
}
