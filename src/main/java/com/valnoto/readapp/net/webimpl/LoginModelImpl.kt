package com.valnoto.readapp.net.webimpl

import com.valnoto.readapp.base.observer.SimpleObserver
import com.valnoto.readapp.bean.login.ThirdLoginInfoBean
import com.valnoto.readapp.bean.net.LoginResponse
import com.valnoto.readapp.net.RetrofitApi

/**
 * Private constructor, so callers share the single instance below.
 */
class LoginModelImpl private constructor() {
    private val TAG = javaClass.simpleName

    fun login(thirdLoginInfoBean: ThirdLoginInfoBean, observer: SimpleObserver<LoginResponse>) {
        val call = RetrofitApi.instance.create(RetrofitApi.serviceClass).thirdLogin(thirdLoginInfoBean)
        // The caller's observer is reached only through the LoginObserver wrapper passed last in
        // this chain.
        call.c(a.a.m.a.b())
                .o(LoginResponseParser.instance::parseResponse)
                .a(a.a.a.b.a.a())
                .d(LoginObserver(observer))
    }

    /**
     * Same name, different parameter: a String sends the register call, and its reply is parsed as
     * a LoginResponse too.
     */
    fun login(reginInfo: String, observer: SimpleObserver<LoginResponse>) {
        val call = RetrofitApi.instance.create(RetrofitApi.serviceClass).register(reginInfo)
        call.c(a.a.m.a.b())
                .o(RegisterResponseParser.instance::parseResponse)
                .a(a.a.a.b.a.a())
                .d(RegisterObserver(observer))
    }


    companion object {

        val instance = LoginModelImpl()
    }
}
