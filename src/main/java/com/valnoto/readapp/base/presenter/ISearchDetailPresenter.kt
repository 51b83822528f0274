/*
 * Presenter contract that runs one search from a SearchRequest, with no return value.
 */
package com.valnoto.readapp.base.presenter

import com.valnoto.readapp.bean.net.SearchRequest

interface ISearchDetailPresenter : IPresenter{

    fun getSearch(requestBean: SearchRequest)

}
