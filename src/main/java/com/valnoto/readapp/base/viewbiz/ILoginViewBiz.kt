/*
 * The login screen's callbacks: the logged-in user on success, or an error message.
 */
package com.valnoto.readapp.base.viewbiz

import com.valnoto.readapp.bean.user.UserInfo
import com.valnoto.readapp.viewbiz.IViewBiz

interface ILoginViewBiz : IViewBiz {

    fun showLoginSuccess(userInfo: UserInfo)

    fun showLoginError(error: String)
}
