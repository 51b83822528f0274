package com.valnoto.readapp.testing

import com.valnoto.readapp.ReadApplication
import com.valnoto.readapp.bean.user.UserInfo
import com.valnoto.readapp.permission.PreferenceHelper
import com.valnoto.readapp.permission.SharedPrefsHolder
import com.valnoto.readapp.testing.TestServer.call
import com.valnoto.readapp.view.activity.LoginActivity
import com.valnoto.readapp.view.bookstore.UserFragment

/** Users and their shelves and progress, set up on the stub server over HTTP. */
object ServerUsers {

    /** Registers the phone on the server and returns the new user's id. */
    fun register(phone: String): Long {
        call("v1/sms/send", """{"phone_number":"$phone"}""")
        val code = TestServer.server.lastSmsCode(phone)
        val answer = call("v1/user/telregister", """{"reginfo":{"phone_number":"$phone","code":"$code"}}""")
        return answer["data"].asJsonObject["id"].asLong
    }

    /** Stores the login the way LoginActivity does; returns the user's id. */
    fun logIn(userId: Long): Long {
        PreferenceHelper.getInstance().putBoolean(UserFragment.SHARE_PRE_USER_LOGIN, true)
        SharedPrefsHolder.putLong(SharedPrefsHolder.prefs, ReadApplication.appContext, LoginActivity.SHARE_PRE_USER_ID, userId)
        ReadApplication.setCurrentUserInfo(UserInfo().apply { id = userId })
        return userId
    }

    fun shelve(userId: Long, vararg bookIds: Long) {
        bookIds.forEach { call("v1/bookrack/add_book", """{"book_id":$it}""", userId) }
    }

    fun readOnServer(userId: Long, bookId: Long, chapterId: Long, page: Int, time: String) {
        call("v1/user/reading", """{"reading":[{"book_id":$bookId,"chapter_id":$chapterId,"chapter_page_num":$page,"update_time":"$time"}]}""", userId)
    }
}
