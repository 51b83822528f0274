/*
 * Declares the user info GET and the feedback POST. The info call yields a raw ResponseBody, while
 * the feedback call yields a BaseResponse, which needs a converter on the Retrofit instance that
 * can build that type.
 */
package com.valnoto.readapp.net.serviceapi

import com.valnoto.readapp.bean.net.BaseResponse
import com.valnoto.readapp.bean.user.FeedBackBean
import com.valnoto.readapp.net.serviceapi.BaseApiService.Companion.USER_FEEDBACK_PATH
import com.valnoto.readapp.net.serviceapi.BaseApiService.Companion.USER_INFO_PATH
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface UserApiService {
    @GET(USER_INFO_PATH)
    fun getUserInfo(): Observable<ResponseBody>

    /**
     * 用户反馈
     */
    @POST(USER_FEEDBACK_PATH)
    fun submitFeedback(@Body feedBackBean: FeedBackBean): Observable<BaseResponse>

}
