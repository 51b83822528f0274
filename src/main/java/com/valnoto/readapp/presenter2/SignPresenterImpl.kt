/*
 * Presenter for signing in and requesting a verification code. Each method sends one request
 * through SignApiImpl and turns the answer into exactly one success or error call on the attached
 * view. Only ResultCode.SUCCESS counts as success. Any other response code, or a failed request,
 * becomes an error text: the server's message where the method passes one on, otherwise a string
 * resource.
 */
package com.valnoto.readapp.presenter2

import com.valnoto.readapp.ReadApplication
import com.valnoto.readapp.base.observer.SimpleObserver
import com.valnoto.readapp.bean.net.BaseResponse
import com.valnoto.readapp.bean.net.LoginResponse
import com.valnoto.readapp.bean.net.ResultCode
import com.valnoto.readapp.net.webimpl.SignApiImpl
import com.valnoto.readapp.base.presenter.ISignPresenter
import com.valnoto.readapp.toast.Logger
import com.valnoto.readapp.viewbiz.ISignViewBiz
import com.st.reader.mfydw.R

class SignPresenterImpl: BasePresenterImpl<ISignViewBiz>(), ISignPresenter {
    private val className = javaClass.simpleName

    override fun sign(reginfo: String) {
        SignApiImpl.instance.sign(reginfo, object : SimpleObserver<LoginResponse>() {
            override fun onSuccess(response: LoginResponse) {
                // SUCCESS hands the login data to the view. FAIL shows the server's message, or
                // sign_error when it has none, as any other code does.
                when(response.code) {
                    ResultCode.SUCCESS.code() -> mView.signSuccess(response.data)
                    ResultCode.FAIL.code() -> mView.signError(response.message ?: ReadApplication.instance.getString(
                        R.string.sign_error
                    ))
                    else -> {
                        mView.signError(ReadApplication.instance.getString(
                            R.string.sign_error
                        ))
                    }
                }
            }

            // A failed request has no response body, so the fixed sign_error text is used and the
            // exception itself is not shown or logged.
            override fun onError(e: Throwable) {
                mView.signError(ReadApplication.instance.getString(
                    R.string.sign_error
                ))
            }

        })
    }

    override fun getVerifyNumb(phone: String) {
        SignApiImpl.instance.getVerify(phone, object : SimpleObserver<BaseResponse>() {
            override fun onSuccess(response: BaseResponse) {
                Logger.info("获取验证码成功：phone=$phone")
                // Unlike sign, every non-SUCCESS code here, not just FAIL, passes on the server's
                // message when it has one.
                if (response.code == ResultCode.SUCCESS.code()) {
                    mView.sendVerifySuccess()
                } else {
                    mView.sendVerifyError(response.message ?: ReadApplication.instance.getString(
                        R.string.get_verify_code_failure
                    ))
                }
            }

            override fun onError(e: Throwable) {
                // Only the phone number is logged; the exception detail reaches neither the log
                // nor the view.
                Logger.info("获取验证码失败：phone=$phone")
                mView.sendVerifyError(ReadApplication.instance.getString(
                    R.string.get_verify_code_failure
                ))
            }

        })
    }

}
