/*
 * Requests one page of results from BStoreOverApiImpl.getBookOverResult for the given paging
 * request and passes that page, or the error, to the attached view.
 */
package com.valnoto.readapp.presenter2

import com.valnoto.readapp.bean.bclassify.BPageDataBean
import com.valnoto.readapp.bean.net.BPageRequestBaseBean
import com.valnoto.readapp.base.observer.SimpleObserver
import com.valnoto.readapp.net.webimpl.BStoreOverApiImpl
import com.valnoto.readapp.base.presenter.IBStoreOverPresenter
import com.valnoto.readapp.viewbiz.IBStoreOverViewBiz

class BStoreOverPresenterImpl: BasePresenterImpl<IBStoreOverViewBiz>(), IBStoreOverPresenter {

    private val tag = this.javaClass.simpleName

    override fun getBookOverResult(requestPageData: BPageRequestBaseBean) {
        // This method keeps no cache and adds no retry; each call issues its own request, whose
        // reply goes to whichever view mView holds when the reply arrives.
        BStoreOverApiImpl.instance.getBookOverResult(requestPageData, object : SimpleObserver<BPageDataBean>() {
            override fun onNext(t: BPageDataBean) {
                // onNext forwards to the overridden onSuccess, so the success handling sits in one
                // place.
                onSuccess(t)
            }

            override fun onError(e: Throwable) {
                mView.getItemResultError(e)
            }

            override fun onSuccess(bean: BPageDataBean) {
                mView.getItemResultSuccess(bean)
            }
        })
    }
}
