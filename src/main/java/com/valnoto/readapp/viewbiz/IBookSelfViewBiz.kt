package com.valnoto.readapp.viewbiz

import com.valnoto.readapp.bean.bself.BPageDataForSelfBean

/**
 * The shelf tab: a page of shelf books or the refresh error; the add and remove results come
 * through IBookCommonViewBiz.
 */
interface IBookSelfViewBiz : IBookCommonViewBiz {
    fun refreshBookShelf(pageDataBean: BPageDataForSelfBean)

    fun fragmentRefreshView()

    fun refreshFinish()

    fun refreshError(error: String)
}
