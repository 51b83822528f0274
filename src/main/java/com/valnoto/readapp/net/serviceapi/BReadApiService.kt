package com.valnoto.readapp.net.serviceapi

import com.valnoto.readapp.bean.read.ReadRateCollection
import com.valnoto.readapp.bean.read.ReadTime
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * @Describe 阅读的请求配置
 */
interface BReadApiService {
    /**
     * 阅读时长
     */
    @POST("v1/user/reading_time")
    fun uploadReadTime(@Body readTime: ReadTime): Observable<ResponseBody>

    /**
     * 阅读进度
     */
    @POST("v1/user/reading")
    fun uploadReadRate(@Body readRateList: ReadRateCollection): Observable<ResponseBody>

}
