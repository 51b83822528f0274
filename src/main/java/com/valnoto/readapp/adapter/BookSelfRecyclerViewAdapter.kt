/*
 * Shows a bookshelf list: row 0 is a card for the last-read book (or a "not read yet" panel), and
 * every later row shows up to three books from mDataList. getItemCount checks whether the first
 * element is a LastReadInfoBean and records the answer in hasLastedRead; getSelfBooks uses that
 * flag to skip the header element when it slices the list into rows of three. Binding a book row
 * also syncs the current user's read progress through ReadRateDao and the BReadRecordActivity
 * helpers. It stores beans in view tags, so the shared clickListener and
 * getBookToSelfContainerView can later tell which book was tapped.
 */
package com.valnoto.readapp.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.common.view.ViewDecorator
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.valnoto.readapp.ReadApplication
import com.valnoto.readapp.bean.book.BookInfosBean
import com.valnoto.readapp.bean.book.LastReadInfoBean
import com.valnoto.readapp.bean.read.ReadRate
import com.valnoto.readapp.dao.DbHelper
import com.valnoto.readapp.dao.ReadRateDao
import com.valnoto.readapp.permission.DateUtils
import com.valnoto.readapp.toast.Logger
import com.valnoto.readapp.view.activity.BReadRecordActivity
import com.st.reader.mfydw.R
import java.text.DecimalFormat

