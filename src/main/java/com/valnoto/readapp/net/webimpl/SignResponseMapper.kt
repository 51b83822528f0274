/*
 * Turns the raw body of a sign response into a LoginResponse by delegating to
 * RetrofitApi.mapResponseBodyToData, and runs inside the Rx map step.
 */
package com.valnoto.readapp.net.webimpl

import com.valnoto.readapp.bean.net.LoginResponse
import com.valnoto.readapp.net.RetrofitApi
import io.reactivex.functions.Function
import okhttp3.ResponseBody

internal object SignResponseMapper : Function<ResponseBody, LoginResponse> {
    override fun apply(t: ResponseBody): LoginResponse = t.run {
        RetrofitApi.mapResponseBodyToData(this, LoginResponse::class.java)
    }
}
