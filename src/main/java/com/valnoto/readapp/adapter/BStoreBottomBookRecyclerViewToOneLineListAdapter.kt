/*
 * Shows a list of books in a RecyclerView, one row each with cover, name, introduction, author,
 * tag and a start-read view. onCreateViewHolder inflates a row, and onBindViewHolder fills it from
 * mDataList and attaches the single shared click listener to both the row container and the
 * start-read view. A bound row stores its BookBaseInfoBean as the tag of both clickable views, and
 * getBookIdToBookList reads that tag back from the clicked view to get the book id. Entries
 * without a bookId show the default cover and fixed texts, and their tags are cleared.
 */
package com.valnoto.readapp.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.common.view.ViewDecorator
import com.valnoto.readapp.ReadApplication
import com.valnoto.readapp.bean.book.BookBaseInfoBean
import com.valnoto.readapp.toast.Logger
import com.valnoto.readapp.widget.extendtouch.ExpandClickAreaHelper
import com.st.reader.mfydw.R

class BStoreBottomBookRecyclerViewToOneLineListAdapter(var mContext: Context, var mDataList: MutableList<BookBaseInfoBean>, var clickListener: View.OnClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
        Logger.log("item count=" + mDataList.size)
        return mDataList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // Passing parent with attachToRoot false gives the row the parent's layout params without
        // adding it to the parent, which RecyclerView does itself.
        val bookListView: View = LayoutInflater.from(mContext).inflate(R.layout.adapter_frg_bstore_bottom_book_item_3_one_line_list, parent, false)
        ViewDecorator.getInstance().decorate(bookListView)
        return BookViewHolder(bookListView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        Logger.log("onBindViewHolder() perform")
        (holder as BookViewHolder).setData(mDataList[position])
        // The listener is set again on every bind; the cast above holds because onCreateViewHolder
        // only ever creates BookViewHolder.
        holder.bindClickListener(clickListener)
    }

    /**
     * Inner so that setData can use the adapter's mContext for Glide.
     */
    inner class BookViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var icon: ImageView
        var title: TextView
        var intro: TextView
        var auth: TextView
        var tag: TextView
        var startRead: TextView
        var container: View
        fun setData(baseInfo: BookBaseInfoBean) {
            if (baseInfo.bookId != null) {
                Glide.with(mContext).asBitmap()
                        .apply(RequestOptions.placeholderOf(R.drawable.img_cover_default))
                        .apply(RequestOptions.errorOf(R.drawable.img_cover_default))
                        .load(baseInfo.coverUrl)
                        .into(icon)
                title.text = baseInfo.name
                intro.text = baseInfo.introduce
                auth.text = baseInfo.author
                tag.text = baseInfo.tag
                // These tags are the only link from a click back to its book, so they must be set
                // on every bind.
                container.setTag(baseInfo)
                startRead.setTag(baseInfo)

                // The four sizes are converted from dp to pixels with the display density; for
                // example, at density 2.0, 30 dp gives 60 px and 10 dp gives 20 px.
                ExpandClickAreaHelper.expandTouchArea(container, startRead,
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, ReadApplication.instance.getResources().getDisplayMetrics()).toInt(),
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, ReadApplication.instance.getResources().getDisplayMetrics()).toInt(),
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, ReadApplication.instance.getResources().getDisplayMetrics()).toInt(),
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, ReadApplication.instance.getResources().getDisplayMetrics()).toInt())
            } else {
                // Placeholder texts and cover for an entry without a book id, and no book to open
                icon.setImageResource(R.drawable.img_cover_default)
                title.text = "\u4e66\u540d"
                intro.text = "\u4e66\u7c4d\u7b80\u4ecb"
                auth.text = "\u4f5c\u8005"
                tag.text = "\u6807\u7b7e"
                // Clearing the tags matters because holders are recycled, so a placeholder row
                // would otherwise still carry the previous row's book.
                container.setTag(null)
                startRead.setTag(null)
            }
        }

        fun bindClickListener(listener: View.OnClickListener) {
            container.setOnClickListener(listener)
            startRead.setOnClickListener(listener)
        }

        /**
         * The views are looked up once per holder, and setData and bindClickListener reuse them on
         * each bind.
         */
        init {
            icon = view.findViewById(R.id.searchBookImg)
            title = view.findViewById(R.id.searchBookTitle)
            intro = view.findViewById(R.id.searchBookIntro)
            auth = view.findViewById(R.id.authTv)
            tag = view.findViewById(R.id.tagTv)
            startRead = view.findViewById(R.id.startRead)
            container = view.findViewById(R.id.resultContainer)
        }
    }

    /**
     * Both row views share one listener, so the clicked view's id picks the branch. Any other view
     * gives -1, and so does a row without a book (a placeholder row carries no tag).
     */
    fun getBookIdToBookList(view: View): Long {
        return when (view.id) {
            R.id.resultContainer -> {
                // The nullable cast lets a cleared tag give null, which falls through to -1
                // instead of throwing.
                var baseInfo: BookBaseInfoBean? = view.tag as BookBaseInfoBean?
                baseInfo?.bookId ?: -1L
            }
            R.id.startRead -> {
                var baseInfo: BookBaseInfoBean? = view.tag as BookBaseInfoBean?
                baseInfo?.bookId ?: -1L
            }
            else -> {
                -1L
            }
        }
    }
}
