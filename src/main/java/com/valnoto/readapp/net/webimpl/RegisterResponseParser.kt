/*
 * Parses the String login reply exactly as LoginResponseParser does: the full body text is mapped
 * to a LoginResponse with RetrofitApi's Gson.
 */
package com.valnoto.readapp.net.webimpl

import com.valnoto.readapp.bean.net.LoginResponse
import com.valnoto.readapp.net.RetrofitApi
import okhttp3.ResponseBody

class RegisterResponseParser {
    fun parseResponse(responseBody: ResponseBody): LoginResponse {
        return RetrofitApi.getInstance().gson.fromJson(responseBody.string(), LoginResponse::class.java)
    }

    companion object {
        val instance = RegisterResponseParser()
    }
}
