package com.valnoto.readapp.net.serviceapi

import com.valnoto.readapp.bean.net.BPageRequestBaseBean
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 首页 - 热门
 */

interface BStoreHotService{
    /*
       获取动态Tab,StoreItem的数据结果集合
    */
    @POST("v1/index/hot")
    fun getHotResult(@Body pageRequestBaseBean: BPageRequestBaseBean):
            Observable<ResponseBody>
}
