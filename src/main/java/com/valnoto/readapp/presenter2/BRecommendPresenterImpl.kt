/*
 * Fetches one page of recommended books from BRecommendApiImpl and hands the view either the page
 * data or the error as received.
 */
package com.valnoto.readapp.presenter2

import com.valnoto.readapp.base.observer.SimpleObserver
import com.valnoto.readapp.base.presenter.IBRecommendPresenter
import com.valnoto.readapp.viewbiz.IBRecommendViewBiz
import com.valnoto.readapp.bean.bclassify.BPageDataBean
import com.valnoto.readapp.bean.net.BPageRequestBaseBean
import com.valnoto.readapp.net.webimpl.BRecommendApiImpl

class BRecommendPresenterImpl: BasePresenterImpl<IBRecommendViewBiz>(), IBRecommendPresenter {
    private val TAG = javaClass.simpleName

    override fun getRecommendResult(currentPageNum: Int, pageSize: Int) {
        // The page number and size are packed into a BPageRequestBaseBean here, so callers pass
        // plain numbers while the API takes the request bean.
        BRecommendApiImpl.instance.getRecommendResult(BPageRequestBaseBean(currentPageNum, pageSize), object : SimpleObserver<BPageDataBean>(){
            override fun onNext(t: BPageDataBean) {
                mView.getItemResultSuccess(t)
            }

            override fun onError(e: Throwable) {
                mView.getItemResultError(e)
            }
        })
    }
}
