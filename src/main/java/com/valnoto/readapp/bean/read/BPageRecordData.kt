/*
 * Pairs one page's paging info with the reading-progress collection loaded for that page, and both
 * fields can be replaced after construction.
 */
package com.valnoto.readapp.bean.read

import com.valnoto.readapp.bean.bclassify.BClassItemPageInfoBean

/**
 * 书架-子分类bean界面记录分页加载bean数据
 */
class BPageRecordData(pageInfo:BClassItemPageInfoBean,recordBeanCollection:ReadRateCollection ) {
    private val TAG: String = this.javaClass.simpleName
    var pageInfo: BClassItemPageInfoBean = pageInfo
    var recordBeanCollection: ReadRateCollection = recordBeanCollection

}
