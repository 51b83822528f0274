/*
 * Pairs the third-party login mode with that login's user info, which is kept as one raw string
 * read from JSON key "userinfo".
 */
package com.valnoto.readapp.bean.login

import com.google.gson.annotations.SerializedName

class ThirdLoginInfoBean(var mode: ThirdMode,
                         //第三方登录返回的用户信息
                         @SerializedName("userinfo")
                         var userInfo: String) {
    private val TAG = this.javaClass.simpleName

    enum class ThirdMode {
        QQ, WX, WB
    }
}
