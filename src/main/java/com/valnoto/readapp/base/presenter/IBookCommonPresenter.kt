/*
 * Shared shelf contract: load shelf pages from the web, add a book from its info bean, and delete
 * a book by its Long id.
 */
package com.valnoto.readapp.base.presenter

import com.valnoto.readapp.bean.book.BookInfosBean
import com.valnoto.readapp.bean.bself.BPageDataForSelfBean
import com.valnoto.readapp.bean.net.BPageRequestBaseBean
import com.valnoto.readapp.base.observer.SimpleObserver

interface IBookCommonPresenter : IPresenter{

    /**
     * Unlike the other calls in this contract, this one hands its page result to the caller's
     * observer rather than returning it.
     */
    fun getBooksToBookSelfByWeb(requestBaseBean: BPageRequestBaseBean,observer: SimpleObserver<BPageDataForSelfBean>)

    fun addBookToBookSelf(bookInfosBean: BookInfosBean)

    fun deleteBookToBookSelf(id : Long)

}
