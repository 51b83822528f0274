/*
 * View callbacks receiving a page of reading records or the load failure.
 */
package com.valnoto.readapp.viewbiz

import com.valnoto.readapp.bean.read.BPageRecordData

interface IBReadRecordViewBiz : IViewBiz {
    fun getRecordSuccess(pageData: BPageRecordData)
    fun getRecordError(e: Throwable)
}
