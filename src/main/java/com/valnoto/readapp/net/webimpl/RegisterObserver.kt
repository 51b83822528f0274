/*
 * Wraps the caller's SimpleObserver for replies to the String login overload, logging each onNext
 * and onError before forwarding them unchanged. It behaves the same as LoginObserver.
 */
package com.valnoto.readapp.net.webimpl

import com.valnoto.readapp.base.observer.SimpleObserver
import com.valnoto.readapp.bean.net.LoginResponse
import com.valnoto.readapp.toast.Logger

/**
 * 登录网络数据监听者
 */
class RegisterObserver(private val observer: SimpleObserver<LoginResponse>) : SimpleObserver<LoginResponse>() {

    override fun onNext(response: LoginResponse) {
        Logger.log("onNext() perform")
        observer.onNext(response)
    }

    override fun onError(e: Throwable) {
        Logger.log("onError() perform")
        observer.onError(e)
    }
}
