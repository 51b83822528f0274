/*
 * Turns the raw delete-book HTTP body into a BaseResponse, parsing it the same way
 * AddBookResponseMapper does.
 */
package com.valnoto.readapp.net.webimpl

import com.valnoto.readapp.bean.net.BaseResponse
import com.valnoto.readapp.net.RetrofitApi
import io.reactivex.functions.Function
import okhttp3.ResponseBody
import java.io.IOException

object DeleteBookResponseMapper : Function<ResponseBody, BaseResponse> {
    @Throws(IOException::class)
    override fun apply(t: ResponseBody): BaseResponse {
        return parseBaseResponse(t)
    }

    private fun parseBaseResponse(body: ResponseBody): BaseResponse {
        // The whole body is read as a string before Gson sees it; a read failure propagates out of
        // apply to onError.
        val json = body.string()
        return RetrofitApi.getInstance().gson.fromJson(json, BaseResponse::class.java)
    }

}
