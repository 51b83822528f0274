/*
 * Same two callbacks: a loaded BPageDataBean page on success, a Throwable on failure.
 */
package com.valnoto.readapp.viewbiz

import com.valnoto.readapp.bean.bclassify.BPageDataBean

interface IBStoreOverViewBiz : IViewBiz {
    fun getItemResultSuccess(pageDataBean: BPageDataBean)
    fun getItemResultError(e: Throwable)
}
