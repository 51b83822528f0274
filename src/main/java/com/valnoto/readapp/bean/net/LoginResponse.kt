/*
 * Returns the logged-in user's UserInfo as data, extending BaseResponse.
 */
package com.valnoto.readapp.bean.net

import com.valnoto.readapp.bean.user.UserInfo

/**
 * 用户登陆 响应
 */
class LoginResponse(var data: UserInfo): BaseResponse() {

    private val TAG: String = this.javaClass.simpleName

}
