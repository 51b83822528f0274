/*
 * Loads the channel list for the classification screen from BClassifyApiImpl. It hands the view
 * either the whole BClassifyChannelListBean or the error exactly as received.
 */
package com.valnoto.readapp.presenter2

import com.valnoto.readapp.base.observer.SimpleObserver
import com.valnoto.readapp.base.presenter.IBClassifyPresenter
import com.valnoto.readapp.viewbiz.IBClassifyViewBiz
import com.valnoto.readapp.bean.bclassify.BClassifyChannelListBean
import com.valnoto.readapp.net.webimpl.BClassifyApiImpl

/**
 * @description 分类的Presenter，获取频道列表
 */
class BClassifyPresenterImpl: BasePresenterImpl<IBClassifyViewBiz>(),
    IBClassifyPresenter {
    private val TAG = javaClass.simpleName

    override fun getChannels() {
        BClassifyApiImpl.getInstance().getChannel(object : SimpleObserver<BClassifyChannelListBean>(){
            override fun onNext(t: BClassifyChannelListBean) {
                // The bean is passed whole, so picking the channels out of it is left to the view.
                mView.getChannelsSuccess(t)
            }

            override fun onError(e: Throwable) {
                mView.getChannelsError(e)
            }
        })
    }
}
