/*
 * Asks BClassifyApiImpl for one page of a class's books and passes the outcome to the attached
 * view: the page on success, or the throwable on error.
 */
package com.valnoto.readapp.presenter

import com.valnoto.readapp.base.observer.SimpleObserver
import com.valnoto.readapp.base.presenter.IBClassifyItemPresenter
import com.valnoto.readapp.bean.bclassify.BPageDataBean
import com.valnoto.readapp.bean.net.BClassItemRequestBean
import com.valnoto.readapp.net.webimpl.BClassifyApiImpl
import com.valnoto.readapp.presenter2.BasePresenterImpl
import com.valnoto.readapp.viewbiz.IBClassifyItemViewBiz

/**
 * 分类子项的Presenter，获取一个分类的一页书籍
 */
class BClassifyItemPresenter : BasePresenterImpl<IBClassifyItemViewBiz>(), IBClassifyItemPresenter {

    override fun getClassifyItems(classId: Int, pageNum: Int, pageSize: Int) {
        BClassifyApiImpl.getInstance().getClassItemResult(BClassItemRequestBean(classId, pageNum, pageSize),
                object : SimpleObserver<BPageDataBean>() {
                    // The page arrives through onNext, and the view gets it unchanged.
                    override fun onNext(t: BPageDataBean) {
                        mView.getItemResultSuccess(t)
                    }

                    // Every request failure reaches the view as the raw throwable, with no message
                    // added.
                    override fun onError(e: Throwable) {
                        mView.getItemResultError(e)
                    }
                })
    }
}
