/*
 * Page-or-error view callbacks with the same shape as the other BPageDataBean views.
 */
package com.valnoto.readapp.viewbiz

import com.valnoto.readapp.bean.bclassify.BPageDataBean

interface IBStoreFreeViewBiz : IViewBiz {
    fun getItemResultSuccess(pageDataBean: BPageDataBean)
    fun getItemResultError(e: Throwable)
}
