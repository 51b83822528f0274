/*
 * Passes the parsed delete-book response, and any error, unchanged to the caller's observer that
 * BookSelfApiImpl.deleteBookSelfBook wrapped.
 */
package com.valnoto.readapp.net.webimpl

import com.valnoto.readapp.base.observer.SimpleObserver
import com.valnoto.readapp.bean.net.BaseResponse

class DeleteBookObserver(private val observer: SimpleObserver<BaseResponse>) : SimpleObserver<BaseResponse>() {
    override fun onNext(bean: BaseResponse) {
        observer.onNext(bean)
    }

    override fun onError(e: Throwable) {
        observer.onError(e)
    }
}
