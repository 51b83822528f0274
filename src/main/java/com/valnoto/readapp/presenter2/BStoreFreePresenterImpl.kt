/*
 * Fetches one page of free books from BStoreFreeApiImpl and passes the page data or the error
 * straight to the view.
 */
package com.valnoto.readapp.presenter2

import com.valnoto.readapp.base.observer.SimpleObserver
import com.valnoto.readapp.base.presenter.IBStoreFreePresenter
import com.valnoto.readapp.viewbiz.IBStoreFreeViewBiz
import com.valnoto.readapp.bean.bclassify.BPageDataBean
import com.valnoto.readapp.bean.net.BPageRequestBaseBean
import com.valnoto.readapp.net.webimpl.BStoreFreeApiImpl

class BStoreFreePresenterImpl: BasePresenterImpl<IBStoreFreeViewBiz>(), IBStoreFreePresenter {
    private val TAG = javaClass.simpleName


    /**
     * The caller builds the page request and it is forwarded unchanged. This presenter keeps no
     * paging state, so the next page number must come from the caller.
     */
    override fun getBookFreeResult(requestPageData: BPageRequestBaseBean) {
        BStoreFreeApiImpl.instance.getBookFreeResult(requestPageData, object : SimpleObserver<BPageDataBean>(){
            override fun onNext(t: BPageDataBean) {
                mView.getItemResultSuccess(t)
            }

            override fun onError(e: Throwable) {
                mView.getItemResultError(e)
            }
        })
    }
}
