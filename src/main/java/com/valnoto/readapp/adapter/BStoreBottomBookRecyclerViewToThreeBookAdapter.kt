/*
 * Shows a flat list of books as RecyclerView rows of three cells, each with a cover image and a
 * name. The row count is the list size divided by three, rounded up. Each bind uses getSelfBooks
 * to cut that row's slice out of mDataList and passes it to the holder, which shows one cell per
 * book and hides the rest. Each shown cell carries its book as its view tag, and one shared click
 * listener is set on all three cells.
 */
package com.valnoto.readapp.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.valnoto.readapp.bean.book.BookBaseInfoBean
import com.valnoto.readapp.toast.Logger
import com.st.reader.mfydw.R

// 底部列表,每一行是3本书
class BStoreBottomBookRecyclerViewToThreeBookAdapter(var mContext: Context, var mDataList:MutableList<BookBaseInfoBean>,
                                                     var clickListener:View.OnClickListener):RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    companion object {
        // 取出第 position 行的书，最多3本
        fun getSelfBooks(position: Int,dataList:MutableList<BookBaseInfoBean>):List<BookBaseInfoBean> {
            // Row position takes books from index position*3. A full row takes 3 books, and the
            // last row takes the remainder. With 7 books, row 0 gives indices 0..2 and row 2 gives
            // 7-6=1 book (index 6). A position past the last row makes a negative count, so the
            // list comes back empty.
            var list = ArrayList<BookBaseInfoBean>()
            for (i in 0 until if ((position + 1) * 3 <= dataList.size)
                                        3
                                else
                                {
                                    dataList.size - position * 3
                                }){
                list.add(dataList[i + position * 3])
            }
            return list
        }
    }
    /**
     * The id is the row index, so it stays with the row slot and does not follow a book when the
     * list shifts.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemCount(): Int {
        // Rounding up keeps a partial last row: 7 books give ceil(2.33)=3 rows, 6 give 2, and 0
        // give 0.
        Logger.log("item count=${Math.ceil(mDataList.size / 3.0).toInt()}")
        return Math.ceil(mDataList.size / 3.0).toInt()
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // The parent is passed for layout params only; attachToRoot is false because the
        // RecyclerView attaches the row itself.
        val view = LayoutInflater.from(mContext).inflate(R.layout.adapter_frg_bstore_bottom_book_item_4_six_book, parent,false)
        com.common.view.ViewDecorator.getInstance().decorate(view)
        return BookViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        (holder as BookViewHolder).setBooksInfo(getSelfBooks(position,mDataList))
        // The same listener goes on every cell; it can tell which book was tapped from the cell's
        // tag.
        holder.bindClickListener(clickListener)
    }

    inner class BookViewHolder(itemView:View): RecyclerView.ViewHolder(itemView) {
        var bookSelfContent1:RelativeLayout
        var bookSelfContent2:RelativeLayout
        var bookSelfContent3:RelativeLayout


        var bookic1:ImageView
        var bookic2:ImageView
        var bookic3:ImageView

        var bookNm1:TextView
        var bookNm2:TextView
        var bookNm3: TextView

        /**
         * The three arrays share slot order, so index i is the container, cover and name of the
         * same cell.
         */
        private var containers:Array<RelativeLayout>
        private var ics:Array<ImageView>
        private var names:Array<TextView>

        init {
            bookSelfContent1 = itemView.findViewById(R.id.bookSelfContent1)
            bookSelfContent2 = itemView.findViewById(R.id.bookSelfContent2)
            bookSelfContent3 = itemView.findViewById(R.id.bookSelfContent3)

            bookic1 = itemView.findViewById(R.id.bookIcon1)
            bookic2 = itemView.findViewById(R.id.bookIcon2)
            bookic3 = itemView.findViewById(R.id.bookIcon3)

            bookNm1 = itemView.findViewById(R.id.bookName1)
            bookNm2 = itemView.findViewById(R.id.bookName2)
            bookNm3 = itemView.findViewById(R.id.bookName3)

            containers = arrayOf(bookSelfContent1,bookSelfContent2,bookSelfContent3)
            ics = arrayOf(bookic1,bookic2,bookic3)
            names = arrayOf(bookNm1,bookNm2,bookNm3)

            // Cells start hidden until setBooksInfo shows the ones that have a book.
            for (item in containers){
                item.visibility = View.GONE
            }
        }

        fun setBooksInfo(books:List<BookBaseInfoBean>){
            // books holds at most 3 entries, matching the three slot arrays. A reused holder may
            // come from a fuller row, so the slots past the last book are hidden again.
            for (i in books.size until containers.size){
                containers[i].visibility = View.GONE
            }
            for (i in 0 until books.size){
                containers[i].visibility = View.VISIBLE
                if (books[i] != null && books[i].bookId != null) {
                    // The default cover shows while the image loads and again if loading coverUrl
                    // fails.
                    Glide.with(mContext).asDrawable().apply(RequestOptions.placeholderOf(R.drawable.img_cover_default))
                                .apply(RequestOptions.errorOf(R.drawable.img_cover_default)).load(books[i].coverUrl)
                                .into(ics[i])
                    names[i].visibility = View.VISIBLE
                    names[i].text = books[i].name
                    // The tag is what the shared click listener reads to learn the book.
                    containers[i].tag = books[i]
                }
                else{
                    // A book without an id gets the default cover and a fixed label ending in its
                    // slot index. Its tag is cleared, so a click on this cell sees a null tag.
                    ics[i].setImageResource(R.drawable.img_cover_default)
                    names[i].visibility = View.VISIBLE
                    names[i].text = "看不到吗：$i"
                    containers[i].tag = null
                }
            }
        }

        /**
         * Every container gets the listener, including hidden ones, so the holder needs no change
         * when the row size changes.
         */
        fun bindClickListener(listener:View.OnClickListener){
            containers.forEach {
                it.setOnClickListener(listener)
            }
        }
    }


}
