/*
 * Handles third-party and phone login for the login view. authorization and deleteAuthorization
 * call the UMeng share SDK with mView cast to Activity, so these two calls need the view to be an
 * Activity. Both login overloads send their request through LoginModelImpl and treat the response
 * the same way. A SUCCESS code passes data to showLoginSuccess, any other code shows the server's
 * message, and a thrown error shows a fixed message.
 */
package com.valnoto.readapp.presenter2

import android.app.Activity
import android.content.Context
import android.widget.Toast
import com.valnoto.readapp.ReadApplication
import com.valnoto.readapp.base.observer.SimpleObserver
import com.valnoto.readapp.base.presenter.ILoginPresenter
import com.valnoto.readapp.base.viewbiz.ILoginViewBiz
import com.valnoto.readapp.bean.login.ThirdLoginInfoBean
import com.valnoto.readapp.bean.net.LoginResponse
import com.valnoto.readapp.bean.net.ResultCode
import com.valnoto.readapp.net.webimpl.LoginModelImpl
import com.valnoto.readapp.toast.Logger
import com.valnoto.readapp.permission.SharedPrefsHolder
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

class LoginPresenterImpl : BasePresenterImpl<ILoginViewBiz>(), ILoginPresenter {

    private val TAG = javaClass.simpleName

    /**
     * 通过本地判断平台库是否存在
     * 如果存在、执行授权
     */
    override fun authorization(platform: SHARE_MEDIA, authListener: UMAuthListener) {
        // When the platform's client app is not installed, a long toast is shown and authorization
        // stops, so authListener is never called. Otherwise getPlatformInfo runs, and its result
        // reaches authListener.
        if (!UMShareAPI.get(mView as Activity)
                        .isInstall(mView as Activity, platform)) {
            Toast.makeText(mView as Context, "未安装应用客户端，请安装后再登录", Toast.LENGTH_LONG).show()
            return
        }
        UMShareAPI.get(mView as Activity)
                .getPlatformInfo(mView as Activity, platform, authListener)
    }

    override fun deleteAuthorization(platform: SHARE_MEDIA, authListener: UMAuthListener) {
        // WEIXIN maps to "wechat", SINA maps to "sina", and every other platform falls through to
        // "qq". That name is passed to SharedPrefsHolder.getLong along with the uid key.
        val login = when (platform) {
            SHARE_MEDIA.WEIXIN -> "wechat"
            SHARE_MEDIA.SINA -> "sina"
            else -> "qq"
        }
        var platformUid = SharedPrefsHolder.getLong(
                SharedPrefsHolder.uid,
                ReadApplication.getInstance(),
                login)

        // deleteOauth runs only when the stored value is positive. With 0 or less nothing happens,
        // and authListener is not called.
        if (platformUid > 0) {
            UMShareAPI.get(mView as Activity)
                    .deleteOauth(mView as Activity, platform, authListener)
        }
    }

    override fun login(loginInfo: ThirdLoginInfoBean) {
        LoginModelImpl.instance.login(loginInfo, object : SimpleObserver<LoginResponse>() {

            override fun onSuccess(loginResponse: LoginResponse) {
                Logger.info("登录成功")
                Logger.info(loginResponse.toString())
                // Only an exact match with ResultCode.SUCCESS.code() counts as a successful login.
                // A response that arrives with any other code is reported as an error carrying the
                // server's message.
                if (loginResponse.code == ResultCode.SUCCESS.code()) {
                    mView.showLoginSuccess(loginResponse.data)
                } else {
                    mView.showLoginError("" + loginResponse.message)
                }
            }

            // This covers failures of the request itself, as opposed to a response with a
            // non-success code. Here the view always gets the same fixed text.
            override fun onError(e: Throwable) {
                Logger.error("登录失败")
                e.printStackTrace()
                mView.showLoginError("登录失败")
            }
        })
    }

    override fun logout(loginInfo: ThirdLoginInfoBean) {
    }

    //region 内部login

    override fun login(reginfo: String) {
        // This login goes through the model's phone login (a String reginfo). Its response handling
        // matches the third-party login above.
        LoginModelImpl.instance.login(reginfo, object : SimpleObserver<LoginResponse>() {

            override fun onSuccess(loginResponse: LoginResponse) {
                Logger.info("登录成功")
                Logger.info(loginResponse.toString())
                if (loginResponse.code == ResultCode.SUCCESS.code()) {
                    mView.showLoginSuccess(loginResponse.data)
                } else {
                    mView.showLoginError("" + loginResponse.message)
                }
            }

            override fun onError(e: Throwable) {
                Logger.error("登录失败")
                e.printStackTrace()
                mView.showLoginError("登录失败")
            }
        })
    }

    override fun logout(reginfo: String) {
    }

    override fun signIn(reginfo: String) {
    }

    //endregion 内部login
}
