/*
 * Adapts a SearchHotBeans subscriber to one expecting List<HotBean>: each onNext passes only the
 * books list on to hotObserver, and errors go through unchanged.
 */
package com.valnoto.readapp.net.webimpl

import com.valnoto.readapp.base.observer.SimpleObserver
import com.valnoto.readapp.bean.net.SearchHotBeans
import com.valnoto.readapp.bean.search.HotBean

class HotBeansObserver(private val hotObserver: SimpleObserver<List<HotBean>>) : SimpleObserver<SearchHotBeans>() {

    override fun onNext(beans: SearchHotBeans) {
        hotObserver.onNext(beans.books)
    }

    override fun onError(e: Throwable) {
        hotObserver.onError(e)
    }

}
