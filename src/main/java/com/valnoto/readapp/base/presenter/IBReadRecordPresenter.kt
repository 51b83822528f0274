/*
 * Presenter contract that loads read records one page at a time from a page request.
 */
package com.valnoto.readapp.base.presenter

import com.valnoto.readapp.bean.net.BPageRequestBaseBean

interface IBReadRecordPresenter : IPresenter{

    fun getRecordListToPage(requestPageInfo : BPageRequestBaseBean)
}
