/*
 * Presenter contract that fetches the tag list, then the results for one tag request.
 */
package com.valnoto.readapp.base.presenter

import com.valnoto.readapp.bean.net.BTagRequestBean

interface IBTagPresenter : IPresenter{

    fun getTagList()

    fun getTagResult(requestBean : BTagRequestBean)
}
