/*
 * Sends the bookshelf network calls through RetrofitApi's bookshelf service for the current host
 * type. Each call builds an Rx chain with the same steps. The request runs off the main thread,
 * and a mapper object turns the raw ResponseBody into a bean. A forwarding observer then receives
 * the result on the main thread. Loading the shelf runs on the single scheduler, while adding and
 * deleting run on the io scheduler. Callers reach these methods through the one shared instance,
 * because the constructor is private.
 */
package com.valnoto.readapp.net.webimpl

import com.valnoto.readapp.base.observer.SimpleObserver
import com.valnoto.readapp.bean.book.AddBookRequestBean
import com.valnoto.readapp.bean.book.BookBaseInfoBean
import com.valnoto.readapp.bean.book.BookInfosBean
import com.valnoto.readapp.bean.book.ChapterListBean
import com.valnoto.readapp.bean.book.DeleteBookBean
import com.valnoto.readapp.bean.bself.BPageDataForSelfBean
import com.valnoto.readapp.bean.net.BPageRequestBaseBean
import com.valnoto.readapp.bean.net.BaseResponse
import com.valnoto.readapp.bean.user.User
import com.valnoto.readapp.net.RetrofitApi
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class BookSelfApiImpl private constructor() {
    companion object {

        private val TAG = javaClass.simpleName

        /**
         * Created once when the companion is initialised; all callers share it through
         * BookSelfApiImpl.instance.
         */
        val instance = BookSelfApiImpl()
    }

    /*
     * 获取书架书籍信息
     */
    fun getBookSelfBooks(requestBaseBean: BPageRequestBaseBean, observer: SimpleObserver<BPageDataForSelfBean>) {
        // subscribeOn moves the request and the map step onto the single scheduler, behind any
        // progress upload begun before (BReadApiImpl.postReadRate). observeOn comes after map so
        // body parsing stays off the main thread and only the observer runs there.
        RetrofitApi.getInstance().getBookSelfService(RetrofitApi.getHostType())
                .getBookSelfBooks(requestBaseBean)
                .subscribeOn(Schedulers.single())
                .map(BookSelfPageMapper)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(BookSelfBooksObserver(observer))
    }

    /*
     * 获取章节列表信息
     */
    fun getChapterList(bookBaseInfoBean: BookBaseInfoBean): MutableList<ChapterListBean> {
        //TODO : 添加阅读界面网络请求
        return mutableListOf()
    }

    /**
     * 判断书架上是否有当前多本书籍
     */
    fun checkBookSelfHasBooks(user: User, bookBaseInfoBeanList: MutableList<BookBaseInfoBean>, observer: SimpleObserver<BaseResponse>) {
        //TODO 判断书架上是否已经有当前书籍
    }

    /**
     * 判断书架上是否有当前一本书籍
     */
    fun checkBookSelfHasBook(user: User, bookBaseInfoBean: BookBaseInfoBean, observer: SimpleObserver<BaseResponse>) {
        //TODO 判断书架上是否已经有当前书籍
    }

    /**
     * 添加书籍至书架
     */
    fun addBookSelfBook(bookInfosBean: BookInfosBean, observer: SimpleObserver<BaseResponse>) {
        // Only the book id from bookbaseInfo goes into the request. The request and
        // AddBookResponseMapper both run on an io thread, and AddBookObserver then receives the
        // result on the main thread.
        RetrofitApi.getInstance().getBookSelfService(RetrofitApi.getHostType())
                .addBookSelfBook(AddBookRequestBean(bookInfosBean.bookbaseInfo.bookId))
                .subscribeOn(Schedulers.io())
                .map(AddBookResponseMapper)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(AddBookObserver(observer))
    }

    /**
     * 从书架上删除书籍
     */
    fun deleteBookSelfBook(id: Long, observer: SimpleObserver<BaseResponse>) {
        // The single id is wrapped in a one-element long array, so id 42 sends
        // DeleteBookBean(longArrayOf(42)). Parsing runs on an io thread and delivery runs on the
        // main thread.
        RetrofitApi.getInstance().getBookSelfService(RetrofitApi.getHostType())
                .deleteBookSelfBook(DeleteBookBean(longArrayOf(id)))
                .subscribeOn(Schedulers.io())
                .map(DeleteBookResponseMapper)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(DeleteBookObserver(observer))
    }
}
