/*
 * View callbacks receiving either a loaded page of items or its failure.
 */
package com.valnoto.readapp.viewbiz

import com.valnoto.readapp.bean.bclassify.BPageDataBean

interface IBClassifyItemViewBiz : IViewBiz {
    fun getItemResultSuccess(pageDataBean: BPageDataBean)
    fun getItemResultError(e: Throwable)
}
