package com.valnoto.readapp.view.activity

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import com.valnoto.readapp.R.id as ViewIds
import com.valnoto.readapp.base.activity.MBaseActivity
import com.valnoto.readapp.base.presenter.IPresenter
import com.valnoto.readapp.net.RetrofitApi
import com.valnoto.readapp.net.serviceapi.BaseApiService
import com.valnoto.readapp.viewbiz.IViewBiz
import com.valnoto.readapp.presenter2.BasePresenterImpl
import com.valnoto.readapp.widget.extendtouch.ExpandClickAreaHelper
import com.st.reader.mfydw.R

class CopyrightProtocolActivity : MBaseActivity<IPresenter>() {

    private val TAG = CopyrightProtocolActivity::class.java.simpleName

    /**
     * An anonymous BasePresenterImpl that adds no members; this screen makes no presenter calls.
     */
    override fun initInjector(): IPresenter = object : BasePresenterImpl<IViewBiz>() { }

    override fun onCreateActivity() {
        setContentView(R.layout.acty_copyright_protocol)
    }

    override fun initData() {

    }

    override fun bindEvent() {
        super.bindEvent()

        findViewById<WebView>(ViewIds.copyrightWebView).loadUrl(RetrofitApi.getInstance().baseUrl + BaseApiService.COPYRIGHT_PATH)
        findViewById<WebView>(ViewIds.copyrightWebView).webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // The overlay is hidden only when progress equals exactly 100. Nothing in this
                // class shows it again, so later page loads run without it.
                if (newProgress == 100) {
                    findViewById<FrameLayout>(ViewIds.loadingContainer).visibility = View.GONE
                }
            }
        }

        findViewById<ImageView>(ViewIds.backImg).setOnClickListener {
            finish()
        }

        ExpandClickAreaHelper.expandBackImgDefaultArea(findViewById<ImageView>(ViewIds.backImg))
    }
}
