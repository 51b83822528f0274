/*
 * Retrofit calls for tags: a GET for the tag tab list, and a POST that sends a BTagRequestBean as
 * the body to get results for a tag. Both return raw ResponseBody Observables for the caller to
 * parse.
 */
package com.valnoto.readapp.net.serviceapi

import com.valnoto.readapp.bean.net.BTagRequestBean
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface BTagApiService {
    /*
        获取标签Tab
     */
    @GET("v1/index/get_tags")
    fun getTagList () : Observable<ResponseBody>

    /*
        获标签条目结果集合
     */
    @POST("v1/index/tag_list")
    fun getTagResult (@Body requestBean: BTagRequestBean) : Observable<ResponseBody>
}
