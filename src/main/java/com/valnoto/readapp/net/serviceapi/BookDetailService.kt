/*
 * Retrofit interface for a book's detail, a number of recommended books and one chapter's content.
 * Each method returns the raw body as an Observable so the caller chooses how to parse it;
 * BookChapterApiImpl, for example, URL-decodes the chapter body first.
 */
package com.valnoto.readapp.net.serviceapi

import com.valnoto.readapp.net.serviceapi.BaseApiService.Companion.BOOK_CHAPTER_CONTENT_PATH
import com.valnoto.readapp.net.serviceapi.BaseApiService.Companion.BOOK_DETAIL_PATH
import com.valnoto.readapp.net.serviceapi.BaseApiService.Companion.BOOK_RECOMMEND_PATH
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * The book, its recommendations and its chapters' text.
 */
interface BookDetailService {

    @GET(BOOK_DETAIL_PATH)
    fun getBookDetail(@Path("bookId") bookId: Long): Observable<ResponseBody>

    /**
     * size goes into the URL path, not the query string, so it must match a {size} placeholder in
     * BOOK_RECOMMEND_PATH.
     */
    @GET(BOOK_RECOMMEND_PATH)
    fun getBookRecommend(@Path("bookId") bookId: Long, @Path("size") size: Int): Observable<ResponseBody>

    @GET(BOOK_CHAPTER_CONTENT_PATH)
    fun getChapterContent(@Path("bookId") bookId: Long, @Path("chapterId") chapterId: Long): Observable<ResponseBody>
}
