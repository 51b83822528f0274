package com.valnoto.readapp.net.serviceapi

import com.valnoto.readapp.bean.net.BPageRequestBaseBean
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 首页 - 推荐
 */

interface BRecommendService {
    /*
       获取动态Tab,StoreItem的数据结果集合
    */
    @POST("v1/index/recommend")
    fun getRecommendResult(@Body requestBean: BPageRequestBaseBean):
            Observable<ResponseBody>
}
