/*
 * RxJava map step that unwraps a parsed SearchHotResponse, returning its data field as
 * SearchHotBeans for later stages.
 */
package com.valnoto.readapp.net.webimpl

import io.reactivex.functions.Function
import com.valnoto.readapp.bean.net.SearchHotBeans
import com.valnoto.readapp.bean.net.SearchHotResponse

object HotBeansExtractor : Function<SearchHotResponse, SearchHotBeans> {
    override fun apply(response: SearchHotResponse): SearchHotBeans {
        return response.data
    }
}
