/*
 * Issues user requests for feedback submission and user info through the user service from
 * RetrofitApi. Each call runs on the io scheduler and is delivered on the main thread to a logging
 * observer that forwards to the caller.
 */
package com.valnoto.readapp.net.webimpl

import com.valnoto.readapp.base.observer.SimpleObserver
import com.valnoto.readapp.bean.net.BaseResponse
import com.valnoto.readapp.bean.user.FeedBackBean
import com.valnoto.readapp.bean.user.UserInfo
import com.valnoto.readapp.net.RetrofitApi
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class UserApiImpl {

    private val TAG = javaClass.simpleName

    companion object {
        /**
         * Created eagerly on first access to the companion object.
         */
        val instance = UserApiImpl()
    }

    /**
     * 提交feedback
     */
    fun submitFeedback(feedBackBean: FeedBackBean, observer: SimpleObserver<BaseResponse>) {
        // The service is looked up on every call, so each request uses whatever host type is
        // current.
        RetrofitApi.getInstance().getUserService(RetrofitApi.getHostType())
            .submitFeedback(feedBackBean)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(FeedbackObserver(feedBackBean, observer))
    }

    /**
     * 获取用户信息
     */
    fun getUserInfo(observer: SimpleObserver<UserInfo>){
        // UserInfoMapper runs before observeOn, so decoding and JSON parsing stay on the io
        // thread.
        RetrofitApi.getInstance().getUserService(RetrofitApi.getHostType())
            .getUserInfo()
            .subscribeOn(Schedulers.io())
            .map(UserInfoMapper)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(UserInfoObserver(observer))
    }
}
