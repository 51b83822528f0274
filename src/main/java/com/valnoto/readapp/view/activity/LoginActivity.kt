/*
 * Phone login and registration share one JSON body built from the two input fields. Phone and
 * third-party logins go to the injected login presenter, while verification codes and registration
 * go to signPresenter. Third-party login runs in two steps: the presenter starts the platform's
 * authorization with authListener, and onComplete passes the platform's data back to the login
 * presenter. The platform's reply arrives through onActivityResult, which hands it to UMShareAPI.
 * Both a login and a registration that succeed end in showLoginSuccess.
 */
package com.valnoto.readapp.view.activity

import android.content.Intent
import android.view.View
import android.widget.Toast
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.valnoto.readapp.ReadApplication
import com.valnoto.readapp.base.activity.MBaseActivity
import com.valnoto.readapp.base.presenter.ILoginPresenter
import com.valnoto.readapp.base.viewbiz.ILoginViewBiz
import com.valnoto.readapp.bean.ThirdLogPlatform
import com.valnoto.readapp.bean.login.ThirdLoginInfoBean
import com.valnoto.readapp.bean.login.ThirdLoginInfoBean.ThirdMode
import com.valnoto.readapp.bean.user.UserInfo
import com.valnoto.readapp.permission.PreferenceHelper
import com.valnoto.readapp.permission.SharedPrefsHolder
import com.valnoto.readapp.presenter2.LoginPresenterImpl
import com.valnoto.readapp.presenter2.SignPresenterImpl
import com.valnoto.readapp.view.bookstore.UserFragment
import com.valnoto.readapp.viewbiz.ISignViewBiz
import com.valnoto.readapp.widget.extendtouch.ExpandClickAreaHelper
import com.st.reader.mfydw.R
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.android.synthetic.main.acty_login.*

/**
 * Login and registration: by phone and SMS code, or through a third-party platform. A login
 * stores the user ("isLogin", "user_id", the current UserInfo), answers RESULT_CODE_LOGIN and
 * closes.
 */
class LoginActivity : MBaseActivity<ILoginPresenter>(), ILoginViewBiz, ISignViewBiz {

    companion object {
        /** The result a login answers to the screen that opened this one. */
        const val RESULT_CODE_LOGIN = 2000
        /**
         * The key under which showLoginSuccess stores the user's id as a long in
         * SharedPrefsHolder.prefs.
         */
        const val SHARE_PRE_USER_ID = "user_id"
    }

    // Created with the screen rather than injected, so it is attached in initData and detached in
    // onDestroy; its callbacks reach this screen only in between.
    private val signPresenter = SignPresenterImpl()

    // Each entry pairs a clickable view id with its platform; bindEvent gives every listed view a
    // click that starts that platform's authorization.
    private val thirdLogPlatforms = arrayOf(
            ThirdLogPlatform(R.id.qqLoginTv, SHARE_MEDIA.QQ),
            ThirdLogPlatform(R.id.wxLoginTv, SHARE_MEDIA.WEIXIN),
            ThirdLogPlatform(R.id.wbLoginTv, SHARE_MEDIA.SINA))

    /** The platform's identity goes to the server's third-party login. */
    private val authListener = object : UMAuthListener {
        override fun onStart(platform: SHARE_MEDIA) {}

        override fun onComplete(platform: SHARE_MEDIA, action: Int, data: Map<String, String>) {
            val mode = when (platform) {
                SHARE_MEDIA.QQ -> ThirdMode.QQ
                SHARE_MEDIA.WEIXIN -> ThirdMode.WX
                SHARE_MEDIA.SINA -> ThirdMode.WB
            }
            // The whole map the platform returned is sent as one JSON object string, tagged with
            // the matching login mode.
            mPresenter!!.login(ThirdLoginInfoBean(mode, Gson().toJson(data)))
        }

        override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {
            // A failed authorization shows the same toast as a failed login.
            showLoginError(getString(R.string.login_failure))
        }

        // A cancelled authorization is silent and leaves the screen as it was.
        override fun onCancel(platform: SHARE_MEDIA, action: Int) {}
    }

    override fun onCreateActivity() {
        setContentView(R.layout.acty_login)
    }

    override fun initInjector(): ILoginPresenter = LoginPresenterImpl()

    override fun initData() {
        signPresenter.attachView(this)
    }

    override fun bindEvent() {
        super.bindEvent()

        getVerifyCodeTv.setOnClickListener { signPresenter.getVerifyNumb(phoneEt.text.toString()) }
        // Login and registration send the same body, built from the current field values at click
        // time.
        loginTv.setOnClickListener { mPresenter!!.login(reginfo()) }
        registerTv.setOnClickListener { signPresenter.sign(reginfo()) }
        for (thirdLogPlatform in thirdLogPlatforms) {
            findViewById<View>(thirdLogPlatform.srcId).setOnClickListener {
                mPresenter!!.authorization(thirdLogPlatform.platform, authListener)
            }
        }
        backImg.setOnClickListener { finish() }
        ExpandClickAreaHelper.expandBackImgDefaultArea(backImg)
    }

    /** The phone and the code as the server's tellogin and telregister take them. */
    private fun reginfo(): String {
        // For a phone field of "123" and a code of "4567", the result is
        // {"phone_number":"123","code":"4567"}.
        val reginfo = JsonObject()
        reginfo.addProperty("phone_number", phoneEt.text.toString())
        reginfo.addProperty("code", verifyCodeEt.text.toString())
        return reginfo.toString()
    }

    override fun showLoginSuccess(userInfo: UserInfo) {
        PreferenceHelper.getInstance().putBoolean(UserFragment.SHARE_PRE_USER_LOGIN, true)
        // The login flag goes to PreferenceHelper and the id to SharedPrefsHolder, so both stores
        // are written on each login.
        SharedPrefsHolder.putLong(SharedPrefsHolder.prefs, this, SHARE_PRE_USER_ID, userInfo.id)
        ReadApplication.setCurrentUserInfo(userInfo)
        // The result is set before finish so that it reaches the opening screen.
        setResult(RESULT_CODE_LOGIN)
        finish()
    }

    override fun showLoginError(error: String) {
        Toast.makeText(this, error, Toast.LENGTH_LONG).show()
    }

    override fun signSuccess(userInfo: UserInfo) {
        // A registration that succeeds counts as a login: the same storing, result and close.
        showLoginSuccess(userInfo)
    }

    override fun signError(error: String) {
        Toast.makeText(this, error, Toast.LENGTH_LONG).show()
    }

    override fun sendVerifySuccess() {
        Toast.makeText(this, R.string.login_verify_code_sent, Toast.LENGTH_SHORT).show()
    }

    override fun sendVerifyError(error: String) {
        Toast.makeText(this, error, Toast.LENGTH_LONG).show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Without this hand-off the platform's reply would never reach authListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        signPresenter.detachView()
        super.onDestroy()
    }
}
