package com.valnoto.readapp.net.webimpl

import io.reactivex.Observable
import com.valnoto.readapp.base.observer.SimpleObserver
import com.valnoto.readapp.bean.bclassify.BPageDataBean
import com.valnoto.readapp.bean.net.SearchHisBeans
import com.valnoto.readapp.bean.net.SearchRequest
import com.valnoto.readapp.bean.search.HistoryBean
import com.valnoto.readapp.bean.search.HotBean
import com.valnoto.readapp.net.RetrofitApi
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList

class SearchWebModelImpl {
    private val TAG = javaClass.simpleName

    // Results are delivered through hotObserver; the returned list stays empty.
    fun getSearchToHot(hotObserver: SimpleObserver<List<HotBean>>): List<HotBean> {
        // The body goes through HotResponseParser, then HotBeansExtractor, then reaches
        // hotObserver through HotBeansObserver.
        RetrofitApi.getInstance().getSearchService(RetrofitApi.getHostType()).getSearchToHot()
            .subscribeOn(Schedulers.io())
            .map(HotResponseParser)
            .map(HotBeansExtractor)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(HotBeansObserver(hotObserver))
        return ArrayList()
    }

    /**
     * Results and errors reach searchObserver only; nothing is returned to the caller.
     */
    fun searchKeyWord(requestBean: SearchRequest, searchObserver: SimpleObserver<BPageDataBean>) {
        // The response is parsed by SearchResponseParser, unwrapped by SearchDataExtractor, then
        // forwarded by SearchDataObserver.
        RetrofitApi.getInstance().getSearchService(RetrofitApi.getHostType()).getSearchToKeyWord(requestBean)
            .subscribeOn(Schedulers.io())
            .map(SearchResponseParser)
            .map(SearchDataExtractor)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SearchDataObserver(searchObserver))
    }

    private fun getLocalSearchToHistory(): List<SearchHisBeans> {
        return ArrayList()
    }

    private fun getWebSearchToHistory(): List<SearchHisBeans> {
        return ArrayList()
    }

    /**
     * Always returns a new empty list, whatever hisObservable holds.
     */
    fun getSearchToHistory(hisObservable: Observable<List<HistoryBean>>): List<HistoryBean> {
        return ArrayList()
    }

    companion object {
        /**
         * One shared instance, created with the companion object.
         */
        val instance = SearchWebModelImpl()
    }
}
