package com.valnoto.readapp.net.serviceapi

import com.valnoto.readapp.bean.net.BAmongDataRequestBean
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * 排行榜
 */

interface BAmongService {

    /*
       获取排行榜分类集合
    */
    @GET("v1/index/get_rank")
    fun getAmongTitleList():
            Observable<ResponseBody>

    /*
       获取排行榜结果集
    */
    @POST("v1/index/rank_list")
    fun getAmongResultData(@Body requestBean: BAmongDataRequestBean)
    :Observable<ResponseBody>


}
