/*
 * Models a user by id, with basic info that must be assigned before it is read.
 */
package com.valnoto.readapp.bean.user

/**
 * @Describe 用户
 */
class User(var userId:Long) {

    companion object{
        const val USER_SEX_NAME = "性别"
        const val SDK_SKIP_READPREF = "类别"

        /**
         * Takes no user and always returns Sex.Men.
         */
        fun getUserSex() : Sex{
            return Sex.Men
        }
    }

    lateinit var userBasicInfo: UserBasicInfo


}
