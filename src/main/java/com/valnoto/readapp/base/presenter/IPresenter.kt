/*
 * Base lifecycle that every presenter here extends: attachView takes an IViewBiz, and detachView
 * takes nothing.
 */
package com.valnoto.readapp.base.presenter

import com.valnoto.readapp.viewbiz.IViewBiz

interface IPresenter {

    fun attachView(iView: IViewBiz)

    fun detachView()

}
