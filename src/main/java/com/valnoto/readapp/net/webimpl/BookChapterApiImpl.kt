/*
 * Fetches one chapter's content through a shared instance. getChapterContent requests the chapter
 * from BookDetailService by bookId and chapterId. ChapterContentMapper decodes and parses the body
 * into a ChapterContentBean on an IO thread. ChapterContentObserver then forwards that bean
 * unchanged to the caller on the Android main thread. The observer keeps both ids only so its
 * failure and success logs can name the chapter.
 */
package com.valnoto.readapp.net.webimpl

import com.valnoto.readapp.base.observer.SimpleObserver
import com.valnoto.readapp.bean.book.ChapterContentBean
import com.valnoto.readapp.bean.net.ChapterContentResponse
import com.valnoto.readapp.net.RetrofitApi
import com.valnoto.readapp.net.serviceapi.BookDetailService
import com.valnoto.readapp.toast.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody

/**
 * 获取章节内容的api
 */
class BookChapterApiImpl private constructor() {
    companion object {
        val instance: BookChapterApiImpl = BookChapterApiImpl()
    }

    private val TAG = javaClass.simpleName

    /**
     * The service is bound once, at construction, to the host type that RetrofitApi.getHostType()
     * returns at that time.
     */
    private val bookDetailService: BookDetailService =
        RetrofitApi.getInstance().getBookDetailService(RetrofitApi.getHostType())

    /**
     * 获取章节内容
     */
    fun getChapterContent(
        bookId: Long, chapterId: Long, observer: SimpleObserver<ChapterContentBean>
    ) {
        // Mapping happens upstream of observeOn, so decoding and Gson parsing stay off the main
        // thread while the caller's callbacks run on it.
        bookDetailService.getChapterContent(bookId, chapterId).subscribeOn(Schedulers.io())
            .map(ChapterContentMapper).observeOn(AndroidSchedulers.mainThread())
            .subscribe(ChapterContentObserver(bookId, chapterId, observer))
    }

    object ChapterContentMapper : Function<ResponseBody, ChapterContentBean> {
        override fun apply(t: ResponseBody): ChapterContentBean {
            // This body goes through mapBodyToURLDecoded before parsing, while the chapter list body is
            // parsed as plain text.
            val json = RetrofitApi.mapBodyToURLDecoded(t, true)
            val chapterContentResponse =
                RetrofitApi.getInstance().getGson().fromJson(json, ChapterContentResponse::class.java)
            // Only the data field reaches the caller; an exception thrown while decoding or
            // parsing goes to ChapterContentObserver.onError instead of onNext.
            return chapterContentResponse.data
        }
    }

    class ChapterContentObserver(
        private val bookId: Long,
        private val chapterId: Long,
        private val observer: SimpleObserver<ChapterContentBean>
    ) : SimpleObserver<ChapterContentBean>() {
        override fun onError(e: Throwable) {
            Logger.e("获取章节内容失败：bookId=${bookId},chapterId=${chapterId}")
            observer.onError(e)
        }

        override fun onNext(chapterContentBean: ChapterContentBean) {
            Logger.i("获取章节内容成功：bookId=${bookId},chapterId=${chapterId}")
            // The full chapter text is logged on every successful load, in addition to the ids
            // logged above.
            Logger.i("章节内容：${chapterContentBean.content}")
            observer.onNext(chapterContentBean)
        }
    }
}
