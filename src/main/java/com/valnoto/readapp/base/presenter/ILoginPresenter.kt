package com.valnoto.readapp.base.presenter

import com.valnoto.readapp.bean.login.ThirdLoginInfoBean
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * Login: by a third-party platform (its authorization, then its identity) or by phone (reginfo).
 */
interface ILoginPresenter : IPresenter {

    fun authorization(platform: SHARE_MEDIA, authListener: UMAuthListener)

    fun deleteAuthorization(platform: SHARE_MEDIA, authListener: UMAuthListener)

    fun login(loginInfo: ThirdLoginInfoBean)

    fun logout(loginInfo: ThirdLoginInfoBean)

    fun login(reginfo: String)

    fun logout(reginfo: String)

    fun signIn(reginfo: String)
}
