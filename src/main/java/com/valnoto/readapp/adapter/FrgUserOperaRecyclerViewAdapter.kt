/*
 * Turns a list of row maps into a RecyclerView sequence that interleaves margins, divider lines
 * and rows, and shows each row's title, icon and one of three trailing indicators. getItemCount
 * sizes the sequence from the list length, and getItemViewType picks each position's layout from
 * its parity and whether it is a multiple of eight. onBindViewHolder then maps odd positions back
 * to list indices. The count and the view-type rule must stay in step: changing the group size of
 * four in one needs a matching change in the other. Clicks go to the shared listener, which gets
 * the row's list index as the view tag.
 */
package com.valnoto.readapp.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import com.valnoto.readapp.toast.Logger
import com.st.reader.mfydw.R
import com.common.view.ViewDecorator

/**
 * 用户页面操作项的列表适配器
 */
class FrgUserOperaRecyclerViewAdapter(
        var context: Context,
        var dataMapList: MutableList<MutableMap<String, Any>>,
        var clickListener: View.OnClickListener): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        private val TAG = this.javaClass.simpleName

        /**
         * Keys each map in dataMapList must hold: the title as a String, the icon as a drawable
         * resource Int, and the operate value as an OperateType.
         */
        val ADAPTER_DATA_KEY_NAME_TITLE: String = "user_item_title"
        val ADAPTER_DATA_KEY_NAME_ICON: String = "user_item_icon"
        val ADAPTER_DATA_KEY_NAME_OPERATE: String = "user_item_operate"
    }

    /**
     * The ordinals serve as the int view types returned by getItemViewType and compared in
     * onCreateViewHolder.
     */
    enum class ViewType {
        MarginView, MarginLine, Item
    }
    /**
     * Selects a row's trailing indicator: Pay shows the text view, Go the arrow image and Switch
     * the switch.
     */
    enum class OperateType {
        Pay, Go, Switch
    }
    enum class ItemPosition {
        // Feedback (意见反馈)，Copyright (版权声明)，Update (版本更新)。
        Feedback, Copyright, Update
    }

    /**
     * 操作项列表每行Item的Holder
     */
    class OperaItemHolder(view: View): RecyclerView.ViewHolder(view) {
        // title (item的标题)
        var title: TextView = view.findViewById<TextView>(R.id.userAdapterItemName)
        // iconImg (左侧的图标)
        val iconImg: ImageView = view.findViewById(R.id.userAdapterItemIcon)
        // 二级页面的操作符号
        var payOperateView: TextView = view.findViewById(R.id.userAdapterItemPay)
        var goOperateView: ImageView = view.findViewById(R.id.userAdapterItemGo)
        var switchOperateView: Switch = view.findViewById(R.id.userAdapterItemNightSwitch)
    }

    /**
     * 获取条目的数量
     */
    override fun getItemCount(): Int {
        Logger.log("getItemCount() perform")

        // 首部空行
        var headerMarginCount = 1
        // 尾部空行，为每四行分隔条的倍数+尾部空行
        var footerMarginCount = 0
        // 分隔条，旧数据4的倍数, 则headerMarginCount的加1, 如果大于4的数据/4个-1，就是分隔条的数量
        if(dataMapList.size >= 4) {
            if(dataMapList.size % 4 == 0) headerMarginCount += ( (dataMapList.size/4) - 1 )
            else  headerMarginCount += (dataMapList.size/4)
        }
        // With 3 rows the header is 1 and the footer 2, giving 6 positions: margin, item, line,
        // item, line, item. With 4 rows the footer is 3 lines, giving 8 positions; with 5, the
        // margin at position 8 takes the fourth line's place. An empty list yields only the top
        // margin.
        if(dataMapList.size >= 4) {
            footerMarginCount = (((dataMapList.size - 1) / 4) * 3) + ((dataMapList.size - 1) % 4)
        } else if(dataMapList.size > 0) {
            footerMarginCount = dataMapList.size - 1
        }

        return headerMarginCount + dataMapList.size + footerMarginCount
    }

    /**
     * 获取对应位置的ViewType
     */
    override fun getItemViewType(position: Int): Int {
        // Position 0 and each later multiple of eight (8, 16, ...) are margins separating groups
        // of four rows, other even positions are divider lines, and odd positions are rows, so
        // position 9 is a row and position 10 a line.
        return if(position == 0 || (position > 1 && position % 8 == 0)) {
            ViewType.MarginView.ordinal
        } else if(position % 2 != 0) {
            ViewType.Item.ordinal
        } else {
            ViewType.MarginLine.ordinal
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        Logger.log("onCreateViewHolder() perform")

        // Each layout is inflated without attaching to parent, because RecyclerView attaches the
        // view itself.
        val view =
                if(viewType == ViewType.MarginView.ordinal) {
                    LayoutInflater.from(context).inflate(R.layout.frg_part_user_adapter_item_margin_view, parent, false)
                } else if(viewType == ViewType.Item.ordinal) {
                    LayoutInflater.from(context).inflate(R.layout.frg_part_user_adapter_item, parent, false)
                } else {
                    LayoutInflater.from(context).inflate(R.layout.frg_part_user_adapter_item_margin_line, parent, false)
                }
        // 对新建的View统一处理
        ViewDecorator.getInstance().decorate(view)
        // 根据对应的ViewType，创建不同的Holder
        return if(viewType == ViewType.Item.ordinal) {
            OperaItemHolder(view)
        } else object: RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        Logger.log("onBindViewHolder() perform")
        // Only rows are bound, and holder must be non-null or this line throws.
        if(holder!!.itemViewType != ViewType.Item.ordinal) return
        // 根据位置提取出对应的Map
        val map = dataMapList[Math.floor(position/2.0).toInt()]
        // For each of the three types, one indicator is shown and the other two are hidden, so a
        // recycled holder does not keep an earlier row's indicator.
        when(map[ADAPTER_DATA_KEY_NAME_OPERATE]) {
            OperateType.Pay -> {
                (holder as OperaItemHolder).payOperateView.visibility = View.VISIBLE
                holder.goOperateView.visibility = View.GONE
                holder.switchOperateView.visibility = View.GONE
            }
            OperateType.Go -> {
                (holder as OperaItemHolder).payOperateView.visibility = View.GONE
                holder.goOperateView.visibility = View.VISIBLE
                holder.switchOperateView.visibility = View.GONE
            }
            OperateType.Switch -> {
                (holder as OperaItemHolder).payOperateView.visibility = View.GONE
                holder.goOperateView.visibility = View.GONE
                holder.switchOperateView.visibility = View.VISIBLE
            }
        }

        // The tag carries the list index so the shared clickListener can tell which map was
        // clicked.
        holder.itemView.tag = Math.floor(position/2.0).toInt()
        holder.itemView.setOnClickListener(clickListener)

        (holder as OperaItemHolder).title.text = map[ADAPTER_DATA_KEY_NAME_TITLE] as String
        holder.iconImg.setImageResource(map[ADAPTER_DATA_KEY_NAME_ICON] as Int)
    }
}
