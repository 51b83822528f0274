/*
 * Shows a page of books as RecyclerView rows, each with a cover, title, introduction and author.
 * Binding stores the row's BookBaseInfoBean in the container view's tag and attaches one shared
 * click listener to both the container and the start-read button. The listener can pass the
 * clicked view to getBookIdToClassifyResult to get the book id back from that tag.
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
import com.valnoto.readapp.base.presenter.IBAmongPresenter
import com.valnoto.readapp.bean.bclassify.BPageDataBean
import com.valnoto.readapp.bean.book.BookBaseInfoBean
import com.st.reader.mfydw.R

class BAmongRecyclerViewAdapter(var mContext: Context,
	var mPresenter: IBAmongPresenter,
	var mData: BPageDataBean?, var clickListener: View.OnClickListener) :
	RecyclerView.Adapter<RecyclerView.ViewHolder>() {
	private val TAG = this.javaClass.simpleName

	/**
	 * Returns zero when either the page data or its book list is null, so rows are bound only when
	 * both exist.
	 */
	override fun getItemCount(): Int {
		mData?.apply {
			return books?.size ?: 0
		}
		return 0
	}

	override fun getItemId(position: Int): Long {
		return position.toLong()
	}

	override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
		val view = LayoutInflater.from(mContext)
			.inflate(R.layout.adapter_bstore_item_class_result_item, parent, false)
		return ViewHolder(view)
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
		(holder as ViewHolder).setData(mData!!.books[position])
		holder.bindClickListener(clickListener)
	}


	/**
	 * Only the row container holds the bean in its tag, so any other view, such as the start-read
	 * button, returns -1.
	 */
	fun getBookIdToClassifyResult(resultContainer: View): Long {
		var bookId: Long = -1
		when (resultContainer.id) {
			R.id.resultContainer -> {
				val bookBaseInfoBean = resultContainer.tag as BookBaseInfoBean
				bookId = bookBaseInfoBean.bookId
			}
		}
		return bookId
	}

	inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
		var icon:ImageView = view.findViewById(R.id.searchBookImg)
		var title:TextView = view.findViewById(R.id.searchBookTitle)
		var intro:TextView = view.findViewById(R.id.searchBookIntro)
		var auth:TextView = view.findViewById(R.id.authTv)
		var tag:TextView = view.findViewById(R.id.tagTv)
		var startRead:TextView = view.findViewById(R.id.startRead)
		var container:View = view.findViewById(R.id.resultContainer)

		/**
		 * The start-read button and the tag label start hidden, although setData still fills in
		 * the tag text.
		 */
		init {
			startRead.visibility = View.GONE
			tag.visibility = View.GONE
		}

		fun setData(baseInfo: BookBaseInfoBean){

			Glide.with(mContext)
				.asDrawable()
				.apply(RequestOptions.placeholderOf(R.drawable.img_cover_default))
				.apply(RequestOptions.errorOf(R.drawable.img_cover_default))
				.load(baseInfo.coverUrl)
				.into(icon)
			title.text = baseInfo.name
			intro.text = baseInfo.introduce
			auth.text = baseInfo.author
			tag.text = baseInfo.tag

			// getBookIdToClassifyResult reads this back, and each rebind replaces it, so a
			// recycled row reports the book it currently shows.
			container.tag = baseInfo
		}

		fun bindClickListener(listener: View.OnClickListener){
			container.setOnClickListener(listener)
			startRead.setOnClickListener(listener)
		}
	}
}
