/*
 * Presenter contract that fetches free-book results for one page request, with no return value.
 */
package com.valnoto.readapp.base.presenter

import com.valnoto.readapp.bean.net.BPageRequestBaseBean

interface IBStoreFreePresenter : IPresenter{

    fun getBookFreeResult(requestPageData : BPageRequestBaseBean)

}
