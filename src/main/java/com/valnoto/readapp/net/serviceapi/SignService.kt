package com.valnoto.readapp.net.serviceapi

import com.valnoto.readapp.bean.sign.SignInfoBean
import com.valnoto.readapp.bean.sign.VerifyPhoneBean
import com.valnoto.readapp.net.serviceapi.BaseApiService.Companion.SMS_SEND_PATH
import com.valnoto.readapp.net.serviceapi.BaseApiService.Companion.USER_TEL_REGISTER_PATH
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 注册相关url
 */
interface SignService {


    /**
     * 注册
     */
    @POST(USER_TEL_REGISTER_PATH)
    fun sign(@Body reginfo: SignInfoBean): Observable<ResponseBody>

    /**
     * 发送手机验证码
     */
    @POST(SMS_SEND_PATH)
    fun getVerify(@Body verifyPhoneBean: VerifyPhoneBean): Observable<ResponseBody>
}
