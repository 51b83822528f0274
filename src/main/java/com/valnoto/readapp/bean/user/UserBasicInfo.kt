/*
 * Holds a user's basic details: only a sex, which must be set before any read.
 */
package com.valnoto.readapp.bean.user

/**
 * @Describe 用户基本信息
 */
class UserBasicInfo {
    lateinit var sex: Sex
}
