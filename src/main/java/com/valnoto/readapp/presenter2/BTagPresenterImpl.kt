/*
 * Loads the list of book tags and one page of results for a chosen tag through BTagApiImpl,
 * passing each reply or error straight to the attached view without logging or copying.
 */
package com.valnoto.readapp.presenter2

import com.valnoto.readapp.bean.bclassify.BPageDataBean
import com.valnoto.readapp.bean.book.BookTagBean
import com.valnoto.readapp.bean.net.BTagRequestBean
import com.valnoto.readapp.base.observer.SimpleObserver
import com.valnoto.readapp.net.webimpl.BTagApiImpl
import com.valnoto.readapp.base.presenter.IBTagPresenter
import com.valnoto.readapp.viewbiz.IBTagViewBiz

class BTagPresenterImpl : BasePresenterImpl<IBTagViewBiz>(), IBTagPresenter {


    private val tag = this.javaClass.simpleName

    override fun getTagList() {
        BTagApiImpl.instance.getTagList(object : SimpleObserver<MutableList<BookTagBean>>() {
            override fun onNext(t: MutableList<BookTagBean>) {
                // Typed as a List, t goes to the private onSuccess below, not to SimpleObserver's
                // onSuccess, which does nothing.
                onSuccess(t as List<BookTagBean>)
            }

            override fun onError(e: Throwable) {
                // The throwable reaches the view unlogged; this presenter writes nothing to
                // Logger.
                mView.getTagListError(e)
            }

            private fun onSuccess(list: List<BookTagBean>) {
                // The view gets the same list object the observer received, because the cast
                // copies nothing.
                mView.getTagListSuccess(list)
            }
        })
    }

    override fun getTagResult(requestBean: BTagRequestBean) {
        // The reply is the same BPageDataBean page type that the hot-list and BStoreOver
        // presenters hand to their views.
        BTagApiImpl.instance.getTagResult(requestBean, object : SimpleObserver<BPageDataBean>() {
            override fun onNext(t: BPageDataBean) {
                onSuccess(t)
            }

            override fun onError(e: Throwable) {
                mView.getTagResultError(e)
            }

            override fun onSuccess(bean: BPageDataBean) {
                mView.getTagResultSuccess(bean)
            }
        })
    }
}
