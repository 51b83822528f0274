/*
 * Reads the reading-time upload response as JSON into a BaseResponse via RetrofitApi's Gson and
 * logs code and message; success is decided later by ReadTimeObserver.
 */
package com.valnoto.readapp.net.webimpl

import com.valnoto.readapp.bean.net.BaseResponse
import com.valnoto.readapp.toast.Logger
import io.reactivex.functions.Function
import okhttp3.ResponseBody
import com.valnoto.readapp.net.RetrofitApi

/**
 * @Description 　上传阅读时长结果Mapper映射类
 */
object ReadTimeMapper : Function<ResponseBody, BaseResponse> {
    /**
     * 接口信息转换
     */
    override fun apply(t: ResponseBody): BaseResponse {
        return parseResponse(t)
    }

    private fun parseResponse(body: ResponseBody): BaseResponse {
        // OkHttp's string() consumes the body, so this is the only read of it.
        val json = body.string()
        val response: BaseResponse = RetrofitApi.getInstance().getGson().fromJson(json, BaseResponse::class.java)
        Logger.log("body code=${response.code},messge=${response.message}")
        return response
    }
}
