package com.valnoto.readapp.widget.refreshview.base

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup

/**
 * Shows header views before the items of adapter and footer views after them.
 */
class WrapRecyclerAdapter(val adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Keyed by the item type of each view, which grows as views are added, so valueAt(0) is the
    // first one added.
    val headerViews = SparseArray<View>()
    val footerViews = SparseArray<View>()

    private var nextHeaderType = BASE_ITEM_TYPE_HEADER
    private var nextFooterType = BASE_ITEM_TYPE_FOOTER

    init {
        // Changes the wrapped adapter announces reach the list, moved past the headers.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                notifyDataSetChanged()
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                notifyItemRangeChanged(positionStart + headerCount(), itemCount)
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
                notifyItemRangeChanged(positionStart + headerCount(), itemCount, payload)
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                notifyItemRangeInserted(positionStart + headerCount(), itemCount)
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                notifyItemRangeRemoved(positionStart + headerCount(), itemCount)
            }

            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                notifyDataSetChanged()
            }
        })
    }

    private fun headerCount() = headerViews.size()

    /** Adds view as the last header; a view that already is a header stays where it is. */
    fun addHeaderView(view: View) {
        if (headerViews.indexOfValue(view) < 0) {
            headerViews.put(nextHeaderType++, view)
            notifyItemInserted(headerCount() - 1)
        }
    }

    /** Adds view as the last footer; a view that already is a footer stays where it is. */
    fun addFooterView(view: View) {
        if (footerViews.indexOfValue(view) < 0) {
            footerViews.put(nextFooterType++, view)
            notifyItemInserted(itemCount - 1)
        }
    }

    /**
     * Tells the adapter the RecyclerView that shows it. With fullSpan, headers and footers take a
     * whole row when that view lays its items out in a grid.
     */
    fun setHostView(hostView: RecyclerView, fullSpan: Boolean) {
        val manager = hostView.layoutManager
        if (fullSpan && manager is GridLayoutManager) {
            manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val itemPosition = position - headerCount()
                    return if (itemPosition in 0 until adapter.itemCount) 1 else manager.spanCount
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return headerCount() + adapter.itemCount + footerViews.size()
    }

    override fun getItemViewType(position: Int): Int {
        val itemPosition = position - headerCount()
        return when {
            itemPosition < 0 -> headerViews.keyAt(position)
            itemPosition < adapter.itemCount -> adapter.getItemViewType(itemPosition)
            else -> footerViews.keyAt(itemPosition - adapter.itemCount)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = headerViews.get(viewType) ?: footerViews.get(viewType)
                ?: return adapter.onCreateViewHolder(parent, viewType)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemPosition = position - headerCount()
        if (itemPosition in 0 until adapter.itemCount) {
            adapter.onBindViewHolder(holder, itemPosition)
        }
    }

    companion object {
        // Far above the item types of the wrapped adapters.
        private const val BASE_ITEM_TYPE_HEADER = 100000
        private const val BASE_ITEM_TYPE_FOOTER = 200000
    }
}
