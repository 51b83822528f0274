package com.valnoto.readapp.net.serviceapi

import com.valnoto.readapp.bean.net.BClassItemRequestBean
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * @Describe 分类接口Service
 */
interface BClassifyService {

    /*
        获取分类 channel
     */
    @GET("v1/classify/get_channel")
    fun getChannel () :Observable<ResponseBody>

    /*
        获取分类item
     */
    @POST("v1/classify/get_channel_class_list")
    fun getItemPageData (@Body pageInfo: BClassItemRequestBean) :Observable<ResponseBody>
}
