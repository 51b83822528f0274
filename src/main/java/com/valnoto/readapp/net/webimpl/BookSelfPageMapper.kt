/*
 * Converts the raw bookshelf HTTP body into page data. It lets RetrofitApi.mapResponseBodyToData
 * decode the body as a BookSelfResponse and keeps only its data.
 */
package com.valnoto.readapp.net.webimpl

import com.valnoto.readapp.bean.bself.BPageDataForSelfBean
import com.valnoto.readapp.bean.net.BookSelfResponse
import com.valnoto.readapp.net.RetrofitApi
import io.reactivex.functions.Function
import okhttp3.ResponseBody
import java.io.IOException

object BookSelfPageMapper : Function<ResponseBody,BPageDataForSelfBean> {
    @Throws(IOException::class)
    override fun apply(t: ResponseBody): BPageDataForSelfBean {
        return parsePageData(t)
    }

    private fun parsePageData(body: ResponseBody): BPageDataForSelfBean {
        // The class argument tells the shared helper which response wrapper type to build from the
        // body.
        val baseResponse = RetrofitApi.mapResponseBodyToData(body, BookSelfResponse::class.java)
        // Only the data field is passed on; any exception in apply reaches onError.
        return baseResponse.data
    }
}
