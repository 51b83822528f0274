/*
 * Gives screens a fixed start-up sequence, a cache of found views and presenter detachment on
 * destroy. Subclasses supply the layout and presenter and may override the other hooks.
 */
package com.valnoto.readapp.base.activity

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import com.valnoto.readapp.base.presenter.IPresenter
import com.valnoto.readapp.viewbiz.IViewBiz

/**
 * Base of the screens. onCreate runs the hooks in this order: onCreateActivity (the layout),
 * initInjector (the presenter, attached when the screen is an IViewBiz), initData, bindEvent,
 * firstInitOperate.
 */
abstract class MBaseActivity<T : IPresenter> : AppCompatActivity() {

    protected var mPresenter: T? = null

    private val viewCache = HashMap<Int, View?>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onCreateActivity()
        mPresenter = initInjector()
        // The presenter is attached before initData, so the later hooks can already use it.
        if (this is IViewBiz) {
            mPresenter?.attachView(this)
        }
        initData()
        bindEvent()
        firstInitOperate()
    }

    protected abstract fun onCreateActivity()

    protected abstract fun initInjector(): T

    protected open fun initData() {
    }

    protected open fun bindEvent() {
    }

    protected open fun firstInitOperate() {
    }

    open fun findCachedView(id: Int): View? {
        // A null result is not kept as a miss, so an id that isn't found is looked up again on the
        // next call.
        if (viewCache[id] == null) {
            viewCache[id] = findViewById(id)
        }
        return viewCache[id]
    }

    /**
     * Call after replacing the content view, or cached views still belong to the old layout.
     */
    open fun clearViewCache() {
        viewCache.clear()
    }

    fun getContext(): Context = this

    override fun onDestroy() {
        // The presenter is detached before the activity finishes destroying.
        mPresenter?.detachView()
        super.onDestroy()
    }
}
