/*
 * Logs each bookshelf page built by BookSelfPageMapper, then forwards it to the observer from
 * BookSelfApiImpl.getBookSelfBooks; errors pass on unchanged.
 */
package com.valnoto.readapp.net.webimpl

import com.valnoto.readapp.base.observer.SimpleObserver
import com.valnoto.readapp.bean.bself.BPageDataForSelfBean
import com.valnoto.readapp.toast.Logger

class BookSelfBooksObserver(private val observer: SimpleObserver<BPageDataForSelfBean>)
    : SimpleObserver<BPageDataForSelfBean>() {

    override fun onNext(bean: BPageDataForSelfBean) {
        Logger.log("获取的书架页面信息：$bean")
        observer.onNext(bean)
    }

    override fun onError(e: Throwable) {
        observer.onError(e)
    }
}
