/*
 * Repeats the classify item view's page-or-error callbacks as a separate type that can be
 * implemented on its own.
 */
package com.valnoto.readapp.viewbiz

import com.valnoto.readapp.bean.bclassify.BPageDataBean

interface IBRecommendViewBiz : IViewBiz {
    fun getItemResultSuccess(pageDataBean: BPageDataBean)
    fun getItemResultError(e: Throwable)
}