class BookSelfRecyclerViewAdapter(var mContext: Context, var mDataList: MutableList<BookInfosBean>,var clickListener:View.OnClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Both getItemCount and onBindViewHolder set this flag, and getSelfBooks reads it. Book-row
     * slicing therefore assumes the count has already been computed for the current mDataList.
     */
    private var hasLastedRead = true
    enum class ViewType {
        LastReadType, BookType
    }

    private val TAG = this::class.simpleName

    override fun getItemCount(): Int {
        var itemSize = 0
        if (mDataList.isNotEmpty()) {
            if (mDataList[0] is LastReadInfoBean) {
                hasLastedRead = true
                // One header row plus the remaining books in rows of three. For example, 8
                // elements with a header give ceil(7/3)=3 book rows plus 1, which is 4 rows. An
                // empty list returns 0, so not even the header row is shown.
                itemSize = Math.ceil((mDataList.size - 1) / 3.0).toInt() + 1
            } else {
                hasLastedRead = false
                // With no header element, row 0 still exists for the "not read" panel. For
                // example, 7 books give ceil(7/3)=3 book rows plus 1, which is 4 rows, and index 0
                // counts as a book.
                itemSize = Math.ceil(mDataList.size / 3.0).toInt() + 1
            }
        }

        return itemSize

    }

    /**
     * Position 0 always gets the header type, whether or not a LastReadInfoBean is present; every
     * other position is a row of books.
     */
    override fun getItemViewType(position: Int): Int {
        var type = 0
        when (position) {
            0 -> type = ViewType.LastReadType.ordinal
            else -> type = ViewType.BookType.ordinal

        }
        return type
    }

    /**
     * Ids equal row positions, so an id follows the slot and not the book it shows.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        Logger.log.print(TAG + " onCreateViewHolder " +
                "perform :viewType=" + viewType)
        return when (viewType) {
            ViewType.LastReadType.ordinal -> {
                // parent is force-unwrapped, so a null parent throws here.
                val view = LayoutInflater.from(parent!!.context).inflate(R.layout.adapter_bookshelf_lastest,
                        parent, false)
                ViewDecorator.getInstance().decorate(view)
                LastedReadViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent!!.context).inflate(R.layout.adapter_bookshelf_normal,
                        parent, false)
                ViewDecorator.getInstance().decorate(view)
                BookViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        Logger.log.print(TAG + " onBindViewHolder " +
                "perform : position=" + position + " ,holder=" + holder)
        val type = getItemViewType(position)
        if (type == ViewType.LastReadType.ordinal) {
            // Index 0 is either the LastReadInfoBean or, without a header, the first ordinary
            // book. In the second case that book is still shown in row 1 as well.
            var bean = mDataList[position]
            val lastReadHolder = holder as LastedReadViewHolder
            if (bean is LastReadInfoBean) {
                hasLastedRead = true
                lastReadHolder.lastReadContainer.visibility = ViewGroup.VISIBLE
                lastReadHolder.notReadContainer.visibility = ViewGroup.GONE
                lastReadHolder.lastReadBookTitle.text = bean.bookbaseInfo.name
                lastReadHolder.lastReadBookIntro.text = bean.bookbaseInfo.introduce
                // Formats progress with two decimals. For example, 12.5 becomes "12.50", with no
                // percent sign on this card.
                val df = DecimalFormat("0.00")
                lastReadHolder.lastReadRate.text = df.format(bean.bookReadInfo.readRate)
                setImageViewIconByUrl(lastReadHolder.lastReadBookIcon,bean.bookbaseInfo.coverUrl)
                lastReadHolder.bindClickListener(clickListener)
            } else {
                hasLastedRead = false
                lastReadHolder.lastReadContainer.visibility = ViewGroup.GONE
                lastReadHolder.notReadContainer.visibility = ViewGroup.VISIBLE
            }
        } else if (type == ViewType.BookType.ordinal) {
            val books = getSelfBooks(position)
            val bookHolder = holder as BookViewHolder
            bookHolder.setBooksInfo(books)
            bookHolder.bindClickListener(clickListener)
        }
    }

    /**
     * Holds the header card's views. lastReadContainer and notReadContainer are toggled so that
     * exactly one of them shows.
     */
    inner class LastedReadViewHolder constructor(itemView: View) : RecyclerView.ViewHolder
    (itemView) {
        var lastReadContainer: LinearLayout
        var notReadContainer: LinearLayout
        var introContainer: LinearLayout
        var lastReadBookIcon: ImageView
        var lastReadBookTitle: TextView
        var lastReadBookIntro: TextView
        var lastReadRate: TextView
        var continueRead: TextView

        init {
            lastReadContainer = itemView.findViewById(R.id.lastReadContainer)
            notReadContainer = itemView.findViewById(R.id.notLastedReadContainer)
            introContainer = itemView.findViewById(R.id.introContainer)
            lastReadBookIcon = itemView.findViewById(R.id.lastReadBookIcon)
            lastReadBookTitle = itemView.findViewById(R.id.lastReadBookTitle)
            lastReadBookIntro = itemView.findViewById(R.id.lastReadBookIntro)
            lastReadRate = itemView.findViewById(R.id.readPercentTv)
            continueRead = itemView.findViewById(R.id.cotinueReadTv)
        }
        // The "continue" text and the intro area share one listener, which must tell them apart by
        // view id.
        fun bindClickListener(listener:View.OnClickListener){
            continueRead.setOnClickListener(listener)
            introContainer.setOnClickListener(listener)
        }
    }
    /**
     * The default cover is shown while the image loads and again if loading fails.
     */
    private fun setImageViewIconByUrl(view: ImageView, url: String){
        Glide.with(mContext)
                .asBitmap()
                .apply(RequestOptions.placeholderOf(R.drawable.img_cover_default))
                .apply(RequestOptions.errorOf(R.drawable.img_cover_default))
                .load(url)
                .into(view)
    }
    inner class BookViewHolder constructor(itemView: View) : RecyclerView
    .ViewHolder(itemView) {
        var bookSelfContent1: RelativeLayout = itemView.findViewById(R.id.bookSelfContent1)
        var bookSelfContent2: RelativeLayout = itemView.findViewById(R.id.bookSelfContent2)
        var bookSelfContent3: RelativeLayout = itemView.findViewById(R.id.bookSelfContent3)
        var bookic1: ImageView = itemView.findViewById(R.id.bookIcon1)
        var bookic2: ImageView = itemView.findViewById(R.id.bookIcon2)
        var bookic3: ImageView = itemView.findViewById(R.id.bookIcon3)
        var bookNm1: TextView = itemView.findViewById(R.id.bookName1)
        var bookNm2: TextView = itemView.findViewById(R.id.bookName2)
        var bookNm3: TextView = itemView.findViewById(R.id.bookName3)
        var bookPlan1: TextView = itemView.findViewById(R.id.bookPlan1)
        var bookPlan2: TextView = itemView.findViewById(R.id.bookPlan2)
        var bookPlan3: TextView = itemView.findViewById(R.id.bookPlan3)
        // These four arrays are index-aligned, so slot i uses containers[i], ics[i], names[i] and
        // plans[i].
        private var containers = arrayOf<RelativeLayout>(bookSelfContent1, bookSelfContent2, bookSelfContent3)
        private var ics = arrayOf<ImageView>(bookic1, bookic2, bookic3)
        private var names = arrayOf<TextView>(bookNm1, bookNm2, bookNm3)
        private var plans = arrayOf<TextView>(bookPlan1, bookPlan2, bookPlan3)

        // Every slot starts hidden, and setBooksInfo reveals only the slots it fills.
        init {
            for (container in containers) {
                container.visibility = View.GONE
            }
        }

        fun setBooksInfo(books: List<BookInfosBean>) {
            // Recycled holders may still show slots from an earlier, fuller row, so trailing slots
            // are hidden again. For 2 books the loop runs from 2 down to 2 and hides only slot 2.
            if (books.size < 3) {
                for (i in (containers.size - 1 downTo books.size)) {
                    containers[i].visibility = View.GONE
                }
            }
            for (i in (0 until books.size)) {
                // An element with no bookbaseInfo is drawn as the "add book" tile and tagged with
                // 1 so the click handler can recognize it.
                if (books[i].bookbaseInfo == null) {//Last add book element
                    containers[i].visibility = View.VISIBLE
                    names[i].visibility = View.INVISIBLE
                    plans[i].visibility = View.INVISIBLE
                    containers[i].setTag(R.id.tag_key_bself_add_book, 1)
                    ics[i].setImageResource(R.drawable.ic_frg_bself_item_normal_add_book)
                } else {//normal book
                    var readRate: ReadRate? = null
                    containers[i].setTag(R.id.tag_key_bself_add_book, 0)
                    containers[i].visibility = View.VISIBLE
                    names[i].visibility = View.VISIBLE
                    plans[i].visibility = View.VISIBLE
                    // Looks up stored progress for this book and the current user. The query runs
                    // every time the row is bound.
                    var list = DbHelper.getInstance().daoSession
                            .readRateDao.queryBuilder()
                            .where(ReadRateDao.Properties.BookId.eq(books[i].bookbaseInfo.bookId),
                                    ReadRateDao.Properties.UserId.eq(ReadApplication.currentUserId))
                            .list()
                    // With no stored record, one is written only when the incoming info has a
                    // positive page count and a non-blank update time.
                    if (list.size <= 0) {//without record
                        //insert and storage
                        if(books[i].bookReadInfo.readNumberOfChapter >0 && books[i].bookReadInfo.lastedUpdate != null
                                && books[i].bookReadInfo.lastedUpdate.isNotEmpty() && !books[i].bookReadInfo.lastedUpdate.isBlank() ){
                            readRate = ReadRate(ReadApplication.currentUserId,books[i].bookbaseInfo.bookId,
                                    books[i].bookReadInfo.readChapterId,books[i].bookReadInfo.readNumberOfChapter,books[i].bookReadInfo.lastedUpdate,books[i].bookbaseInfo)
                            BReadRecordActivity.insertOrReplaceReadRateOfCurrentUser(readRate)
                            BReadRecordActivity.insertOrReplaceBookBaseInfoOfCurrentUser(books[i].bookbaseInfo)
                        }
                    } else {//readRate already exists
                        // Only the first matching record is used when several exist.
                        readRate = list[0]
                        var lastedUpdate = books[i].bookReadInfo.lastedUpdate
                        // Stored progress is overwritten only when the incoming update time is
                        // strictly later. Both times are parsed with the same pattern, and equal
                        // times keep the stored record.
                        if (books[i].bookReadInfo.readNumberOfChapter >0 && lastedUpdate != null && !lastedUpdate.isBlank()
                                && lastedUpdate.isNotEmpty() &&
                                DateUtils.parseDate(lastedUpdate,"yyyy-MM-dd HH:mm:ss").after(DateUtils.parseDate(readRate.updateTime,"yyyy-MM-dd HH:mm:ss"))) {
                          // The record is changed in place and then written back through
                          // insertOrReplace, so the database row and this object stay in step.
                          readRate.chapterId = books[i].bookReadInfo.readChapterId
                            readRate.lastReadPageNum = books[i].bookReadInfo.readNumberOfChapter
                            readRate.updateTime = books[i].bookReadInfo.lastedUpdate
                            //insert and update & storage
                            BReadRecordActivity.insertOrReplaceReadRateOfCurrentUser(readRate)
                            BReadRecordActivity.insertOrReplaceBookBaseInfoOfCurrentUser(books[i].bookbaseInfo)
                        }
                    }
                    // When nothing was stored or created, an in-memory ReadRate is built for the
                    // tag but not saved; a null chapter id becomes 0.
                    if (readRate== null){
                        readRate = ReadRate(books[i].bookbaseInfo.bookId,books[i].bookReadInfo.readChapterId?:0,books[i].bookReadInfo.readNumberOfChapter)
                    }
                    // These tags are read back on click: getBookToSelfContainerView reads the book
                    // info, and the click handler reads the reading position.
                    containers[i].setTag(R.id.tag_key_bself_book_info, books[i])
                    containers[i].setTag(R.id.tag_key_bself_read_info_of_chapter, readRate)
                    Glide.with(mContext)
                            .asBitmap()
                            .apply(RequestOptions.placeholderOf(R.drawable.img_cover_default))
                            .apply(RequestOptions.errorOf(R.drawable.img_cover_default))
                            .load(books[i].bookbaseInfo.coverUrl)
                            .into(ics[i])
                    names[i].text = books[i].bookbaseInfo.name
                    // The label uses readRate from bookReadInfo, not from the ReadRate record. A
                    // value of 0 or below shows the unread text. For example, 37.5 shows the read
                    // prefix followed by "37.50%".
                    val rate = books[i].bookReadInfo.readRate
                    if (rate <= 0) {
                        plans[i].text = "未读"
                    } else {
                        val df = DecimalFormat("0.00")
                        val rateText = df.format(rate)
                        plans[i].text = "已读" + rateText + "%"
                    }
                }
            }
        }

        // All three slots share one listener; the listener can tell them apart by the view id and
        // the tags set above.
        fun bindClickListener(listener: View.OnClickListener) {
            for(container in containers){
                container.setOnClickListener(listener)
            }
        }

    }

    /**
     * Maps book row position (counted from 1) to a slice of mDataList, offset by 1 when a header
     * element exists. For example, with a header and 8 elements, row 1 gives 1+3=4, which is at
     * most 8, so it takes indices 1 to 3. Row 3 gives 9+1=10, which is more than 8, so count =
     * 8-6-1 = 1 and it takes only index 7.
     */
    private fun getSelfBooks(position: Int): List<BookInfosBean> {
        val list: MutableList<BookInfosBean> = kotlin.collections.mutableListOf()
        var mIndex = 0
        if (hasLastedRead) {
            mIndex = 1
        }
        var count = 0
        if (position * 3 + mIndex <= mDataList.size) {
            count = 3
        } else {
            count = mDataList.size - (position - 1) * 3 - mIndex
        }
        for (i in (0 until count)) {
            list.add(mDataList[i + ((position - 1) * 3 + mIndex)])
        }
        return list
    }
    /**
     * Returns the book tagged on a slot container. It returns null for any other view id or when
     * no book tag has been set on that container.
     */
    fun getBookToSelfContainerView(view: View):BookInfosBean?{
        var bean:BookInfosBean? = null
        when(view.id){
            R.id.bookSelfContent1,R.id.bookSelfContent2,R.id.bookSelfContent3 ->{
                bean = view.getTag(R.id.tag_key_bself_book_info) as BookInfosBean?
            }
        }
        return bean
    }


}
