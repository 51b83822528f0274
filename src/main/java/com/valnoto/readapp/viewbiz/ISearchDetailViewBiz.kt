/*
 * Search result callbacks: a page of matches arrives as BPageDataBean, and failures arrive as a
 * Throwable.
 */
package com.valnoto.readapp.viewbiz

import com.valnoto.readapp.bean.bclassify.BPageDataBean

interface ISearchDetailViewBiz : IViewBiz {
    /**
     * 获取搜索列表成功
     */
    fun getSearchResultSuccess(searchResult: BPageDataBean)

    /**
     * 获取搜索列表失败
     */
    fun getSearchResultError(e: Throwable)
}
