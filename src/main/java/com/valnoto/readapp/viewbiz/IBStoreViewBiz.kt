/*
 * Callbacks through which the store page gets the results of its banner, recommend-list and
 * recommend-book requests, each answered by a success method or an error method that carries the
 * Throwable.
 */
package com.valnoto.readapp.viewbiz

import com.valnoto.readapp.bean.book.BookBaseInfoBean
import com.valnoto.readapp.bean.bstore.BStoreBannerBean
import com.valnoto.readapp.bean.bstore.BStoreClassRecommend
import com.valnoto.readapp.bean.bstore.BStoreClassRecommends

/**
 * The store page's answers, one pair per IBStorePresenter request; a classId of -1 tells that the
 * request named no class.
 */
interface IBStoreViewBiz : IViewBiz {
    fun getBannerSuccess(classId: Long, bannerBeans: MutableList<BStoreBannerBean>)

    fun getBannerError(classId: Long, e: Throwable)

    fun getRecommendListSuccess(pageData: BStoreClassRecommends)

    /**
     * Overload of the one above: this one carries a single class's recommend list under its
     * classId, the other the whole page data.
     */
    fun getRecommendListSuccess(classId: Long, recommendList: MutableList<BStoreClassRecommend>)

    fun getRecommendListError(classId: Long, e: Throwable)

    fun getRecommendBooksSuccess(classId: Long, itemId: Long, books: MutableList<BookBaseInfoBean>)

    /**
     * Keyed by itemPosition in place of classId; it pairs with the error overload that takes the
     * same arguments.
     */
    fun getRecommendBooksSuccess(itemId: Long, itemPosition: Int, books: MutableList<BookBaseInfoBean>)

    fun getRecommendBooksError(classId: Long, itemId: Long, e: Throwable)

    fun getRecommendBooksError(itemId: Long, itemPosition: Int, e: Throwable)
}
