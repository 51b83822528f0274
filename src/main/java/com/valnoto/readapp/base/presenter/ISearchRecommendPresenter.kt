/*
 * Extends the search contract with history and hot lists; the save calls take items, and the
 * getters return mutable lists.
 */
package com.valnoto.readapp.base.presenter

import com.valnoto.readapp.bean.search.HistoryBean
import com.valnoto.readapp.bean.search.HotBean

interface ISearchRecommendPresenter : IPresenter, ISearchDetailPresenter {

    /**
     * refreshHis defaults to false, so a call with no argument passes false.
     */
    fun getSearchToHistory(refreshHis : Boolean = false) : MutableList<HistoryBean>

    fun clearSearchToHistory()

    fun saveSearchToHistory(historyBean: HistoryBean)

    fun saveSearchToHot(hotBeans: MutableList<HotBean>)

    fun getSearchToHot() : MutableList<HotBean>

}
