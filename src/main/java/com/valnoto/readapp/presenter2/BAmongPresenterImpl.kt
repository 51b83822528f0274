/*
 * Sends two network requests for the among screen to BAmongApiImpl and passes each outcome back to
 * the view through mView. Title requests hand the view only the topTitles list from the response.
 * Result requests return the whole page with the caller's position, and every error reaches the
 * view unchanged.
 */
package com.valnoto.readapp.presenter2

import com.valnoto.readapp.base.observer.SimpleObserver
import com.valnoto.readapp.base.presenter.IBAmongPresenter
import com.valnoto.readapp.base.viewbiz.IBAmongViewBiz
import com.valnoto.readapp.bean.bamong.BAmongTopTitleBeanList
import com.valnoto.readapp.bean.bclassify.BPageDataBean
import com.valnoto.readapp.bean.net.BAmongDataRequestBean
import com.valnoto.readapp.net.webimpl.BAmongApiImpl

class BAmongPresenterImpl: BasePresenterImpl<IBAmongViewBiz>(), IBAmongPresenter {
    private val TAG = javaClass.simpleName

    override fun getAmongTitleList() {
        BAmongApiImpl.instance.getAmongTitleList(object : SimpleObserver<BAmongTopTitleBeanList>() {
            override fun onNext(t: BAmongTopTitleBeanList) {
                mView.getTitleListSuccess(t.topTitles)
            }

            override fun onError(e: Throwable) {
                mView.getTitleListError(e)
            }
        })
    }

    /**
     * position is not sent with requestBean. It is only passed back in both callbacks, so each
     * reply or error names the position it was requested for.
     */
    override fun getAmongResultData(position: Int, requestBean: BAmongDataRequestBean) {
        BAmongApiImpl.instance.getAmongResultData(requestBean, object : SimpleObserver<BPageDataBean>() {
            override fun onNext(t: BPageDataBean) {
                mView.getAmongResultSuccess(position, t)
            }

            override fun onError(e: Throwable) {
                mView.getAmongResultError(position, e)
            }
        })
    }

}
