/*
 * Loads the bookstore hot-selling page data for one request and delivers it to the caller's
 * observer on the main thread. The request is issued on the io scheduler, its body is turned into
 * a BPageDataResponse by RetrofitApi, and the caller receives just the data field or the error.
 */
package com.valnoto.readapp.net.webimpl

import com.valnoto.readapp.base.observer.SimpleObserver
import com.valnoto.readapp.bean.bclassify.BPageDataBean
import com.valnoto.readapp.bean.net.BPageDataResponse
import com.valnoto.readapp.bean.net.BPageRequestBaseBean
import com.valnoto.readapp.net.RetrofitApi
import com.valnoto.readapp.net.serviceapi.BStoreHotService
import com.valnoto.readapp.toast.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 书城：热销 实现类
 */
class BStoreHotApiImpl {


    companion object {
        val instance:BStoreHotApiImpl = BStoreHotApiImpl()
    }

    /**
     * Built once per instance from the host type at construction; it is not re-read for later
     * requests.
     */
    private val service:BStoreHotService =
        RetrofitApi.getInstance().getBStoreHotService(RetrofitApi.getHostType())

    /**
     * 书城：热销 页面数据
     */
    fun getHotResult(requestPageData: BPageRequestBaseBean,observer:SimpleObserver<BPageDataBean>) {
        service.getHotResult(requestPageData)
                .subscribeOn(Schedulers.io())
                .map {
                    RetrofitApi.mapResponseBodyToData(
                        it,
                        BPageDataResponse::class.java
                    )
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :SimpleObserver<BPageDataResponse>(){
                    override fun onNext(t: BPageDataResponse) {
                        Logger.log("获取分类数据成功：requestBean:${requestPageData}")
                        Logger.log("获取到的数据：${t.data}")
                        // The wrapper is unpacked here, so the caller's observer only ever sees
                        // the inner page data.
                        observer.onNext(t.data)
                    }
                    override fun onError(e: Throwable) {
                        Logger.log("获取分类数据成功：requestBean:${requestPageData}")
                        observer.onError(e)
                    }
                })
    }

}
