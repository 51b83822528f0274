/*
 * Retrofit call that fetches a book's chapter list as an RxJava Observable of raw ResponseBody.
 */
package com.valnoto.readapp.net.serviceapi

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Path

/**
 *  获取BookDetail的目录
 */

interface BCategoryService{

    @GET("v1/book/chapter_list/{bookId}")
    fun getBookCategory(@Path("bookId") bookId : Long): Observable<ResponseBody>
}
