/*
 * Uploads chapter reading progress and reading time to the server as two RxJava chains of the same
 * shape. Each call sends the bean and runs the request off the main thread. Its mapper parses the
 * body into a BaseResponse before observeOn. On the main thread, ReadRateObserver or
 * ReadTimeObserver then checks the result code before calling the caller's observer.
 */
package com.valnoto.readapp.net.webimpl

import com.valnoto.readapp.base.observer.SimpleObserver
import com.valnoto.readapp.bean.net.BaseResponse
import com.valnoto.readapp.bean.read.ReadRateCollection
import com.valnoto.readapp.bean.read.ReadTime
import com.valnoto.readapp.net.RetrofitApi
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * @Description 　阅读
 */
class BReadApiImpl private constructor() {
    private val tag = javaClass.simpleName

    /**
     * 上传章节阅读进度
     */
    fun postReadRate(readRate: ReadRateCollection, observer: SimpleObserver<BaseResponse>) {
        // The service is looked up on every call, so the host type current at call time picks the
        // server.
        RetrofitApi.getInstance().getBReadService(
            RetrofitApi.getHostType()
        )
            .uploadReadRate(readRate)
            // The one thread the shelf's page requests take too: a shelf loaded after the upload
            // began shows it.
            .subscribeOn(Schedulers.single())
            .map(ReadRateMapper)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ReadRateObserver(readRate, observer))
    }

    /**
     * 上传阅读时长
     */
    fun postReadTime(readTime: ReadTime, observer: SimpleObserver<BaseResponse>) {
        RetrofitApi.getInstance().getBReadService(
            RetrofitApi.getHostType()
        )
            .uploadReadTime(readTime)
            .subscribeOn(Schedulers.io())
            .map(ReadTimeMapper)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ReadTimeObserver(readTime, observer))
    }

    /**
     * ---------------------------------------------------------------------------------------
     * -------------------------------------- 单例实现  -------------------------------------
     * ---------------------------------------------------------------------------------------
     */
    companion object {
        /**
         * Built once when the companion loads; with the private constructor this is the only
         * instance.
         */
        val instance: BReadApiImpl = BReadApiImpl()
    }
}
