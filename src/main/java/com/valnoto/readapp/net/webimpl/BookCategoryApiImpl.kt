/*
 * Fetches a book's chapter list through one shared instance. getBookCategory asks BCategoryService
 * for the raw body, and ChapterListMapper parses its text into a ChapterListBean on an IO thread.
 * ChapterListObserver then hands only its chapterBeanList to the caller's observer on the Android
 * main thread. Errors from the request or from parsing are logged with the bookId and passed on to
 * the caller.
 */
package com.valnoto.readapp.net.webimpl

import com.valnoto.readapp.base.observer.SimpleObserver
import com.valnoto.readapp.bean.book.ChapterBean
import com.valnoto.readapp.bean.book.ChapterListBean
import com.valnoto.readapp.bean.net.ChapterListResponse
import com.valnoto.readapp.net.RetrofitApi
import com.valnoto.readapp.net.serviceapi.BCategoryService
import com.valnoto.readapp.toast.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody

/**
 * 获取书本章节列表
 */
class BookCategoryApiImpl private constructor() {
    companion object {
        val instance: BookCategoryApiImpl = BookCategoryApiImpl()
    }

    private val TAG = javaClass.simpleName

    /**
     * The service is resolved once, when the instance is built, using the host type current at
     * that moment, so later calls keep using that service.
     */
    private val bookCategoryService: BCategoryService =
        RetrofitApi.getInstance().getBookCategoryService(RetrofitApi.getHostType())

    /**
     * 获取书本章节列表
     *
     * @param bookId Long
     * @param observer SimpleObserver<List<ChapterBean>>
     */
    fun getBookCategory(
        bookId: Long, size: Long = -1L, observer: SimpleObserver<List<ChapterBean>>
    ) {
        // map sits after subscribeOn and before observeOn, so reading and parsing the body run on
        // the IO thread and only the callbacks reach the main thread.
        bookCategoryService.getBookCategory(bookId).subscribeOn(Schedulers.io())
            .map(ChapterListMapper).observeOn(AndroidSchedulers.mainThread())
            .subscribe(ChapterListObserver(observer, bookId))
    }

    object ChapterListMapper : Function<ResponseBody, ChapterListBean> {
        override fun apply(t: ResponseBody): ChapterListBean {
            // The whole body is read into memory; an exception here or in parsing is routed by
            // RxJava to ChapterListObserver.onError.
            val json = t.string()
            val chapterListResponse =
                RetrofitApi.getInstance().getGson().fromJson(json, ChapterListResponse::class.java)
            return chapterListResponse.data
        }
    }

    class ChapterListObserver(
        private val observer: SimpleObserver<List<ChapterBean>>, private val bookId: Long
    ) : SimpleObserver<ChapterListBean>() {
        override fun onError(e: Throwable) {
            Logger.e("获取书本目录失败：bookId=${bookId}")
            observer.onError(e)
        }

        override fun onNext(chapterListBean: ChapterListBean) {
            Logger.i("获取书本目录成功")
            observer.onNext(chapterListBean.chapterBeanList)
        }
    }
}
