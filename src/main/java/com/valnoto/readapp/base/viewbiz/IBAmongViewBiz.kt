package com.valnoto.readapp.base.viewbiz

import com.valnoto.readapp.bean.bamong.BAmongTopTitleBean
import com.valnoto.readapp.bean.bclassify.BPageDataBean
import com.valnoto.readapp.viewbiz.IViewBiz

/**
 * The rank screen: the ranks, and a page of one rank's books; position is the rank's page.
 */
interface IBAmongViewBiz : IViewBiz {
    fun getTitleListSuccess(titles: MutableList<BAmongTopTitleBean>)
    fun getTitleListError(e: Throwable)
    fun getAmongResultSuccess(position: Int, pageDataBean: BPageDataBean)
    fun getAmongResultError(position: Int, e: Throwable)
}
