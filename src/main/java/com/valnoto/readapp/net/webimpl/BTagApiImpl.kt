/*
 * Issues two tag requests: one for the list of tags, and one for a page of books matching a tag
 * request. Each runs as an RxJava chain that makes the call and parses on the IO scheduler, then
 * delivers to the caller on the Android main thread. Each chain pairs a parser, which turns the
 * raw body into a bean, with a private observer that logs and forwards the result or error to the
 * caller's SimpleObserver. The tag list is unwrapped twice, from response to BTagListBean and then
 * to its tags. Page data is unwrapped already in the parser.
 */
package com.valnoto.readapp.net.webimpl

import com.valnoto.readapp.base.observer.SimpleObserver
import com.valnoto.readapp.bean.bclassify.BPageDataBean
import com.valnoto.readapp.bean.book.BookTagBean
import com.valnoto.readapp.bean.net.BPageDataResponse
import com.valnoto.readapp.bean.net.BTagListBean
import com.valnoto.readapp.bean.net.BTagListResponse
import com.valnoto.readapp.bean.net.BTagRequestBean
import com.valnoto.readapp.net.RetrofitApi
import com.valnoto.readapp.net.serviceapi.BTagApiService
import com.valnoto.readapp.toast.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody

/**
 * 获取标签的网络请求api
 */
class BTagApiImpl private constructor(){
    companion object{
        val instance  = BTagApiImpl()
    }
    private val TAG = this.javaClass.simpleName
    private val service : BTagApiService = RetrofitApi.getInstance().getBTagService(RetrofitApi.getHostType())

    fun getTagList(observer: SimpleObserver<MutableList<BookTagBean>>){
        service.getTagList().subscribeOn(Schedulers.io())
            .map(TagListParser)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(TagListObserver(observer))
    }

    fun getTagResult(requestBean: BTagRequestBean, observer: SimpleObserver<BPageDataBean>){
        Logger.log("请求的参数：${requestBean}")
        service.getTagResult(requestBean).subscribeOn(Schedulers.io())
            .map(PageDataParser)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(TagPageObserver(observer))
    }

    private object TagListParser : Function<ResponseBody,BTagListBean>{
        override fun apply(body: ResponseBody): BTagListBean {
            // OkHttp lets a response body be read only once, so the text is taken here and then
            // parsed with the Gson instance that RetrofitApi holds.
            val json = body.string()
            val  response = RetrofitApi.getInstance().getGson().fromJson(json,BTagListResponse::class.java)
             Logger.log("body code=${response.code},messge=${response.message}")
             return response.data
        }
    }

    private class TagListObserver(private val observer: SimpleObserver<MutableList<BookTagBean>>): SimpleObserver<BTagListBean>(){
        override fun onNext(bean: BTagListBean) {
            Logger.log("获取标签列表成功")
            Logger.log(bean.toString())
            observer.onNext(bean.tags)
        }

        override fun onError(e: Throwable) {
            Logger.log("获取标签列表失败")
            observer.onError(e)
        }
    }

    private object PageDataParser : Function<ResponseBody, BPageDataBean>{
          override fun apply(body: ResponseBody):BPageDataBean{
              // Unlike TagListParser, this goes through RetrofitApi's shared mapping and returns
              // only the data part, so TagPageObserver receives the bean itself.
              val response = RetrofitApi.mapResponseBodyToData(body,BPageDataResponse::class.java)
              return response.data
        }
    }

    private class TagPageObserver(private  val observer:SimpleObserver<BPageDataBean>) : SimpleObserver<BPageDataBean>(){
        override fun onNext(bean: BPageDataBean) {
            Logger.log("获取标签数据成功：${bean}")
            observer.onNext(bean)
        }

        /**
         * Errors thrown by the request or by PageDataParser arrive here and go on to the caller.
         */
        override fun onError(e: Throwable) {
            Logger.log("获取标签数据失败")
            observer.onError(e)
        }
    }
}
