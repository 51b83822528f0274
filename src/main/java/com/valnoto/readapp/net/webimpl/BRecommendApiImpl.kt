/*
 * Fetches one page of recommendation data and delivers it on the main thread. The request runs on
 * the IO scheduler. PageDataMapper parses the body before observeOn, so parsing stays off the main
 * thread. PageDataObserver passes only the page data to the caller's observer.
 */
package com.valnoto.readapp.net.webimpl

import com.valnoto.readapp.base.observer.SimpleObserver
import com.valnoto.readapp.bean.bclassify.BPageDataBean
import com.valnoto.readapp.bean.net.BPageRequestBaseBean
import com.valnoto.readapp.net.RetrofitApi
import com.valnoto.readapp.net.serviceapi.BRecommendService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * @Description 　推荐API
 */
class BRecommendApiImpl private constructor() {
    private val tag = javaClass.simpleName
    /**
     * Looked up once, when the single instance is built, so the host type read here holds for
     * every later request.
     */
    private val service: BRecommendService = RetrofitApi.getInstance().getBRecommendService(
        RetrofitApi.getHostType()
    )

    /**
     * 获取推荐数据
     */
    fun getRecommendResult(
        requestBean: BPageRequestBaseBean,
        observer: SimpleObserver<BPageDataBean>
    ) {
        service.getRecommendResult(requestBean)
            .subscribeOn(Schedulers.io())
            // 在IO线程进行解析
            .map(PageDataMapper)
            // 在主线程处理UI
            .observeOn(AndroidSchedulers.mainThread())
            // 数据回调
            .subscribe(PageDataObserver(requestBean, observer))
    }

    /**
     * ---------------------------------------------------------------------------------------
     * -------------------------------------- 单例实现  -------------------------------------
     * ---------------------------------------------------------------------------------------
     */
    companion object {
        /**
         * Created eagerly with the companion; the private constructor keeps it the only instance.
         */
        val instance: BRecommendApiImpl = BRecommendApiImpl()
    }
}
