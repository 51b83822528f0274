/*
 * Feeds a RecyclerView with a bookstore shelf: the first book of mDataList gets a large intro row,
 * and the remaining books are packed three to a row. getItemCount, getItemViewType and
 * onBindViewHolder share one mapping. Adapter position 0 is the top row, and position p ≥ 1 shows
 * row p - 1 of the list after the first book. Each holder fills its views from BookBaseInfoBean
 * fields, loads covers through Glide and stores the bound book, or null, as the view tag. The one
 * click listener given at construction is attached to every clickable view of both holders.
 */
package com.valnoto.readapp.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.common.view.ViewDecorator
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.valnoto.readapp.ReadApplication
import com.valnoto.readapp.bean.book.BookBaseInfoBean
import com.valnoto.readapp.toast.Logger
import com.valnoto.readapp.widget.extendtouch.ExpandClickAreaHelper
import com.st.reader.mfydw.R

/**
 *
 * 书城 书架 封面适配器
 *
 */
class BStoreBottomBookRecyclerViewToTopIntroAdapter(var mContext: Context, var mDataList: MutableList<BookBaseInfoBean>, var clickListener: View.OnClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * Its type values are what getItemViewType returns, and what onCreateViewHolder and
     * onBindViewHolder compare against to pick the layout and the holder class.
     */
    enum class ViewType(val type: Int) {
        TopViewType(0), NormalViewType(1)
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) ViewType.TopViewType.type else ViewType.NormalViewType.type
    }

    override fun getItemId(position: Int): Long = position.toLong()


    /**
     * Counts one top row plus ceil((size - 1) / 3) rows of three, so 8 books give 1 + ceil(7 /
     * 3.0) = 1 + 3 = 4 rows. A single book gives only the top row, and an empty list gives no
     * rows.
     */
    override fun getItemCount(): Int {
        if (mDataList.size > 1) {
            Logger.log("item count=" + (1 + Math.ceil((mDataList.size - 1) / 3.0).toInt()))
            return Math.ceil((mDataList.size - 1) / 3.0).toInt() + 1

        } else if (mDataList.size > 0) {
            Logger.log("item count=1")
            return 1
        } else {
            Logger.log("item count=0")
            return 0
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        var view: View
        if (viewType == ViewType.TopViewType.type) {
            view = LayoutInflater.from(this.mContext).inflate(R.layout.adapter_frg_bstore_bottom_book_item_1_item_top_book, parent, false)
        } else {
            view = LayoutInflater.from(this.mContext).inflate(R.layout.adapter_frg_bstore_bottom_book_item_1_item_normal_book, parent, false)
        }
        ViewDecorator.getInstance().decorate(view)
        return if (viewType == ViewType.TopViewType.type) TopBookViewHolder(view) else NormalBookViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // The type is recomputed from the position, so the cast below matches the holder class
        // that onCreateViewHolder built for the same type.
        val viewType = getItemViewType(position);
        if (viewType == ViewType.TopViewType.type) {
            val topViewHolder = holder as TopBookViewHolder
            topViewHolder.setBookInfo(mDataList.get(0))
            topViewHolder.bindClickListener(clickListener)
        } else if (viewType == ViewType.NormalViewType.type) {
            val middleViewHolder = holder as NormalBookViewHolder
            // Asks for row position - 1 of the list without the first book. For position 2 with 8
            // books, that is row 1 of a 7-book sublist; subList is a view of mDataList, not a
            // copy.
            middleViewHolder.setBooksInfo(BStoreBottomBookRecyclerViewToThreeBookAdapter.getSelfBooks(position - 1, mDataList.subList(1, mDataList.size)))
            middleViewHolder.bindClickListener(clickListener)
        }
    }


    inner class TopBookViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var icon: ImageView = view.findViewById(R.id.searchBookImg)
        var title: TextView = view.findViewById(R.id.searchBookTitle)
        var intro: TextView = view.findViewById(R.id.searchBookIntro)
        var auth: TextView = view.findViewById(R.id.authTv)
        var tag: TextView = view.findViewById(R.id.tagTv)
        var startRead: TextView = view.findViewById(R.id.startRead)
        var container: View = view.findViewById(R.id.resultContainer)

        fun setBookInfo(baseInfo: BookBaseInfoBean) {
            if (baseInfo.bookId != null) {
                // The cover loads asynchronously into icon, and the default cover shows while
                // loading and if the load fails.
                Glide.with(mContext).asBitmap().apply(RequestOptions.placeholderOf(R.drawable.img_cover_default)).apply(RequestOptions.errorOf(R.drawable.img_cover_default)).load(baseInfo.coverUrl).into(icon)
                title.setText(baseInfo.name)
                intro.setText(baseInfo.introduce)
                auth.setText(baseInfo.author)
                tag.setText(baseInfo.tag)
                // The tag carries the bound book so the shared click listener can read it from the
                // clicked view, and the placeholder branch below clears it to null.
                container.setTag(baseInfo)
                startRead.setTag(baseInfo)
                // Converts 30, 30, 30 and 10 dp to pixels by screen density and truncates them. At
                // density 2.0, the values passed with container and startRead are 60, 60, 60 and
                // 20.
                ExpandClickAreaHelper.expandTouchArea(container, startRead, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, ReadApplication.getInstance().getResources().getDisplayMetrics()).toInt(), TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, ReadApplication.getInstance().getResources().getDisplayMetrics()).toInt(), TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, ReadApplication.getInstance().getResources().getDisplayMetrics()).toInt(), TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, ReadApplication.getInstance().getResources().getDisplayMetrics()).toInt())
            } else {
                // Without a bookId, the row shows the default cover and fixed placeholder labels
                // instead of book data.
                icon.setImageResource(R.drawable.img_cover_default)
                title.setText("书名")
                intro.setText("书籍简介")
                auth.setText("作者")
                tag.setText("标签")
                container.setTag(null)
                startRead.setTag(null)
            }
        }

        /**
         * Both the whole container and the start-read button report to the same listener, which
         * can only tell them apart by the view it receives.
         */
        fun bindClickListener(listener: View.OnClickListener) {
            container.setOnClickListener(listener)
            startRead.setOnClickListener(listener)
        }
    }

    /**
     *
     * 正常展示三本书的 holder
     *
     */
    inner class NormalBookViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var bookSelfContent1: RelativeLayout = itemView.findViewById(R.id.bookSelfContent1)
        var bookSelfContent2: RelativeLayout = itemView.findViewById(R.id.bookSelfContent2)
        var bookSelfContent3: RelativeLayout = itemView.findViewById(R.id.bookSelfContent3)
        var bookic1: ImageView = itemView.findViewById(R.id.bookIcon1)
        var bookic2: ImageView = itemView.findViewById(R.id.bookIcon2)
        var bookic3: ImageView = itemView.findViewById(R.id.bookIcon3)
        var bookNm1: TextView = itemView.findViewById(R.id.bookName1)
        var bookNm2: TextView = itemView.findViewById(R.id.bookName2)
        var bookNm3: TextView = itemView.findViewById(R.id.bookName3)

        /**
         * The arrays are index-aligned: slot i uses containers[i], ics[i] and names[i], which lets
         * setBooksInfo reach a book's views by its position in the row.
         */
        private var containers: Array<RelativeLayout> = arrayOf(bookSelfContent1, bookSelfContent2, bookSelfContent3)
        private var ics: Array<ImageView> = arrayOf(bookic1, bookic2, bookic3)
        private var names: Array<TextView> = arrayOf(bookNm1, bookNm2, bookNm3)

        /**
         * Every slot starts hidden, and setBooksInfo makes visible only as many slots as it
         * receives books.
         */
        init {
            for (i in containers.indices) {
                containers[i].setVisibility(View.GONE)
            }
        }

        /**
         *
         * @param books 元素可能为null , 占位
         */
        fun setBooksInfo(books: List<BookBaseInfoBean>) {
            // At most three books are allowed, since a fourth index would overrun the slot arrays.
            // A reused holder may come from a fuller row, so the slots past the last book are
            // hidden again.
            for (index in books.size until containers.size) {
                containers[index].setVisibility(View.GONE)
            }
            for (index in 0..(books.size - 1)) {
                containers[index].setVisibility(View.VISIBLE)
                // Only entries with a bookId get a cover load, their name and their bean as the
                // container tag.
                if (books[index] != null && books[index].bookId != null) {
                    Glide.with(mContext).asBitmap().apply(RequestOptions.placeholderOf(R.drawable.img_cover_default)).apply(RequestOptions.errorOf(R.drawable.img_cover_default)).load(books[index].coverUrl).into(ics[index])
                    names[index].setVisibility(View.VISIBLE)
                    names[index].setText(books.get(index).name);
                    containers[index].setTag(books.get(index));
                } else {
                    // The slot still stays visible, showing the default cover and an index label,
                    // and its tag is cleared so a click carries no book.
                    ics[index].setImageResource(R.drawable.img_cover_default);
                    names[index].setVisibility(View.VISIBLE);
                    names[index].setText("看不到吗：" + index)
                    containers[index].setTag(null)
                }
            }
        }

        /**
         * All three containers get the listener even while hidden, and a click on a placeholder
         * slot delivers a view whose tag is null.
         */
        fun bindClickListener(listener: View.OnClickListener) {
            for (i in containers.indices) {
                containers[i].setOnClickListener(listener)
            }
        }
    }
}
