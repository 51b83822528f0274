/*
 * Fetches ranking data, both the top navigation titles and the ranking page results, through one
 * shared BAmongService. Each method runs its request on the io scheduler, parses the raw body with
 * RetrofitApi.mapResponseBodyToData, and switches to the Android main thread. An inner
 * SimpleObserver then logs the result and forwards onNext and onError to the caller's observer.
 */
package com.valnoto.readapp.net.webimpl

import com.valnoto.readapp.base.observer.SimpleObserver
import com.valnoto.readapp.bean.bamong.BAmongTopTitleBeanList
import com.valnoto.readapp.bean.bclassify.BPageDataBean
import com.valnoto.readapp.bean.net.BAmongDataRequestBean
import com.valnoto.readapp.bean.net.BAmongTopTitleResponse
import com.valnoto.readapp.bean.net.BPageDataResponse
import com.valnoto.readapp.net.RetrofitApi
import com.valnoto.readapp.net.serviceapi.BAmongService
import com.valnoto.readapp.toast.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class BAmongApiImpl private constructor() {
    private val TAG = this.javaClass.simpleName

    companion object {
        /**
         * Single shared instance; the private constructor leaves this as the only way to get one.
         */
        val instance = BAmongApiImpl()
        /**
         * Built once, when the companion is first loaded, so the host type read at that moment is
         * used for every later request.
         */
        val service: BAmongService =
            RetrofitApi.getInstance().getBAmongService(RetrofitApi.getHostType())
    }

    /**
     * 获取排行顶部导航列表
     * @param observer SimpleObserver<BAmongTopTitleBeanList>
     */
    fun getAmongTitleList(observer: SimpleObserver<BAmongTopTitleBeanList>) {
        service.getAmongTitleList()
            .subscribeOn(Schedulers.io())
            .map {
                // Unwraps to the data field here, so the inner observer and the caller only ever
                // see the list itself.
                RetrofitApi.mapResponseBodyToData(
                    it,
                    BAmongTopTitleResponse::class.java
                ).data
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SimpleObserver<BAmongTopTitleBeanList>() {
                // Only onNext and onError are overridden; any other callbacks fall back to
                // SimpleObserver's own behaviour.
                override fun onNext(t: BAmongTopTitleBeanList) {
                    Logger.log("获取排行顶部导航列表成功")
                    observer.onNext(t)
                }

                override fun onError(e: Throwable) {
                    Logger.log("获取排行顶部导航列表成功")
                    observer.onError(e)
                }
            })
    }

    /**
     * 获取排行数据
     * @param observer SimpleObserver<BPageDataBean>
     */
    fun getAmongResultData(
        requestBean: BAmongDataRequestBean,
        observer: SimpleObserver<BPageDataBean>
    ) {
        service.getAmongResultData(requestBean)
            .subscribeOn(Schedulers.io())
            .map {
                // Unlike the title list, the whole response is kept here and data is unwrapped in
                // onNext, so it can be logged first.
                RetrofitApi.mapResponseBodyToData(it, BPageDataResponse::class.java)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SimpleObserver<BPageDataResponse>() {
                override fun onNext(t: BPageDataResponse) {
                    Logger.log("获取排行数据成功：requestBean:$requestBean")
                    Logger.log("获取到的数据：" + t.data)
                    observer.onNext(t.data)
                }

                // Request and parsing failures both arrive here on the main thread before reaching
                // the caller.
                override fun onError(e: Throwable) {
                    Logger.log("获取排行数据成功：requestBean:$requestBean")
                    observer.onError(e)
                }
            })
    }

}
