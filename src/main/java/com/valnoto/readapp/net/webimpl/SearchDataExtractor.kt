/*
 * RxJava map step that unwraps a parsed SearchResponse, returning its data field as BPageDataBean
 * for the observer.
 */
package com.valnoto.readapp.net.webimpl

import io.reactivex.functions.Function
import com.valnoto.readapp.bean.bclassify.BPageDataBean
import com.valnoto.readapp.bean.net.SearchResponse

object SearchDataExtractor : Function<SearchResponse, BPageDataBean> {
    override fun apply(response: SearchResponse): BPageDataBean {
        return response.data
    }
}
