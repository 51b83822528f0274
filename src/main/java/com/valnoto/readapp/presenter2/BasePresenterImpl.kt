package com.valnoto.readapp.presenter2

import com.valnoto.readapp.base.presenter.IPresenter
import com.valnoto.readapp.viewbiz.IViewBiz

/**
 * Presenters subclass this with their own view interface as T, so each receives its callbacks
 * through mView.
 */
abstract class BasePresenterImpl<T: IViewBiz>: IPresenter {

    protected lateinit var mView: T

    /**
     * The cast to T is unchecked because of type erasure. A view of the wrong type is not caught
     * here, only when a method of T is later called on it.
     */
    override fun attachView(iView: IViewBiz) {
        mView = iView as T
    }

    /**
     * mView stays set after detach, so responses that arrive later still reach the view.
     */
    override fun detachView() {
    }
}
