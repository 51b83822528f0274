/*
 * Delivers either a loaded BPageDataBean page or the Throwable that ended the load.
 */
package com.valnoto.readapp.viewbiz

import com.valnoto.readapp.bean.bclassify.BPageDataBean

interface IBStoreHotViewBiz : IViewBiz {
    fun getItemResultSuccess(pageDataBean: BPageDataBean)
    fun getItemResultError(e: Throwable)
}
