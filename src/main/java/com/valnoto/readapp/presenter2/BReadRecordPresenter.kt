/*
 * Reads the current user's reading history from the local greenDAO database one page at a time and
 * delivers it to the view. getRecordListToPage runs getPageRecord inside an RxJava Observable on
 * the io scheduler. It wraps the returned records in a ReadRateCollection and emits them with the
 * page info on the Android main thread. getPageRecord fetches one row more than the page size to
 * learn whether a next page exists, then looks up book base info for each record it keeps.
 */
package com.valnoto.readapp.presenter2

import com.valnoto.readapp.ReadApplication
import com.valnoto.readapp.base.observer.SimpleObserver
import com.valnoto.readapp.base.presenter.IBReadRecordPresenter
import com.valnoto.readapp.viewbiz.IBReadRecordViewBiz
import com.valnoto.readapp.bean.bclassify.BClassItemPageInfoBean
import com.valnoto.readapp.bean.net.BPageRequestBaseBean
import com.valnoto.readapp.bean.read.BPageRecordData
import com.valnoto.readapp.bean.read.ReadRate
import com.valnoto.readapp.bean.read.ReadRateCollection
import com.valnoto.readapp.dao.BookBaseInfoBeanDao
import com.valnoto.readapp.dao.DbHelper
import com.valnoto.readapp.dao.ReadRateDao
import com.valnoto.readapp.toast.Logger
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 阅读记录的 presenter
 */
class BReadRecordPresenter: BasePresenterImpl<IBReadRecordViewBiz>(), IBReadRecordPresenter {
    private val TAG = javaClass.simpleName

    /**
     * An exception thrown while querying inside create reaches onError. The view then gets a new
     * Throwable with a fixed message instead of the original cause, which is only printed.
     */
    override fun getRecordListToPage(requestPageInfo: BPageRequestBaseBean){
        val observer = object : SimpleObserver<BPageRecordData>() {
            override fun onNext(t: BPageRecordData) {
                Logger.log("获取数据库的历史记录成功：$requestPageInfo")
                mView.getRecordSuccess(t)
            }

            override fun onError(e: Throwable) {
                Logger.log("获取数据库的历史记录出错：$requestPageInfo")
                e.printStackTrace()
                mView.getRecordError(Throwable("获取数据库历史记录出错"))
            }
        }

        Observable.create(ObservableOnSubscribe<BPageRecordData> {
            val pair = getPageRecord(requestPageInfo)
            val list = pair.first
            val pageInfo = pair.second
            val collection = ReadRateCollection(list)

            Logger.log("当前的页面信息：$pageInfo")
            Logger.log("获取到的记录个数：${list.size}")
            list.forEach { Logger.log("获取到的记录:$it") }

            it.onNext(BPageRecordData(pageInfo, collection))
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }

    /**
     * Returns the records for the requested page, newest UpdateTime first, with page info saying
     * whether another page follows. pageNum counts from 1. For example, pageNum 2 with pageSize 10
     * skips 10 rows and asks for 11. Getting 11 rows means a next page (nextPageNum 3), and the
     * eleventh row is removed. Getting 10 or fewer means this is the last page, and nextPageNum is
     * left unset.
     */
    private fun getPageRecord(requestPageInfo: BPageRequestBaseBean): Pair<MutableList<ReadRate>, BClassItemPageInfoBean>{
        val data = DbHelper.getInstance().daoSession.readRateDao.queryBuilder()
                .where(ReadRateDao.Properties.UserId.eq(ReadApplication.currentUserId)) //查询当前用户的阅读记录
                .offset((requestPageInfo.pageNum - 1) * requestPageInfo.pageSize)
                .limit(requestPageInfo.pageSize + 1)
                .orderDesc(ReadRateDao.Properties.UpdateTime)
                .build()
                .list()

        val pageInfo = BClassItemPageInfoBean()
        if(data.size <= requestPageInfo.pageSize){ //没有下一页
            pageInfo.isHasNextPage = false
            pageInfo.pageNum = requestPageInfo.pageNum

            // Each record costs one extra query. The book with the same bookId is looked up and,
            // when found, attached as baseInfoBean; records with no match are left as they were.
            data.forEach { read->
                val info = DbHelper.getInstance().daoSession.bookBaseInfoBeanDao.queryBuilder()
                        .where(BookBaseInfoBeanDao.Properties.BookId.eq(read.bookId))
                        .limit(1)
                        .build()
                        .list()
                if(info.size > 0){
                    read.baseInfoBean = info[0]
                }
            }
        }else{ //有下一页
            // Only the first pageSize records are joined with book info, when a matching row
            // exists; the extra row used to detect the next page is dropped.
            val realSize = requestPageInfo.pageSize
            pageInfo.isHasNextPage = true
            pageInfo.pageNum = requestPageInfo.pageNum
            pageInfo.nextPageNum = requestPageInfo.pageNum + 1
            data.removeAt(realSize)
            for (i in 0 until realSize){
                val info = DbHelper.getInstance().daoSession.bookBaseInfoBeanDao.queryBuilder()
                        .where(BookBaseInfoBeanDao.Properties.BookId.eq(data[i].bookId))
                        .limit(1)
                        .build()
                        .list()
                if(info.size > 0){
                    data[i].baseInfoBean = info[0]
                }
            }
        }
        return Pair(data, pageInfo)
    }
}
