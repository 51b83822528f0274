package com.valnoto.readapp.base.viewbiz

import com.valnoto.readapp.bean.search.HistoryBean
import com.valnoto.readapp.bean.search.HotBean
import com.valnoto.readapp.viewbiz.ISearchDetailViewBiz

/**
 * The search screen: the local history and the hot words, plus the results of
 * ISearchDetailViewBiz.
 */
interface ISearchRecomViewBiz : ISearchDetailViewBiz {

    fun showHistory(historyList: List<HistoryBean>)

    fun showHotSearch(hotList: List<HotBean>)
}
