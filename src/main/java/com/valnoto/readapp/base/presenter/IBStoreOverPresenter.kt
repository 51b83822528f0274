/*
 * Presenter contract that fetches over-book results for one page request, with no return value.
 */
package com.valnoto.readapp.base.presenter

import com.valnoto.readapp.bean.net.BPageRequestBaseBean

interface IBStoreOverPresenter : IPresenter{

    fun getBookOverResult(requestPageData : BPageRequestBaseBean)

}
