/*
 * Carries one registration-info string, which can be reassigned after construction.
 */
package com.valnoto.readapp.bean.sign

/**
 * 注册信息
 */
class SignInfoBean(reginfo: String) {
    var reginfo: String = reginfo
}
