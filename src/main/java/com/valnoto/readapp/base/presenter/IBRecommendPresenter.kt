/*
 * Presenter contract that asks for recommendations by page number and page size, with no return
 * value.
 */
package com.valnoto.readapp.base.presenter

interface IBRecommendPresenter : IPresenter {

    fun getRecommendResult(currentPageNum : Int,pageSize : Int)

}
