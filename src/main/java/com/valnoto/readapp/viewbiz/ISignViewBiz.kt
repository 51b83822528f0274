/*
 * Sign and verification-send callbacks, where sign success carries UserInfo and both failures
 * arrive as String messages rather than Throwables.
 */
package com.valnoto.readapp.viewbiz

import com.valnoto.readapp.bean.user.UserInfo

interface ISignViewBiz : IViewBiz {
    /**
     * 签到成功
     */
    fun signSuccess(userInfo: UserInfo)

    /**
     * 签到失败
     */
    fun signError(error: String)


    /**
     * 验证失败
     */
    fun sendVerifyError(error: String)

    /**
     * 发送验证成功
     */
    fun sendVerifySuccess()
}
