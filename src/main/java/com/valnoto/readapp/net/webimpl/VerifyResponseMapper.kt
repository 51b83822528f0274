/*
 * Turns the raw body of a verification response into a BaseResponse through
 * RetrofitApi.mapResponseBodyToData, and runs inside the Rx map step.
 */
package com.valnoto.readapp.net.webimpl

import com.valnoto.readapp.bean.net.BaseResponse
import com.valnoto.readapp.net.RetrofitApi
import io.reactivex.functions.Function
import okhttp3.ResponseBody

internal object VerifyResponseMapper : Function<ResponseBody, BaseResponse> {
    override fun apply(t: ResponseBody): BaseResponse = t.run {
        RetrofitApi.mapResponseBodyToData(this, BaseResponse::class.java)
    }
}
