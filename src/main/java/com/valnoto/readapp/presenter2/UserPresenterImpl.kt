package com.valnoto.readapp.presenter2

import android.view.View
import com.valnoto.readapp.base.observer.SimpleObserver
import com.valnoto.readapp.base.observer.UpdateVersionSimpleObserver
import com.valnoto.readapp.bean.net.UpdateResponse
import com.valnoto.readapp.bean.user.UserInfo
import com.valnoto.readapp.net.webimpl.UserApiImpl
import com.valnoto.readapp.presenter.UserPresenter
import com.valnoto.readapp.update.UpdateUtil
import com.valnoto.readapp.viewbiz.IUserViewBiz

class UserPresenterImpl : BasePresenterImpl<IUserViewBiz>(), UserPresenter {
    override fun getUserInfo() {
        UserApiImpl.instance.getUserInfo(object : SimpleObserver<UserInfo>() {
            override fun onSuccess(info: UserInfo) {
                mView.showUserInfo(info)
            }

            override fun onError(e1: Throwable) {
                mView.showUserInfoError(e1)
            }
        })
    }

    /**
     * The view argument may be null and is passed unchanged to every outcome, so the result can be
     * tied to the control that asked.
     */
    override fun checkUpdateVersion(view: View?) {
        UpdateUtil.checkUpdate(object : UpdateVersionSimpleObserver<UpdateResponse>() {
            override fun onNoUpdate() {
                mView.showNoUpdate(view)
            }

            override fun onSuccess(response: UpdateResponse) {
                mView.showUpdate(view, response.data)
            }

            override fun onError(e: Throwable) {
                mView.showUpdateError(view, e)
            }

        })
    }

    override fun continueInstallUpdateApk() {
    }
}
