/*
 * Fetches bookstore content (banners, recommended books and class recommendation lists) from the
 * bookstore service and delivers it to a caller-supplied SimpleObserver. Every method follows the
 * same path: it builds the service for the current host type, reads the raw body on an IO thread,
 * and parses it with the shared Gson instance. It then logs the response code and message,
 * switches to the Android main thread, and passes only the relevant part of the parsed data to the
 * caller. Failures are forwarded unchanged. The methods share no mutable state, so they can be
 * called in any order and concurrently.
 */
package com.valnoto.readapp.net.webimpl

import com.valnoto.readapp.base.observer.SimpleObserver
import com.valnoto.readapp.bean.book.BookBaseInfoBean
import com.valnoto.readapp.bean.bstore.BStoreBannerBean
import com.valnoto.readapp.bean.bstore.BStoreClassRecommend
import com.valnoto.readapp.bean.bstore.BStoreClassRecommends
import com.valnoto.readapp.bean.net.BPageRequestBaseBean
import com.valnoto.readapp.bean.net.BStoreBannerResponse
import com.valnoto.readapp.bean.net.BStoreBookRecommendResponse
import com.valnoto.readapp.bean.net.BStoreClassRecommendResponse
import com.valnoto.readapp.net.RetrofitApi
import com.valnoto.readapp.toast.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class BStoreApiImpl {
    private val TAG = this.javaClass.simpleName

    /**
     * Delivers the banner list for classId to observer on the main thread, or delivers the error
     * there.
     */
    fun getBanners(classId: Long, observer: SimpleObserver<MutableList<BStoreBannerBean>>) {
        // The host type is read on each call, so a host change applies to requests made after it
        // without rebuilding this object.
        RetrofitApi.getInstance().getBStoreService(RetrofitApi.getHostType())
            .getBanner(classId)
            .subscribeOn(Schedulers.io())
            .map {
                // The body is turned into a string and parsed inside map, so both the read and the
                // Gson parse run on the IO scheduler chosen by subscribeOn rather than on the main
                // thread.
                val json = it.string()
                val response = RetrofitApi.getInstance().getGson().fromJson<BStoreBannerResponse>(
                    json,
                    BStoreBannerResponse::class.java
                )
                // The code and message are only logged here. Nothing in this chain filters on
                // them, so onNext receives the data whatever code the server returned.
                Logger.log("banner body code=" + response.code + ",messge=" + response.message)
                response
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SimpleObserver<BStoreBannerResponse>() {
                override fun onNext(t: BStoreBannerResponse) {
                    Logger.log("获取banner推荐内容成功")
                    // toMutableList always builds a new list, so the caller gets a MutableList it
                    // can change without touching the parsed response.
                    observer.onNext(t.data.banners.toMutableList())
                }

                // This receives failures from the request itself and exceptions thrown while
                // parsing in map. The caller sees them through its own onError.
                override fun onError(e: Throwable) {
                    Logger.log("获取banner 推荐内容失败")
                    observer.onError(e)
                }
            })
    }

    /**
     * Sends both classId and itemId. getRecommendBooks below sends only itemId, to its own
     * endpoint.
     */
    fun getRecommendBookByClassId(
        classId: Long,
        itemId: Long,
        observer: SimpleObserver<MutableList<BookBaseInfoBean>>
    ) {
        // The parsing and delivery steps match getRecommendBooks; only the service call and its
        // arguments differ.
        RetrofitApi.getInstance().getBStoreService(RetrofitApi.getHostType())
            .getRecommendBookByClassId(classId, itemId)
            .subscribeOn(Schedulers.io())
            .map {
                val response = RetrofitApi.getInstance().getGson().fromJson<BStoreBookRecommendResponse>(
                    it.string(),
                    BStoreBookRecommendResponse::class.java
                )
                Logger.log("body code=" + response.code + ",messge=" + response.message)
                response
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SimpleObserver<BStoreBookRecommendResponse>() {
                override fun onNext(t: BStoreBookRecommendResponse) {
                    Logger.log("获取itemid:$itemId 推荐书籍成功")
                    // recommendBooks is passed to the caller as is, with no copy. This differs
                    // from getBanners.
                    observer.onNext(t.data.recommendBooks)
                }

                override fun onError(e: Throwable) {
                    Logger.log("获取itemid:$itemId 推荐书籍失败")
                    observer.onError(e)
                }
            })
    }
    /**
     * A different endpoint from the method above, with no class filter.
     */
    fun getRecommendBooks(itemId: Long,
                                     observer: SimpleObserver<MutableList<BookBaseInfoBean>>
    ) {
        // itemId is also captured by the log lines below, so both the success and failure messages
        // name the item that was requested.
        RetrofitApi.getInstance().getBStoreService(RetrofitApi.getHostType())
            .getRecommendBooks(itemId)
            .subscribeOn(Schedulers.io())
            .map {
                val response = RetrofitApi.getInstance().getGson().fromJson<BStoreBookRecommendResponse>(
                    it.string(),
                    BStoreBookRecommendResponse::class.java
                )
                Logger.log("body code=" + response.code + ",messge=" + response.message)
                response
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SimpleObserver<BStoreBookRecommendResponse>() {
                override fun onNext(t: BStoreBookRecommendResponse) {
                    Logger.log("获取itemid:$itemId 推荐书籍成功")
                    observer.onNext(t.data.recommendBooks)
                }

                override fun onError(e: Throwable) {
                    Logger.log("获取itemid:$itemId 推荐书籍失败")
                    observer.onError(e)
                }
            })
    }
    /**
     * Parses the same BStoreClassRecommendResponse as the paged overload below, but hands the
     * caller only data.recommends.
     */
    fun getClassRecommend(classId: Long,
                                              observer: SimpleObserver<MutableList<BStoreClassRecommend>>) {
        RetrofitApi.getInstance().getBStoreService(RetrofitApi.getHostType())
            .getClassRecommendByClassId(classId)
            .subscribeOn(Schedulers.io())
            .map {
                // The parse runs in map on the IO thread. A parse exception therefore ends the
                // stream and reaches onError, not onNext.
                val response = RetrofitApi.getInstance().getGson().fromJson<BStoreClassRecommendResponse>(
                    it.string(),
                    BStoreClassRecommendResponse::class.java
                )
                Logger.log("body code=" + response.code + ",messge=" + response.message)
                response
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SimpleObserver<BStoreClassRecommendResponse>() {
                override fun onNext(t: BStoreClassRecommendResponse) {
                    Logger.log("获取主界面推荐列表成功")
                    observer.onNext(t.data.recommends)
                }

                override fun onError(e: Throwable) {
                    Logger.log("获取主界面推荐列表失败")
                    observer.onError(e)
                }
            })
    }
    /**
     * This overload sends a BPageRequestBaseBean body instead of a class id. It returns the whole
     * data object, typed as BStoreClassRecommends, rather than just its list.
     */
    fun getClassRecommend(requestBaseBean: BPageRequestBaseBean,
                          observer: SimpleObserver<BStoreClassRecommends>) {
        RetrofitApi.getInstance().getBStoreService(RetrofitApi.getHostType())
            .getClassRecommend(requestBaseBean)
            .subscribeOn(Schedulers.io())
            .map {
                val response = RetrofitApi.getInstance().getGson().fromJson<BStoreClassRecommendResponse>(
                    it.string(),
                    BStoreClassRecommendResponse::class.java
                )
                Logger.log("body code=" + response.code + ",messge=" + response.message)
                response
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SimpleObserver<BStoreClassRecommendResponse>() {
                override fun onNext(t: BStoreClassRecommendResponse) {
                    Logger.log("获取主界面推荐列表成功")
                    // The full data object is handed over, so the caller can read any fields
                    // beyond the recommendation list.
                    observer.onNext(t.data)
                }

                override fun onError(e: Throwable) {
                    Logger.log("获取主界面推荐列表失败")
                    observer.onError(e)
                }
            })
    }
}
