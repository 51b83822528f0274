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

/**
 * The one click listener serves every row and must read the clicked record from the row view's
 * tag.
 */
class BReadRecordRecyclerViewAdapter(var mContext: Context,var mData:MutableList<ReadRate>,var clickListener:View.OnClickListener): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val from = LayoutInflater.from(mContext)
        val inflate = from.inflate(R.layout.adapter_acty_bread_his_item, parent!!, false)
        return Holder(inflate)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // Only Holder instances are created in onCreateViewHolder, so this cast always holds.
        holder as Holder

        holder.setData(mData[position])
        holder.bindClick(clickListener)
    }

    class Holder(var view:View):RecyclerView.ViewHolder(view){

        val title: TextView = view.findViewById(R.id.recordBookTitle)
        val auth: TextView = view.findViewById(R.id.recordBookAuthor)
        val updateTime: TextView = view.findViewById(R.id.recordLastUpdateTime)

        fun setData(readRate: ReadRate){
            // The shared click listener reads the record back from this tag.
            view.tag = readRate
            // A record whose book info is not stored shows no title or author.
            title.text = readRate.baseInfoBean?.name
            auth.text = readRate.baseInfoBean?.author

            val date1 = readRate.updateTime
            Logger.log("转换前的时间字符串：$date1")
            // updateTime must match "yyyy-MM-dd HH:mm:ss"; it is shown again in the 年/月/日 form
            // with the same time part.
            val parse = DateUtils.parseDate(date1, "yyyy-MM-dd HH:mm:ss")
            Logger.log("转换后的时间：$parse")
            val s = DateUtils.formatDate(parse, "yyyy年MM月dd日 HH:mm:ss")
            Logger.log("重新格式化的时间字符串:$s")
            updateTime.text = s
        }

        fun bindClick(clickListener: View.OnClickListener){
            view.setOnClickListener(clickListener)
        }
    }
}
