/*
 * Adapts the page-data chain to the caller's observer: a BPageDataResponse is unwrapped to its
 * data field before forwarding, and errors are forwarded as they came. Both paths log the request
 * bean first, so each log line shows which page was asked for.
 */
package com.valnoto.readapp.net.webimpl

import com.valnoto.readapp.base.observer.SimpleObserver
import com.valnoto.readapp.bean.bclassify.BPageDataBean
import com.valnoto.readapp.bean.net.BPageDataResponse
import com.valnoto.readapp.bean.net.BPageRequestBaseBean
import com.valnoto.readapp.toast.Logger

class PageDataObserver(
    private val requestBean: BPageRequestBaseBean,
    private val observer: SimpleObserver<BPageDataBean>
) : SimpleObserver<BPageDataResponse>() {

    override fun onNext(pageDataResponse: BPageDataResponse) {
        Logger.log("获取分类数据成功：requestBean:$requestBean")
        Logger.log("获取到的数据："+pageDataResponse.data)
        observer.onNext(pageDataResponse.data)
    }

    override fun onError(e: Throwable) {
        Logger.log("获取分类数据失败：requestBean:$requestBean")
        observer.onError(e)
    }
}
