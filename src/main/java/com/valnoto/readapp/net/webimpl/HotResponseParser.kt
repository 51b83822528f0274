package com.valnoto.readapp.net.webimpl

import io.reactivex.functions.Function
import com.valnoto.readapp.bean.net.SearchHotResponse
import com.valnoto.readapp.net.RetrofitApi
import okhttp3.ResponseBody

object HotResponseParser : Function<ResponseBody, SearchHotResponse> {
    override fun apply(body: ResponseBody): SearchHotResponse {
        // The decoded string from mapBodyToURLDecoded, not the raw body, is what gson parses.
        val bodyStr = RetrofitApi.mapBodyToURLDecoded(body)
        return RetrofitApi.getInstance().gson.fromJson(bodyStr, SearchHotResponse::class.java)
    }
}
