/*
 * Deserializes a login reply by reading the whole body as text and mapping it with the Gson held
 * by RetrofitApi's instance.
 */
package com.valnoto.readapp.net.webimpl

import com.valnoto.readapp.bean.net.LoginResponse
import com.valnoto.readapp.net.RetrofitApi
import okhttp3.ResponseBody

class LoginResponseParser {
    fun parseResponse(responseBody: ResponseBody): LoginResponse {
        // string() consumes the OkHttp body, so each body can be parsed only once.
        return RetrofitApi.getInstance().gson.fromJson(responseBody.string(), LoginResponse::class.java)
    }

    companion object {
        val instance = LoginResponseParser()
    }
}
