/*
 * Lays out a book list as a RecyclerView grid of rows with three book slots each. onBindViewHolder
 * passes the row position and the full list to
 * BStoreBottomBookRecyclerViewToThreeBookAdapter.getSelfBooks and gives the returned books to the
 * row holder. The holder fills one slot per book with a cover and a name, and hides the slots it
 * has no book for. Each slot container keeps its book, or null, in its view tag. All slots share
 * the one click listener given to the constructor.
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
import com.common.view.ViewDecorator

class BStoreBottomBookRecyclerViewToSixBookAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    var mContext: Context
    var mDataList: MutableList<BookBaseInfoBean>
    var clickListener:View.OnClickListener

    constructor(mContext: Context,mDataList: MutableList<BookBaseInfoBean>,clickListener: View.OnClickListener){
        this.mContext=mContext
        this.mDataList=mDataList
        this.clickListener=clickListener
    }

    // three books per row
    override fun getItemCount(): Int {
        Logger.log("item count="+Math.floor(mDataList.size/3.toDouble()).toInt())
        // Rounds up so that a partial last row still gets a row, e.g. 7 books gives 7/3.0 = 2.33,
        // ceil 3 rows, with one book in the last row.
        return Math.ceil((mDataList.size/3.toDouble())).toInt() ;
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // Passing parent with attachToRoot false gives the row the parent's layout params and
        // leaves attaching it to the RecyclerView.
        val view=LayoutInflater.from(mContext).inflate(R.layout.adapter_frg_bstore_bottom_book_item_4_six_book,parent,false)

        ViewDecorator.getInstance().decorate(view)

        return BookViewHolder(view)
    }

    /**
     * The cast holds because onCreateViewHolder only creates BookViewHolder. The listener is set
     * again on every bind, so a reused holder keeps the adapter's current listener.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        (holder as BookViewHolder).setBooksInfo(BStoreBottomBookRecyclerViewToThreeBookAdapter.getSelfBooks(position,mDataList))
        holder.bindClickListener(clickListener)
    }

    /**
     * Inner so that setBooksInfo can use the adapter's mContext for Glide.
     */
    inner class BookViewHolder:RecyclerView.ViewHolder{

        var bookSelfContent1:RelativeLayout
        var bookSelfContent2:RelativeLayout
        var bookSelfContent3:RelativeLayout
        var bookic1:ImageView
        var bookic2:ImageView
        var bookic3:ImageView
        var bookNm1:TextView
        var bookNm2:TextView
        var bookNm3:TextView
        /**
         * Slot i in containers, ics and names is the same book position, so one index drives all
         * three arrays.
         */
        private var containers: Array<RelativeLayout>
        private var ics:Array<ImageView>
        private var names:Array<TextView>

        constructor(itemView: View) : super(itemView) {


            bookSelfContent1=itemView.findViewById(R.id.bookSelfContent1) as RelativeLayout
            bookSelfContent2=itemView.findViewById(R.id.bookSelfContent2) as RelativeLayout
            bookSelfContent3=itemView.findViewById(R.id.bookSelfContent3) as RelativeLayout
            bookic1= itemView.findViewById(R.id.bookIcon1) as ImageView
            bookic2= itemView.findViewById(R.id.bookIcon2) as ImageView
            bookic3= itemView.findViewById(R.id.bookIcon3) as ImageView
            bookNm1= itemView.findViewById(R.id.bookName1) as TextView
            bookNm2= itemView.findViewById(R.id.bookName2) as TextView
            bookNm3= itemView.findViewById(R.id.bookName3) as TextView

            containers= arrayOf(bookSelfContent1,bookSelfContent2,bookSelfContent3)
            ics= arrayOf(bookic1,bookic2,bookic3)
            names= arrayOf(bookNm1,bookNm2,bookNm3)
            // Every slot starts hidden, and setBooksInfo shows only the slots it fills.
            for (i in containers.indices) {
                containers[i].visibility=View.GONE
            }

        }

        fun setBooksInfo(books: List<BookBaseInfoBean>) {

            // books must hold at most three entries, since the slot arrays have three. A reused
            // holder may come from a fuller row, so the slots past the last book are hidden again.
            for (i in books.size until containers.size) {
                containers[i].visibility=View.GONE
            }
            // An empty list gives the range 0..-1, which runs no iterations, so the row shows no
            // slot.
            for (i in 0..(books.size-1)) {
                containers[i].visibility=View.VISIBLE
                // A null entry or a book without a bookId gets the default cover, a fixed label
                // with the slot index, and a null tag.
                if(books[i]==null||books[i].bookId==null){
                    ics[i].setImageResource(R.drawable.img_cover_default)
                    names[i].visibility = View.VISIBLE
                    names[i].text = "看不到吗："+i;
                    containers[i].tag = null
                }else{
                    // Shows the default cover while the bitmap loads and if the load fails.
                    Glide.with(mContext)
                        .asBitmap()
                        .apply(RequestOptions.placeholderOf(R.drawable.img_cover_default))
                        .apply(RequestOptions
                            .errorOf(R.drawable.img_cover_default))
                        .load(books[i].coverUrl)
                        .into(ics[i])
                    names[i].visibility = View.VISIBLE
                    names[i].text = books[i].name;
                    // The click listener can read the tapped book from the container's tag.
                    containers[i].tag = books[i]
                }
            }

        }

        /**
         * One listener serves all three slots, so which book was tapped is known only from the
         * view's tag.
         */
        fun bindClickListener(listener: View.OnClickListener){
            for (container in containers) {
                container.setOnClickListener(listener)
            }
        }


    }
}
