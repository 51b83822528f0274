package com.valnoto.readapp.base.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valnoto.readapp.base.presenter.IPresenter
import com.valnoto.readapp.viewbiz.IViewBiz

/**
 * Base of the pages. The presenter comes from initInjector (attached when the page is an
 * IViewBiz); then createView, and once the view is in place bindView, firstOperate, initData,
 * bindEvent, in that order.
 */
abstract class BaseFragment<T : IPresenter> : Fragment() {

    protected var presenter: T? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = initInjector()
        if (this is IViewBiz) {
            presenter?.attachView(this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return createView(inflater, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindView()
        firstOperate()
        initData()
        bindEvent()
    }

    protected abstract fun createView(inflater: LayoutInflater, container: ViewGroup?): View

    protected abstract fun initInjector(): T

    protected open fun bindView() {
    }

    protected open fun firstOperate() {
    }

    protected open fun initData() {
    }

    protected open fun bindEvent() {
    }

    override fun onDestroy() {
        presenter?.detachView()
        super.onDestroy()
    }
}
