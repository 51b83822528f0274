package com.valnoto.readapp.presenter2

import com.valnoto.readapp.base.presenter.IPresenter
import com.valnoto.readapp.viewbiz.IViewBiz
import java.lang.reflect.Proxy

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
     * After detach mView is a view that does nothing, so responses that arrive later no longer
     * reach the destroyed screen, nor keep it.
     */
    override fun detachView() {
        if (!::mView.isInitialized) return
        val views = generateSequence<Class<*>>(mView.javaClass) { it.superclass }
                .flatMap { it.interfaces.asSequence() }.filter { IViewBiz::class.java.isAssignableFrom(it) }
        mView = Proxy.newProxyInstance(IViewBiz::class.java.classLoader, views.toList().toTypedArray()) { _, _, _ -> null } as T
    }
}
