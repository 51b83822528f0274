/*
 * Provides search calls: a parameterless GET for hot searches and a POST that sends a
 * SearchRequest as its body. Both emit an unparsed ResponseBody for the caller to decode.
 */
package com.valnoto.readapp.net.serviceapi

import com.valnoto.readapp.bean.net.SearchRequest
import com.valnoto.readapp.net.serviceapi.BaseApiService.Companion.SEARCH_BOOK_PATH
import com.valnoto.readapp.net.serviceapi.BaseApiService.Companion.SEARCH_HOT_BOOK_PATH
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * 搜索相关
 */
interface SearchService {
    /**
     * 获取热搜的api
     */
    @GET(SEARCH_HOT_BOOK_PATH)
    fun getSearchToHot(): Observable<ResponseBody>

    @POST(SEARCH_BOOK_PATH)
    fun getSearchToKeyWord(@Body keyword: SearchRequest): Observable<ResponseBody>
}
