/*
 * Logs the result of a user-info request and then forwards the UserInfo or the error to the
 * caller's observer.
 */
package com.valnoto.readapp.net.webimpl

import com.valnoto.readapp.base.observer.SimpleObserver
import com.valnoto.readapp.bean.user.UserInfo
import com.valnoto.readapp.toast.Logger

internal class UserInfoObserver(private val observer: SimpleObserver<UserInfo>) :
    SimpleObserver<UserInfo>() {
    override fun onError(e: Throwable) {
        Logger.error("获取用户信息失败：feedbackBean:$")
        observer.onError(e)
    }

    override fun onNext(info: UserInfo) {
        Logger.info("获取用户信息成功：$info")
        observer.onNext(info)
    }
}
