/*
 * Passes the parsed LoginResponse from a sign request, or its error, straight through to the
 * caller's observer without changing it.
 */
package com.valnoto.readapp.net.webimpl

import com.valnoto.readapp.base.observer.SimpleObserver
import com.valnoto.readapp.bean.net.LoginResponse

internal class SignObserver(private val observer: SimpleObserver<LoginResponse>) :
    SimpleObserver<LoginResponse>() {

    override fun onNext(loginResponse: LoginResponse) {
        observer.onNext(loginResponse)
    }

    override fun onError(e: Throwable) {
        observer.onError(e)
    }
}
