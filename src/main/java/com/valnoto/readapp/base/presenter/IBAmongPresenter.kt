/*
 * Presenter contract that loads the title list, then result data for one position and request.
 */
package com.valnoto.readapp.base.presenter

import com.valnoto.readapp.bean.net.BAmongDataRequestBean

interface IBAmongPresenter : IPresenter {

    fun getAmongTitleList()

    fun getAmongResultData(position : Int,requestBean : BAmongDataRequestBean)

}
