/*
 * Shows one channel's classify items as RecyclerView rows of up to two items each, pairing items
 * by row position. onBindViewHolder picks the pair for a row and passes it, with the channel id,
 * to the ViewHolder. The ViewHolder stores the channel id, class id and name as tags on each item
 * container, loads each icon with Glide and attaches the shared click listener. The listener can
 * then read those tags from whichever container was tapped.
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
import com.valnoto.readapp.bean.bclassify.BClassifyBean
import com.valnoto.readapp.bean.bclassify.BClassifyChannelBean
import com.valnoto.readapp.toast.Logger
import com.st.reader.mfydw.R

class BClassifyRecyclerViewAdapter(var mContext: Context, var mData: BClassifyChannelBean, var clickListener: View.OnClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    
    private val TAG = javaClass.simpleName
    
    // Each row shows two classify items side by side
    override fun getItemCount(): Int = Math.ceil((mData.classifyBeans.size / 2.0)).toInt()

    /**
     * Ids equal the row position, so they name a row slot rather than the items shown in it.
     */
    override fun getItemId(position: Int): Long = position.toLong()
    
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder
            = ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_acty_bclassify_recyclerview_item, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val list = ArrayList<BClassifyBean>()
        // For 5 items, getItemCount gives ceil(2.5) = 3. For row 2, (2+1)*2 = 6 > 5, so only index
        // 4 is added. For row 1, 4 > 5 is false, so indexes 2 and 3 are added.
        if ((position + 1) * 2 > mData.classifyBeans.size) {
            list.add(mData.classifyBeans[position * 2])
        } else {
            list.add(mData.classifyBeans[position * 2])
            list.add(mData.classifyBeans[position * 2 + 1])
        }
        // Always a ViewHolder, since onCreateViewHolder creates no other kind.
        val bindHolder = holder as ViewHolder
        Logger.log("分类子项绑定的channelId：${mData.channelId},classBean:$list" )
        bindHolder.bindData(mData.channelId, list)
        bindHolder.bindClickListener(clickListener)
    }
    
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val container1 = view.findViewById<View>(R.id.classContainer1)!!
        private val container2 = view.findViewById<View>(R.id.classContainer2)!!
        private val name1 = view.findViewById<TextView>(R.id.className1)!!
        private val name2 = view.findViewById<TextView>(R.id.className2)!!
        private val icon1 = view.findViewById<ImageView>(R.id.classImg1)!!
        private val icon2 = view.findViewById<ImageView>(R.id.classImg2)!!

        /**
         * Expects at least one item, because index 0 is always read.
         */
        fun bindData(channelId: Int, classifyBean: List<BClassifyBean>) {
            // Tags are keyed by resource ids, so the shared click listener can tell the channel,
            // class and title from the clicked container alone.
            container1.setTag(R.id.tag_key_bclassify_channel_id,channelId)
            container1.setTag(R.id.tag_key_bclassify_class_id,classifyBean[0].classId)
            container1.setTag(R.id.tag_key_bclassify_title_name,classifyBean[0].name)
            name1.text = classifyBean[0].name
            Glide.with(mContext).asBitmap().apply(RequestOptions.placeholderOf(R.drawable.img_cover_default))
                    .apply(RequestOptions.errorOf(R.drawable.img_cover_default)).load(classifyBean[0].iconUrl).into(icon1)
            if (classifyBean.size > 1) {
                // Holders are recycled, so a holder last bound to a one-item row must be made
                // visible again here.
                container2.visibility = View.VISIBLE
                container2.setTag(R.id.tag_key_bclassify_channel_id,channelId)
                container2.setTag(R.id.tag_key_bclassify_class_id,classifyBean[1].classId)
                container2.setTag(R.id.tag_key_bclassify_title_name,classifyBean[1].name)
                name2.text = classifyBean[1].name
                Glide.with(mContext).asBitmap().apply(RequestOptions.placeholderOf(R.drawable.img_cover_default))
                        .apply(RequestOptions.errorOf(R.drawable.img_cover_default)).load(classifyBean[1].iconUrl).into(icon2)
            } else {
                // INVISIBLE rather than GONE keeps the second slot's layout space in the row.
                container2.visibility = View.INVISIBLE
            }
        }

        /**
         * Runs on every bind, and both containers get the same listener.
         */
        fun bindClickListener(clickListener: View.OnClickListener) {
            container1.setOnClickListener(clickListener)
            container2.setOnClickListener(clickListener)
        }
    }
    
}
