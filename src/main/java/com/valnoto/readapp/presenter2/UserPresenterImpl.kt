/*
 * Presenter for the user screen that loads the current user's profile and checks for an app
 * update, passing each outcome to the attached view. getUserInfo stores the profile in
 * ReadApplication before notifying the view. The update check hands its View argument back
 * unchanged in whichever callback fires.
 */
package com.valnoto.readapp.presenter2

import android.view.View
import com.valnoto.readapp.ReadApplication
import com.valnoto.readapp.base.observer.SimpleObserver
import com.valnoto.readapp.base.observer.UpdateVersionSimpleObserver
import com.valnoto.readapp.bean.net.UpdateResponse
import com.valnoto.readapp.bean.user.UserInfo
import com.valnoto.readapp.net.webimpl.UserApiImpl
import com.valnoto.readapp.base.presenter.IUserPresenter
import com.valnoto.readapp.update.UpdateUtil
import com.valnoto.readapp.viewbiz.IUserViewBiz

class UserPresenterImpl : BasePresenterImpl<IUserViewBiz>(), IUserPresenter {
    override fun getUserInfo() {
        UserApiImpl.instance.getUserInfo(object : SimpleObserver<UserInfo>() {
            override fun onSuccess(info: UserInfo) {
                // The profile is stored before the view call, so code reached from
                // getUserInfoSuccess already finds the new info in ReadApplication.
                ReadApplication.setCurrentUserInfo(info)
                mView.getUserInfoSuccess(info)
            }

            override fun onError(e: Throwable) {
                mView.getUserInfoError(e)
            }
        })
    }

    /**
     * The view argument is not used here; it is passed back as is, even when null, to the callback
     * that fires.
     */
    override fun checkUpdateVersion(view: View?) {
        UpdateUtil.checkUpdate(object : UpdateVersionSimpleObserver<UpdateResponse>() {
            override fun onNoUpdate() {
                mView.checkUpdateVersionToNewest(view)
            }

            override fun onSuccess(response: UpdateResponse) {
                mView.checkUpdateVersionToHasNew(view, response.data)
            }

            override fun onError(e: Throwable) {
                mView.checkUpdateVersionError(view, e)
            }

        })
    }

    override fun continueInstallUpdateApk() {
    }
}
