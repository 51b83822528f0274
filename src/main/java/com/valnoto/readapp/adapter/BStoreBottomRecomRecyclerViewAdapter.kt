/*
 * Shows the bookstore's bottom recommendation sections as rows, each with a title, a failure view
 * and a nested RecyclerView of books whose adapter is picked by the section's layout value. Book
 * lists live in mBookDataMaps keyed by row position, and blank BookBaseInfoBean placeholders are
 * put there first so a row has items to show before its books load. Callers pass sections through
 * the constructor or notifyRecommendDataSetChanged, then report each position's outcome with
 * notifyBookDataSetChanged or notifyBookLoadFailure, and each of these rebinds the row. One shared
 * click listener serves every row and reads view tags to tell the sections apart.
 */
package com.valnoto.readapp.adapter

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valnoto.readapp.bean.book.BookBaseInfoBean
import com.valnoto.readapp.bean.bstore.BStoreClassRecommend
import com.valnoto.readapp.widget.extendtouch.ExpandClickAreaHelper
import com.st.reader.mfydw.R

/**
 * 书城底部推荐列表，每个推荐项内嵌一个书籍列表
 */
class BStoreBottomRecomRecyclerViewAdapter(
    var mContext: Context,
    var mDataList: MutableList<BStoreClassRecommend>,
    var mBookDataMaps: MutableMap<Int, MutableList<BookBaseInfoBean>>,
    var clickListener: View.OnClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val TAG = javaClass.simpleName

    companion object {
        /**
         * These values are matched against BStoreClassRecommend.layout, which is also returned as
         * the view type.
         */
        val LAYOUT_ID_ONE_BOOK_OF_LINE_LIST = 1
        val LAYOUT_ID_SIX_BOOK = 2
        val LAYOUT_ID_THREE_BOOK_MORE = 3
        val LAYOUT_ID_TOP_BOOK_INTRO = 4

        val layoutIds = arrayOf(
            LAYOUT_ID_ONE_BOOK_OF_LINE_LIST,
            LAYOUT_ID_SIX_BOOK,
            LAYOUT_ID_THREE_BOOK_MORE,
            LAYOUT_ID_TOP_BOOK_INTRO
        )
    }


    /**
     * Keyed by row position and overwritten on each bind, so a recycled row's entry points at
     * whatever view was bound last.
     */
    private val bookRecyclerViews = mutableMapOf<Int, RecyclerView>()
    /**
     * Holds the child adapter made at the last bind of each position; notifyBookDataSetChanged
     * checks it to decide whether to refill the list in place.
     */
    val bookAdapters = mutableMapOf<Int, RecyclerView.Adapter<RecyclerView.ViewHolder>>()

    // positions whose books failed to load: they show the failure view until their books arrive
    private val failedPositions = mutableSetOf<Int>()

    init {
        setEmptyBookDataSet()
    }

    /**
     * 为每个推荐项填充占位书籍数据
     */
    fun setEmptyBookDataSet() {
        // Overwrites any book list already stored for positions 0 until size; entries at higher
        // positions stay in the map.
        for (position in 0 until mDataList.size) {
            setEmptyBookDataSetToPosition(position)
        }
    }

    fun setEmptyBookDataSetToPosition(position: Int) {
        // Placeholder counts by layout are 1 gives 4, 2 gives 3, 3 gives 3 and 4 gives 6; any
        // other layout gets no entry, and onBindViewHolder then stores an empty list.
        if (mDataList[position].layout == LAYOUT_ID_ONE_BOOK_OF_LINE_LIST) {
            mBookDataMaps[position] = mutableListOf(
                BookBaseInfoBean(), BookBaseInfoBean(),
                BookBaseInfoBean(), BookBaseInfoBean()
            )
        } else if (mDataList[position].layout == LAYOUT_ID_SIX_BOOK) {
            mBookDataMaps[position] =
                mutableListOf(BookBaseInfoBean(), BookBaseInfoBean(), BookBaseInfoBean())
        } else if (mDataList[position].layout == LAYOUT_ID_THREE_BOOK_MORE) {
            mBookDataMaps[position] =
                mutableListOf(BookBaseInfoBean(), BookBaseInfoBean(), BookBaseInfoBean())
        } else if (mDataList[position].layout == LAYOUT_ID_TOP_BOOK_INTRO) {
            mBookDataMaps[position] = mutableListOf(
                BookBaseInfoBean(), BookBaseInfoBean(), BookBaseInfoBean(),
                BookBaseInfoBean(), BookBaseInfoBean(), BookBaseInfoBean()
            )
        }
    }

    /**
     * 加载到的推荐数据
     */
    fun notifyRecommendDataSetChanged(newDataList: List<BStoreClassRecommend>) {
        mDataList = newDataList.toMutableList()
        // Failure flags belong to the old section list, so they are dropped before the rows
        // rebind.
        failedPositions.clear()
        setEmptyBookDataSet()
        notifyDataSetChanged()
    }

    /**
     * [bookAdapters]放列表请求数据到位置,没有时才重新设置数据,有[bookAdapters]只刷新数据
     */
    fun notifyBookDataSetChanged(position: Int, dataList: MutableList<BookBaseInfoBean>) {
        failedPositions.remove(position)
        if (bookAdapters[position] != null) {
            // The list is refilled in place rather than replaced, so it stays the same object that
            // was passed to the child adapter at bind. The !! assumes an entry exists, which the
            // earlier bind made sure of.
            mBookDataMaps[position]!!.clear()
            mBookDataMaps[position]!!.addAll(dataList)
            notifyItemChanged(position)
        } else {
            // Without a child adapter yet, dataList replaces whatever entry there is, such as the
            // placeholders, and the first bind hands it on.
            mBookDataMaps[position] = dataList
            notifyItemChanged(position)
        }
    }

    /**
     * The books of [position] failed to load: its failure view shows, and a tap on it reloads them.
     */
    fun notifyBookLoadFailure(position: Int) {
        failedPositions.add(position)
        notifyItemChanged(position)
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    override fun getItemId(position: Int): Long {
        // The id equals the position, so an id follows the slot and not the section in it.
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        return mDataList[position].layout
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // A single row layout serves every view type; only the child adapter differs by type.
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.adapter_frg_bstore_bottom_recommend_item, null, false)
        com.common.view.ViewDecorator.getInstance().decorate(view)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val holderImp = holder as ViewHolder
        holderImp.titleView.text = mDataList[position].title
        holderImp.refreshView.visibility = View.GONE
        // Visibility is set on every bind because holders are reused, so a stale failure view from
        // another position is hidden.
        holderImp.loadFailure.visibility = if (failedPositions.contains(position)) View.VISIBLE else View.GONE
        // Makes sure the !! below finds a list for layouts that setEmptyBookDataSet skipped.
        if (!mBookDataMaps.keys.contains(position)) {
            mBookDataMaps[position] = mutableListOf()
        }
        // A fresh child adapter is made on every bind. Layout 2 gets the ThreeBook adapter and
        // layout 3 the SixBook adapter, while layout 4 and any unknown value take the else branch.
        val adapter = when (getItemViewType(position)) {
            LAYOUT_ID_ONE_BOOK_OF_LINE_LIST -> {
                BStoreBottomBookRecyclerViewToOneLineListAdapter(mContext, mBookDataMaps[position]!!, clickListener)
            }
            LAYOUT_ID_SIX_BOOK -> {
                BStoreBottomBookRecyclerViewToThreeBookAdapter(mContext, mBookDataMaps[position]!!, clickListener)
            }
            LAYOUT_ID_THREE_BOOK_MORE -> {
                BStoreBottomBookRecyclerViewToSixBookAdapter(mContext, mBookDataMaps[position]!!, clickListener)
            }
            else -> {
                // Only this branch tags refreshView, and it stores the position under the item-id
                // key.
                holderImp.refreshView.setTag(R.id.tag_key_bstore_item_id, position)
                BStoreBottomBookRecyclerViewToTopIntroAdapter(mContext, mBookDataMaps[position]!!, clickListener)
            }
        }
        bookAdapters[position] = adapter

        // The listener can read the section's configId and its row position from the failure view
        // to request a reload.
        holderImp.loadFailure.setTag(R.id.tag_key_bstore_item_id, mDataList[position].configId)
        holderImp.loadFailure.setTag(R.id.tag_key_bstore_item_position, position)
        // The inner list does not take part in nested scrolling, so the outer list handles
        // scrolling.
        holderImp.bookRecycler.isNestedScrollingEnabled = false
        holderImp.bookRecycler.layoutManager = LinearLayoutManager(mContext)
        bookRecyclerViews[position] = holderImp.bookRecycler
        holderImp.bookRecycler.adapter = adapter
        holderImp.bindClickListener(clickListener)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        // 标题
        var titleView: TextView = view.findViewById(R.id.recommendTitle)
        // 书本容器
        var bookRecycler: RecyclerView = view.findViewById(R.id.bottomBookContainer)
        // 更多
        var bottomMore: TextView = view.findViewById(R.id.skipMore)

        // 推荐刷新
        var refreshView: View = view.findViewById(R.id.recommendRefresh)

        // 失败重新加载
        var loadFailure: View = view.findViewById(R.id.bookRecommendLoadingFailure)

        init {
            bottomMore.visibility = View.GONE
            // 扩大推荐刷新点击区域
            refreshView.post {
                // Posted so the view is attached and laid out before the touch area is widened
                // relative to its third ancestor. The four margins are 30, 30, 30 and 10 dp,
                // turned into whole pixels; at a density of 3 they are 90, 90, 90 and 30 px.
                ExpandClickAreaHelper.expandTouchArea(
                    refreshView.parent.parent.parent as View,
                    refreshView,
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        30F,
                        mContext.resources.displayMetrics
                    ).toInt(),
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        30F,
                        mContext.resources.displayMetrics
                    ).toInt(),
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        30F,
                        mContext.resources.displayMetrics
                    ).toInt(),
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        10F,
                        mContext.resources.displayMetrics
                    ).toInt()
                )
            }
        }

        /**
         * 绑定点击监听器
         */
        fun bindClickListener(clickListener: View.OnClickListener) {
            // The same listener is set on all three views, so it must tell them apart by view or
            // by tag.
            bookRecycler.setOnClickListener(clickListener)
            refreshView.setOnClickListener(clickListener)
            loadFailure.setOnClickListener(clickListener)
        }
    }

}
