package com.valnoto.readapp.presenter

import com.valnoto.readapp.base.presenter.IPresenter
import com.valnoto.readapp.bean.net.BPageRequestBaseBean

/**
 * The store page's requests: a class's banners and sections, a page of all sections, and a
 * section's books (by class and item id, or by item id alone for the row at itemPosition).
 */
interface IBStorePresenter : IPresenter {
    fun getBanner(classId: Long)

    fun getRecommendList(classId: Long)

    fun getRecommendList(requestBaseBean: BPageRequestBaseBean)

    fun getRecommendBooksToItem(classId: Long, itemId: Long)

    fun getRecommendBooksToItem(itemId: Long, itemPosition: Int)
}
