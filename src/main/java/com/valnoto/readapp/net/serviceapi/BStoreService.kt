/*
 * Retrofit interface for the store page. It fetches a store class's banner, a class's sections, a
 * section's books either within a class or by item id alone, and a paged section list sent as a
 * JSON body. Each method returns the raw ResponseBody as an Observable and leaves parsing to the
 * caller. Each @Path name must match a {placeholder} in the BaseApiService path constant it is
 * used with.
 */
package com.valnoto.readapp.net.serviceapi

import com.valnoto.readapp.bean.net.BPageRequestBaseBean
import com.valnoto.readapp.net.serviceapi.BaseApiService.Companion.INDEX_CONFIG_LIST_DATA_PATH
import com.valnoto.readapp.net.serviceapi.BaseApiService.Companion.INDEX_CONFIG_LIST_PATH
import com.valnoto.readapp.net.serviceapi.BaseApiService.Companion.INDEX_GET_BANNER_PATH
import com.valnoto.readapp.net.serviceapi.BaseApiService.Companion.INDEX_GET_CLASS_ITEMS_PATH
import com.valnoto.readapp.net.serviceapi.BaseApiService.Companion.INDEX_GET_ITEM_DATA_PATH
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * 书城首页: banners, sections and their books.
 */
interface BStoreService {

    @GET(INDEX_GET_BANNER_PATH)
    fun getBanner(@Path("classId") classId: Long): Observable<ResponseBody>

    @GET(INDEX_GET_ITEM_DATA_PATH)
    fun getRecommendBookByClassId(@Path("classId") classId: Long, @Path("itemId") itemId: Long): Observable<ResponseBody>

    @GET(INDEX_CONFIG_LIST_DATA_PATH)
    fun getRecommendBooks(@Path("itemId") itemId: Long): Observable<ResponseBody>

    @GET(INDEX_GET_CLASS_ITEMS_PATH)
    fun getClassRecommendByClassId(@Path("classId") classId: Long): Observable<ResponseBody>

    /**
     * Gson serializes the body, so it goes out as page_num and page_size, plus whatever fields a
     * subclass adds.
     */
    @POST(INDEX_CONFIG_LIST_PATH)
    fun getClassRecommend(@Body requestBean: BPageRequestBaseBean): Observable<ResponseBody>
}
