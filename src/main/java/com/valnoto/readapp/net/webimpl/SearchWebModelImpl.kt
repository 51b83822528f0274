package com.valnoto.readapp.net.webimpl

import io.reactivex.Observable
import com.valnoto.readapp.base.observer.SimpleObserver
import com.valnoto.readapp.bean.bclassify.BPageDataBean
import com.valnoto.readapp.bean.net.SearchHisBeans
import com.valnoto.readapp.bean.net.SearchRequest
import com.valnoto.readapp.bean.search.HistoryBean
import com.valnoto.readapp.bean.search.HotBean
import com.valnoto.readapp.net.RetrofitApi
import java.util.ArrayList

class SearchWebModelImpl {
    private val TAG = javaClass.simpleName

    // Results are delivered through hotObservable; the returned list stays empty.
    fun getSearchToHot(hotObservable: SimpleObserver<List<HotBean>>): List<HotBean> {
        // The body goes through HotResponseParser, then HotBeansExtractor, then reaches
        // hotObservable through HotSubscriber.
        RetrofitApi.instance.getBReadService(RetrofitApi.hostType).getHotWord()
            .c(a.a.m.a.b())
            .o(HotResponseParser)
            .o(HotBeansExtractor)
            .a(a.a.a.b.a.a())
            .d(HotSubscriber(hotObservable))
        return ArrayList()
    }

    /**
     * Results and errors reach searchObservable only; nothing is returned to the caller.
     */
    fun searchKeyWord(requestBean: SearchRequest, searchObservable: SimpleObserver<BPageDataBean>) {
        // The response is parsed by SearchResponseParser, unwrapped by SearchDataExtractor, then
        // forwarded by SearchSubscriber.
        RetrofitApi.instance.getBReadService(RetrofitApi.hostType).search(requestBean)
            .c(a.a.m.a.b())
            .o(SearchResponseParser)
            .o(SearchDataExtractor)
            .a(a.a.a.b.a.a())
            .d(SearchSubscriber(searchObservable))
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
