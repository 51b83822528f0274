/*
 * Fetches a page of book data for a page request and hands it to a caller's observer on the
 * Android main thread. The network call and the parsing of the raw body both run on the IO
 * scheduler. The parsed response is unwrapped to its data only in the observer, so callers receive
 * a BPageDataBean rather than the response wrapper.
 */
package com.valnoto.readapp.net.webimpl

import com.valnoto.readapp.base.observer.SimpleObserver
import com.valnoto.readapp.bean.bclassify.BPageDataBean
import com.valnoto.readapp.bean.net.BPageDataResponse
import com.valnoto.readapp.bean.net.BPageRequestBaseBean
import com.valnoto.readapp.net.RetrofitApi
import com.valnoto.readapp.net.serviceapi.BStoreOverService
import com.valnoto.readapp.toast.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody

class BStoreOverApiImpl private constructor(){
    companion object{
        val instance : BStoreOverApiImpl = BStoreOverApiImpl()
        /**
         * Built once, when the companion is first used, from the host type that RetrofitApi
         * reports at that moment.
         */
        val service : BStoreOverService = RetrofitApi.getInstance().getBStoreOverService(RetrofitApi.getHostType())
    }

    fun getBookOverResult(requestPageData: BPageRequestBaseBean,observer : SimpleObserver<BPageDataBean>){
        service.getOverResult(requestPageData)
            .subscribeOn(Schedulers.io())
            .map(ResponseParser)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(PageObserver(requestPageData,observer))
    }

    private object ResponseParser : Function<ResponseBody,BPageDataResponse>{
        override fun apply(body: ResponseBody): BPageDataResponse {
            return RetrofitApi.mapResponseBodyToData(body,BPageDataResponse::class.java)
        }
    }

    /**
     * Any error from the request or from ResponseParser ends here and is passed to the caller's
     * observer unchanged.
     */
    private class PageObserver(private val requestBean: BPageRequestBaseBean,private val observer:SimpleObserver<BPageDataBean>):SimpleObserver<BPageDataResponse>(){
        override fun onError(e: Throwable) {
            Logger.log("获取分类数据成功：requestBean:${requestBean}")
            observer.onError(e)
        }

        override fun onNext(t: BPageDataResponse) {
            Logger.log("获取分类数据成功：requestBean:${requestBean}")
            Logger.log("获取到的数据：${t.data}")
            observer.onNext(t.data)

        }
    }
}
