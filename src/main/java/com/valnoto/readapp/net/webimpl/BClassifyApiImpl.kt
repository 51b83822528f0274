/*
 * Fetches the classification channel list and per-channel page data from a Retrofit service, and
 * delivers the parsed results to a caller's observer. Each request runs the same Rx chain: the
 * service call, then a mapper that parses the raw body into a response wrapper and keeps only its
 * data, then a logging observer that passes results on to the caller. The singleton and its
 * service are created once in the companion object and shared by every call.
 */
package com.valnoto.readapp.net.webimpl

import com.valnoto.readapp.base.observer.SimpleObserver
import com.valnoto.readapp.bean.bclassify.BClassifyChannelListBean
import com.valnoto.readapp.bean.bclassify.BPageDataBean
import com.valnoto.readapp.bean.net.BClassItemRequestBean
import com.valnoto.readapp.bean.net.BClassifyResponse
import com.valnoto.readapp.bean.net.BPageDataResponse
import com.valnoto.readapp.net.RetrofitApi
import com.valnoto.readapp.net.serviceapi.BClassifyService
import com.valnoto.readapp.toast.Logger
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody

// 真实请求的类，并且是单例
class BClassifyApiImpl private constructor() {

    // 日志标记符
    private val tag = javaClass.simpleName

    companion object {
        private val mInstance: BClassifyApiImpl = BClassifyApiImpl()

        @JvmStatic
        fun getInstance(): BClassifyApiImpl = mInstance

        /**
         * This is evaluated once, when the companion initializes, so the host type returned then
         * is used for every later request.
         */
        private val service: BClassifyService = RetrofitApi.getInstance().getBClassifyService(RetrofitApi.getHostType())

        @JvmStatic
        fun getService() = service
    }

    fun getChannel(observer: Observer<BClassifyChannelListBean>) {
        // subscribeOn(io) runs the network call and the map step off the main thread, and
        // observeOn(mainThread) delivers the observer callbacks on the main thread.
        getService().getChannel()
            .subscribeOn(Schedulers.io())
            .map(ChannelListMapper)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ChannelListObserver(observer))
    }

    /**
     * The request bean is passed both to the service call and to the observer, so the log lines
     * can name the request.
     */
    fun getClassItemResult(requestBean: BClassItemRequestBean, observer: SimpleObserver<BPageDataBean>) {
        getService().getItemPageData(requestBean)
            .subscribeOn(Schedulers.io())
            .map(ClassItemMapper)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ClassItemObserver(requestBean, observer))
    }

    // 获取频道列表的Observer
    // 获取频道列表成功获取失败之后，都会执行observer的对应方法。
    private class ChannelListObserver(private val observer: Observer<BClassifyChannelListBean>) :
        SimpleObserver<BClassifyChannelListBean>() {
        override fun onNext(t: BClassifyChannelListBean) {
            Logger.log("获取频道列表成功")
            Logger.log(t.toString())
            // This class forwards only onNext and onError to the wrapped observer.
            observer.onNext(t)
        }

        override fun onError(e: Throwable) {
            Logger.log("获取频道列表失败")
            observer.onError(e)
        }
    }

    // 获取频道列表的map函数转换类
    private object ChannelListMapper : Function<ResponseBody, BClassifyChannelListBean> {
        override fun apply(t: ResponseBody): BClassifyChannelListBean {
            // string() reads and consumes the whole body, so it can be read only once per
            // response.
            val body = t.string()
            val bodyBean = RetrofitApi.getInstance().getGson().fromJson(body, BClassifyResponse::class.java)
            // The code and message are only logged here, and the data is returned whatever the
            // code is.
            Logger.log("body code=${bodyBean.code},messge=${bodyBean.message}")
            return bodyBean.data
        }
    }

    // 获取对应的频道子项的数据的Observer
    // 获取频道子项的数据成功获取失败之后，都会执行observer的对应方法。
    private class ClassItemObserver(private val requestBean: BClassItemRequestBean, private val observer: SimpleObserver<BPageDataBean>) : SimpleObserver<BPageDataBean>() {
        override fun onNext(t: BPageDataBean) {
            Logger.log("获取分类子项的数据成功：requestBean:$requestBean")
            Logger.log("获取分类子项的数据：$t")
            observer.onNext(t)
        }

        override fun onError(e: Throwable) {
            Logger.log("获取分类子项的数据失败：requestBean:$requestBean")
            observer.onError(e)
        }

    }

    // 获取频道子项数据的map函数转换类
    private object ClassItemMapper : Function<ResponseBody, BPageDataBean> {
        override fun apply(t: ResponseBody): BPageDataBean {
            val body = t.string()
            // The full raw body is logged before it is parsed.
            Logger.log("body:$body")
            val bodyBean = RetrofitApi.getInstance().getGson().fromJson(body, BPageDataResponse::class.java)
            Logger.log("body code=${bodyBean.code},messge=${bodyBean.message}")
            return bodyBean.data
        }

    }

}
