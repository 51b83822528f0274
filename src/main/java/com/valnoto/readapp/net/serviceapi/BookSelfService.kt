/*
 * Declares the bookshelf calls for listing, adding and removing books. Each is a POST, and the
 * Retrofit converter serializes its argument into the request body. Each reply comes back unparsed
 * as a ResponseBody inside an Observable, and the caller decodes it.
 */
package com.valnoto.readapp.net.serviceapi

import com.valnoto.readapp.bean.book.AddBookRequestBean
import com.valnoto.readapp.bean.book.DeleteBookBean
import com.valnoto.readapp.bean.net.BPageRequestBaseBean
import com.valnoto.readapp.net.serviceapi.BaseApiService.Companion.BOOKRACK_ADD_BOOK_PATH
import com.valnoto.readapp.net.serviceapi.BaseApiService.Companion.BOOKRACK_GET_BOOK_PATH
import com.valnoto.readapp.net.serviceapi.BaseApiService.Companion.BOOKRACK_REMOVE_BOOK_PATH
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.POST

interface BookSelfService {
    @POST(BOOKRACK_GET_BOOK_PATH)
    fun getBookSelfBooks(@Body requestBean: BPageRequestBaseBean): Observable<ResponseBody>

    @POST(BOOKRACK_ADD_BOOK_PATH)
    fun addBookSelfBook(@Body addBean: AddBookRequestBean): Observable<ResponseBody>

    @POST(BOOKRACK_REMOVE_BOOK_PATH)
    fun deleteBookSelfBook(@Body ids: DeleteBookBean): Observable<ResponseBody>
}
