package com.valnoto.readapp.net.webimpl

import io.reactivex.functions.Function
import com.valnoto.readapp.bean.net.SearchResponse
import com.valnoto.readapp.net.RetrofitApi
import okhttp3.ResponseBody

object SearchResponseParser : Function<ResponseBody, SearchResponse> {
    override fun apply(body: ResponseBody): SearchResponse {
        // The decoded string from mapBodyToURLDecoded, not the raw body, is what gson parses.
        val bodyStr = RetrofitApi.mapBodyToURLDecoded(body)
        return RetrofitApi.getInstance().gson.fromJson(bodyStr, SearchResponse::class.java)
    }
}
