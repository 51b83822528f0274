/*
 * Fetches a book's details and its recommended books through BookDetailService, and hands the
 * parsed results to a caller's SimpleObserver. Each request runs on the RxJava io scheduler, where
 * a mapper object turns the raw ResponseBody into a bean. It then switches to the Android main
 * thread, where a wrapping observer logs the outcome and passes onNext or onError on to the
 * caller. A single shared instance holds the service, which is built once from RetrofitApi's host
 * type at that time.
 */
package com.valnoto.readapp.net.webimpl

import com.valnoto.readapp.base.observer.SimpleObserver
import com.valnoto.readapp.bean.book.BookInfosBean
import com.valnoto.readapp.bean.book.BookRecommendBean
import com.valnoto.readapp.bean.net.BookDetailInfoResponse
import com.valnoto.readapp.bean.net.BookRecommendResponse
import com.valnoto.readapp.net.RetrofitApi
import com.valnoto.readapp.net.serviceapi.BookDetailService
import com.valnoto.readapp.toast.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody

/**
 * @describe 书籍详情页API接口实现类
 */

class BookDetailApiImpl {

    private val TAG: String = this.javaClass.simpleName
    private val bookDetailService: BookDetailService

    //单例
    companion object {
        /**
         * Created the first time the companion is used, so the service host is fixed at that
         * moment.
         */
        val instance = BookDetailApiImpl()
    }

    constructor() {
        // The host type is read only here, so a later change of host is not seen by this instance.
        bookDetailService =
            RetrofitApi.getInstance().getBookDetailService(RetrofitApi.getHostType())
    }

    /**
     * 获取书籍详情页信息
     */
    fun getBookDetail(bookId: Long, observer: SimpleObserver<BookInfosBean>) {
        // map comes before observeOn, so parsing happens on the io thread and only the finished
        // bean reaches the main thread.
        bookDetailService.getBookDetail(bookId = bookId)
            .subscribeOn(Schedulers.io())
            .map(BookDetailMapper)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(BookDetailObserver(bookId = bookId, observer = observer))
    }

    /**
     * 获取推荐书籍
     */
    fun getBookRecommend(
        bookId: Long,
        size: Int,
        observer: SimpleObserver<BookRecommendBean>,
    ) {
        bookDetailService.getBookRecommend(
            bookId = bookId,
            size = size
        )
            .subscribeOn(Schedulers.io())
            .map(BookRecommendMapper)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                BookRecommendObserver(
                    bookId = bookId,
                    size = size,
                    observer = observer
                )
            )
    }

    /**
     * Logs the request's bookId on each outcome, then forwards it unchanged to the caller's
     * observer.
     */
    class BookDetailObserver(
        private val bookId: Long,
        private val observer: SimpleObserver<BookInfosBean>,
    ) : SimpleObserver<BookInfosBean>() {
        override fun onError(e: Throwable) {
            Logger.error("获取书籍详情页失败:bookId=$bookId")
            e.printStackTrace()
            observer.onError(e)
        }

        override fun onNext(bean: BookInfosBean) {
            Logger.info("获取书籍详情页成功:bookID:$bookId")
            Logger.info("书籍信息:$bean")
            Logger.info(bean.toString())
            observer.onNext(bean)
        }
    }

    /**
     * Parses the whole body as BookDetailInfoResponse and returns only its data field.
     */
    object BookDetailMapper : Function<ResponseBody, BookInfosBean> {
        override fun apply(body: ResponseBody): BookInfosBean {
            return RetrofitApi.mapResponseBodyToData(
                body,
                BookDetailInfoResponse::class.java
            ).data
        }
    }

    class BookRecommendObserver(
        private val bookId: Long,
        private val size: Int,
        private val observer: SimpleObserver<BookRecommendBean>,
    ) : SimpleObserver<BookRecommendBean>() {
        override fun onError(e: Throwable) {
            Logger.error("推荐书籍获取失败：bookId=$bookId,size=$size")
            observer.onError(e)
        }

        override fun onNext(bean: BookRecommendBean) {
            Logger.info("推荐书籍获取成功:bookId=$bookId,size=$size")
            // Logs each recommended entry before the whole bean is passed on.
            bean.bookBaseInfoBeanList.forEach {
                Logger.info("" + it)
            }
            observer.onNext(bean)
        }
    }

    object BookRecommendMapper : Function<ResponseBody, BookRecommendBean> {
        override fun apply(body: ResponseBody): BookRecommendBean {
            // Unlike BookDetailMapper, the body first goes through mapBodyToURLDecoded to become a
            // string, which the shared Gson then parses.
            val bodyString = RetrofitApi.mapBodyToURLDecoded(body)
            return RetrofitApi.getInstance().getGson().fromJson(
                bodyString,
                BookRecommendResponse::class.java
            ).data
        }
    }
}
