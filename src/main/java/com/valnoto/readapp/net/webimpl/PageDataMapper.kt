/*
 * Converts the raw page-data response body into a BPageDataResponse as the map step in
 * BRecommendApiImpl's chain; the conversion itself is left to RetrofitApi.mapResponseBodyToData,
 * and the object holds no state.
 */
package com.valnoto.readapp.net.webimpl

import com.valnoto.readapp.bean.net.BPageDataResponse
import com.valnoto.readapp.net.RetrofitApi
import io.reactivex.functions.Function
import okhttp3.ResponseBody

/**
 * @Description 　分类页面结果Mapper映射类
 */
object PageDataMapper : Function<ResponseBody, BPageDataResponse> {
    /**
     * 接口信息转换
     */
    override fun apply(t: ResponseBody): BPageDataResponse {
        return parseResponse(t)
    }

    private fun parseResponse(body: ResponseBody): BPageDataResponse {
        // 将结果映射
        return RetrofitApi.mapResponseBodyToData(
            body,
            BPageDataResponse::class.java
        )
    }
}
