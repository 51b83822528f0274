/*
 * Presenter contract in which sign takes a reginfo string and getVerifyNumb takes a phone string.
 */
package com.valnoto.readapp.base.presenter

interface ISignPresenter : IPresenter {

    fun sign(reginfo: String)

    fun getVerifyNumb(phone: String)

}
