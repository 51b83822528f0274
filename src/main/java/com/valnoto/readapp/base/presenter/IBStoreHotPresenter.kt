/*
 * Presenter contract that fetches hot-book results for one page request, with no return value.
 */
package com.valnoto.readapp.base.presenter

import com.valnoto.readapp.bean.net.BPageRequestBaseBean

interface IBStoreHotPresenter : IPresenter{

    fun getBookHotResult(requestPageData : BPageRequestBaseBean)

}
