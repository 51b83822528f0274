/*
 * Passes the BaseResponse from a phone verification request, or its error, straight through to the
 * caller's observer.
 */
package com.valnoto.readapp.net.webimpl

import com.valnoto.readapp.base.observer.SimpleObserver
import com.valnoto.readapp.bean.net.BaseResponse

internal class VerifyObserver(private val observer: SimpleObserver<BaseResponse>) :
    SimpleObserver<BaseResponse>() {

    override fun onNext(baseResponse: BaseResponse) {
        observer.onNext(baseResponse)
    }

    override fun onError(e: Throwable) {
        observer.onError(e)
    }
}
