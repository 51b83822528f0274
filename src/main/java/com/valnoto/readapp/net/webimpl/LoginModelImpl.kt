/*
 * Sends login requests built by RetrofitApi's LoginService, turns each reply body into a
 * LoginResponse, and hands the result to the caller's SimpleObserver through a logging wrapper
 * observer. The ThirdLoginInfoBean overload pairs LoginResponseParser with LoginObserver. The
 * String overload pairs RegisterResponseParser with RegisterObserver. The private constructor
 * leaves the companion's instance as the only way to obtain the class.
 */
package com.valnoto.readapp.net.webimpl

import com.valnoto.readapp.base.observer.SimpleObserver
import com.valnoto.readapp.bean.login.ThirdLoginInfoBean
import com.valnoto.readapp.bean.net.LoginResponse
import com.valnoto.readapp.net.RetrofitApi
import com.valnoto.readapp.net.serviceapi.LoginService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class LoginModelImpl private constructor() {
    private val TAG = javaClass.simpleName

    fun login(thirdLoginInfoBean: ThirdLoginInfoBean, observer: SimpleObserver<LoginResponse>) {
        val call = RetrofitApi.getInstance().create(LoginService::class.java).login(thirdLoginInfoBean)
        // Because subscribeOn comes first, the request and the map step that reads and parses the
        // body run on the IO scheduler. observeOn then moves only the observer callbacks onto the
        // Android main thread.
        call.subscribeOn(Schedulers.io())
                .map(LoginResponseParser.instance::parseResponse)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(LoginObserver(observer))
    }

    /**
     * Same name, different parameter: a String sends the phone login, and its reply is parsed as
     * a LoginResponse too.
     */
    fun login(reginfo: String, observer: SimpleObserver<LoginResponse>) {
        val call = RetrofitApi.getInstance().create(LoginService::class.java).login(reginfo)
        call.subscribeOn(Schedulers.io())
                .map(RegisterResponseParser.instance::parseResponse)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RegisterObserver(observer))
    }


    companion object {

        /**
         * Created eagerly when the companion is initialized, and shared by every caller.
         */
        val instance = LoginModelImpl()
    }
}
