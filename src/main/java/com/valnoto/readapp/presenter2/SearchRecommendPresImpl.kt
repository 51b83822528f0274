/*
 * Presenter for the search screen that keeps search history in a local database and fetches hot
 * words and keyword results over the network. History is read, written and cleared synchronously
 * through DbHelper's DAO session on the calling thread. Hot words and keyword searches return at
 * once and report later through SimpleObserver callbacks that call the attached view through
 * mView. Failures are logged and turned into an empty list or an error call on the view rather
 * than thrown.
 */
package com.valnoto.readapp.presenter2

import com.valnoto.readapp.base.observer.SimpleObserver
import com.valnoto.readapp.bean.bclassify.BPageDataBean
import com.valnoto.readapp.bean.net.SearchRequest
import com.valnoto.readapp.bean.search.HistoryBean
import com.valnoto.readapp.bean.search.HotBean
import com.valnoto.readapp.dao.DbHelper
import com.valnoto.readapp.dao.HistoryBeanDao
import com.valnoto.readapp.net.webimpl.SearchWebModelImpl
import com.valnoto.readapp.base.presenter.ISearchRecommendPresenter
import com.valnoto.readapp.toast.Logger
import com.valnoto.readapp.base.viewbiz.ISearchRecomViewBiz

class SearchRecommendPresImpl: BasePresenterImpl<ISearchRecomViewBiz>(), ISearchRecommendPresenter {
    private val className = javaClass.simpleName

    override fun getSearchToHistory(refreshHis: Boolean): MutableList<HistoryBean> {
        Logger.info("getSearchToHistory() perform")
        // Sorted newest first by Date, and the same list is both shown and returned.
        val listBean = DbHelper.getInstance().getDaoSession().historyBeanDao.queryBuilder().orderDesc(HistoryBeanDao.Properties.Date).build().list()
        mView.showHistory(listBean)
        return listBean
    }

    override fun saveSearchToHistory(historyBean: HistoryBean) {
        try {
            // insertOrReplace makes a bean whose key is already stored overwrite that row instead
            // of raising a duplicate error.
            DbHelper.getInstance().getDaoSession().historyBeanDao.insertOrReplace(historyBean)
        } catch (e: Exception) {
            Logger.info("搜索历史插入失败：historyBean:$historyBean")
            e.printStackTrace()
        }
    }

    override fun clearSearchToHistory() {
        try {
            DbHelper.getInstance().getDaoSession().historyBeanDao
                .deleteAll()
        } catch (e: Exception) {
            Logger.error("清除本地数据库的搜索历史出错！\ne:${e.stackTrace}")
            e.printStackTrace()
        }
        // This sits outside the try, so the view gets an empty history whether or not deleteAll
        // succeeded.
        mView.showHistory(ArrayList())
    }

    override fun getSearchToHot(): MutableList<HotBean> {
        Logger.info("getSearchToHot() perform")
        SearchWebModelImpl.instance.getSearchToHot(object : SimpleObserver<List<HotBean>>() {
            override fun onSuccess(beans: List<HotBean>) {
                Logger.info(beans.getString())
                mView.showHotSearch(beans)
            }

            override fun onError(e: Throwable) {
                Logger.info("获取热门搜索失败:${e.stackTrace}")
                e.printStackTrace()
                // Errors still reach the view, as an empty list, so showHotSearch is called on
                // success and on failure alike.
                mView.showHotSearch(ArrayList<HotBean>())
            }
        })
        // The hot words reach the view asynchronously; an empty list is returned right away.
        return ArrayList()
    }

    override fun saveSearchToHot(hotBeans: MutableList<HotBean>) {
    }

    override fun detachView() {
        Logger.info("detachView() perform")
        // The base class does the actual detaching after this log line.
        super.detachView()
    }

    /**
     * Both the result and the error go only to the view; nothing is returned or cached here.
     */
    override fun getSearch(requestBean: SearchRequest) {
        SearchWebModelImpl.instance.searchKeyWord(requestBean, object : SimpleObserver<BPageDataBean>() {
            override fun onSuccess(result: BPageDataBean) {
                Logger.info("获取搜索结果成功")
                mView.getSearchResultSuccess(result)
            }

            override fun onError(e: Throwable) {
                Logger.error("关键词搜索书本失败")
                e.printStackTrace()
                mView.getSearchResultError(e)
            }

        })
    }


}
