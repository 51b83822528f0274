package com.valnoto.readapp.net.webimpl

import com.valnoto.readapp.base.observer.SimpleObserver
import com.valnoto.readapp.bean.bclassify.BPageDataBean
import com.valnoto.readapp.toast.Logger

/**
 * Logs each callback, then passes it unchanged to searchObserver; completion is not overridden.
 */
class SearchDataObserver(private val searchObserver: SimpleObserver<BPageDataBean>) :
    SimpleObserver<BPageDataBean>() {

    override fun onError(e: Throwable) {
        Logger.log("onError() perform")
        searchObserver.onError(e)
    }

    override fun onNext(bean: BPageDataBean) {
        Logger.log("onNext() perform")
        searchObserver.onNext(bean)
    }

}
