/*
 * Carries the phone number returned by phone verification, reassignable after construction.
 */
package com.valnoto.readapp.bean.sign

/**
 * 手机验证返回数据
 */
class VerifyPhoneBean(phone_number: String) {
    var phone_number: String = phone_number
}
