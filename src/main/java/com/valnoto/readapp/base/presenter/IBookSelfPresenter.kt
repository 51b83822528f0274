/*
 * Adds a paged shelf query to the shared shelf calls; needRefresh defaults to false, so callers
 * may leave it out.
 */
package com.valnoto.readapp.base.presenter

import com.valnoto.readapp.bean.net.BPageRequestBaseBean

interface IBookSelfPresenter : IBookCommonPresenter {

    fun queryBookShelf(requestBean : BPageRequestBaseBean, needRefresh : Boolean = false)

}
