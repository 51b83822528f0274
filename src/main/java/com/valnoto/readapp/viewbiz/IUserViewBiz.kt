package com.valnoto.readapp.viewbiz

import android.view.View
import com.valnoto.readapp.bean.net.UpdateBean
import com.valnoto.readapp.bean.user.UserInfo

/**
 * The user page. The update check's outcomes carry the control that asked (may be null).
 */
interface IUserViewBiz : IViewBiz {

    fun checkUpdateVersionToHasNew(view: View?, updateBean: UpdateBean)

    fun checkUpdateVersionToNewest(view: View?)

    fun checkUpdateVersionError(view: View?, e: Throwable)

    fun updateUserShowInfos(isLogin: Boolean = true, userInfo: UserInfo)

    fun getUserInfoSuccess(userInfo: UserInfo)

    fun getUserInfoError(e: Throwable)
}
