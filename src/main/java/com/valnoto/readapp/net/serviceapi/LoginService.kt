/*
 * Declares two overloaded login POSTs. The argument's type picks the endpoint: a
 * ThirdLoginInfoBean goes to the SNS path and a String goes to the phone path. Both return the raw
 * body.
 */
package com.valnoto.readapp.net.serviceapi

import com.valnoto.readapp.bean.login.ThirdLoginInfoBean
import com.valnoto.readapp.net.serviceapi.BaseApiService.Companion.USER_SNS_LOGIN_PATH
import com.valnoto.readapp.net.serviceapi.BaseApiService.Companion.USER_TEL_LOGIN_PATH
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 登录相关
 */
interface LoginService {
    @POST(USER_SNS_LOGIN_PATH)
    fun login(@Body loginInfoBean: ThirdLoginInfoBean):Observable<ResponseBody>

    @POST(USER_TEL_LOGIN_PATH)
    fun login(@Body reginfo: String): Observable<ResponseBody>
}
