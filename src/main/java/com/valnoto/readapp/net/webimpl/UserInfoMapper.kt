/*
 * Extracts the UserInfo that sits in the data field of a LoginResponse-shaped body, decoding the
 * body first and then parsing it with the shared Gson instance.
 */
package com.valnoto.readapp.net.webimpl

import com.valnoto.readapp.bean.net.LoginResponse
import com.valnoto.readapp.bean.user.UserInfo
import com.valnoto.readapp.net.RetrofitApi
import io.reactivex.functions.Function
import okhttp3.ResponseBody

internal object UserInfoMapper : Function<ResponseBody, UserInfo> {
    override fun apply(t: ResponseBody): UserInfo = t.run {
        mapToUserInfo(this)
    }

    private fun mapToUserInfo(body: ResponseBody): UserInfo {
        // The body is turned into URL-decoded text before Gson sees it.
        val content = RetrofitApi.mapBodyToURLDecoded(body, false)
        val loginResponse =
            RetrofitApi.getInstance().gson.fromJson(content, LoginResponse::class.java)
        // Any exception thrown while decoding or parsing happens inside the Rx map step and
        // reaches the observer's onError.
        return loginResponse.data
    }
}
