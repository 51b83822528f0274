/*
 * Presenter contract that fetches user info and checks for updates; the View argument defaults to
 * null.
 */
package com.valnoto.readapp.base.presenter

import android.view.View

interface IUserPresenter : IPresenter{

    fun getUserInfo()

    fun checkUpdateVersion(view : View?=null)

    fun continueInstallUpdateApk()

}
