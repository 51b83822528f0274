/*
 * Sends the phone verification and sign requests through the sign service obtained from
 * RetrofitApi. Each method wraps its input in a request bean and runs the call on the io
 * scheduler. The raw ResponseBody is parsed there by a mapper object, and the result is delivered
 * on the Android main thread to an observer that wraps the caller's observer.
 */
package com.valnoto.readapp.net.webimpl

import com.valnoto.readapp.base.observer.SimpleObserver
import com.valnoto.readapp.bean.net.BaseResponse
import com.valnoto.readapp.bean.net.LoginResponse
import com.valnoto.readapp.bean.sign.SignInfoBean
import com.valnoto.readapp.bean.sign.VerifyPhoneBean
import com.valnoto.readapp.net.RetrofitApi
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SignApiImpl private constructor() {

    private val TAG = javaClass.simpleName
    /**
     * Resolved once when the singleton is built, so this instance keeps the host type that was
     * current at that moment.
     */
    private val service =
        RetrofitApi.getInstance().getSignService(RetrofitApi.getHostType())

    companion object {
        // Created eagerly, and the private constructor keeps this the only instance.
        val instance = SignApiImpl()
    }

    fun getVerify(phoneNumber: String, observer: SimpleObserver<BaseResponse>) {
        val verifyPhoneBean = VerifyPhoneBean(phoneNumber)
        // The map step comes before observeOn, so parsing runs off the main thread and only the
        // caller's callbacks run on the main thread.
        service.getVerify(verifyPhoneBean)
            .subscribeOn(Schedulers.io())
            .map(VerifyResponseMapper)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(VerifyObserver(observer))
    }

    fun sign(reginfo: String, observer: SimpleObserver<LoginResponse>){
        val signInfoBean = SignInfoBean(reginfo)
        service.sign(signInfoBean)
            .subscribeOn(Schedulers.io())
            .map(SignResponseMapper)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SignObserver(observer))
    }
}
