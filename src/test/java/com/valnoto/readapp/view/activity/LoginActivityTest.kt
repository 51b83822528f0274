/*
 * Exercises the login screen against the stub server: asking for a code, registering and logging
 * in by phone, rejected codes, and the three third-party buttons. Success is judged by three
 * things: the activity finishing with RESULT_CODE_LOGIN, the login flag in PreferenceHelper, and
 * the user that ReadApplication holds. submitWithCode keeps the order the screen needs: phone
 * first, then the code request and its toast, then the code the server recorded, then the button.
 */
package com.valnoto.readapp.view.activity

import android.view.View
import com.st.reader.mfydw.R
import com.valnoto.readapp.ReadApplication
import com.valnoto.readapp.bean.user.UserInfo
import com.valnoto.readapp.permission.PreferenceHelper
import com.valnoto.readapp.testing.TestServer
import com.valnoto.readapp.testing.waitUntil
import com.valnoto.readapp.view.bookstore.UserFragment
import kotlinx.android.synthetic.main.acty_login.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    /**
     * A getter, so each use reads TestServer.server anew.
     */
    private val server get() = TestServer.server

    @Before
    fun setUp() {
        TestServer.server
    }

    private fun open() = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    private fun isLogin() = PreferenceHelper.getInstance().getBoolean(UserFragment.SHARE_PRE_USER_LOGIN, false)

    /** Clicks and returns the text of the toast the click leads to. */
    private fun toastAfterClicking(view: View): String {
        // Counting toasts before the click lets the wait tell a new toast from an older one with
        // the same text.
        val shown = ShadowToast.shownToastCount()
        view.performClick()
        waitUntil { ShadowToast.shownToastCount() > shown }
        return ShadowToast.getTextOfLatestToast()
    }

    /** Types the phone and the code the server sent it, then clicks login or register. */
    private fun LoginActivity.submitWithCode(phone: String, button: View) {
        phoneEt.setText(phone)
        assertEquals(getString(R.string.login_verify_code_sent), toastAfterClicking(getVerifyCodeTv))
        // The code is the one the stub server recorded for this phone, not anything read from the
        // screen.
        verifyCodeEt.setText(server.lastSmsCode(phone))
        button.performClick()
        // Login and register complete asynchronously; finishing is the end signal, and the result
        // code is only checked after it.
        waitUntil { isFinishing }
        assertEquals(LoginActivity.RESULT_CODE_LOGIN, shadowOf(this).resultCode)
    }

    @Test
    fun registersAndLogsInByPhoneStoringTheLogin() {
        val phone = "13911110001"
        open().run { submitWithCode(phone, registerTv) }
        val registered = ReadApplication.getCurrentUserInfo()
        // A registered name is 书友 plus the phone's last four digits: 13911110001 gives 书友0001.
        assertEquals("书友0001", registered.name)
        assertNotEquals(0L, registered.id)
        assertTrue(isLogin())
        assertEquals(registered.id, ReadApplication.currentUserId)

        // Resets both the stored flag and the current user, so the second pass must really log in
        // rather than find the old session.
        PreferenceHelper.getInstance().putBoolean(UserFragment.SHARE_PRE_USER_LOGIN, false)
        ReadApplication.setCurrentUserInfo(UserInfo())
        open().run { submitWithCode(phone, loginTv) }
        assertTrue(isLogin())
        assertEquals(registered.id, ReadApplication.getCurrentUserInfo().id)
        assertEquals(registered.id, ReadApplication.currentUserId)
    }

    @Test
    fun emptyPhoneAndWrongCodeShowTheServersMessageAndKeepTheScreen() {
        val login = open()
        assertEquals("手机号格式不正确", toastAfterClicking(login.getVerifyCodeTv))

        val phone = "13911110002"
        login.phoneEt.setText(phone)
        toastAfterClicking(login.getVerifyCodeTv)
        val code = server.lastSmsCode(phone)
        // Shifts the real code by one, wrapping at a million and padding to six digits, so it is
        // always wrong yet well formed: 999999 becomes 000000, and 000042 becomes 000043.
        login.verifyCodeEt.setText(((code.toInt() + 1) % 1_000_000).toString().padStart(6, '0'))
        assertEquals("验证码错误", toastAfterClicking(login.registerTv))
        assertEquals("验证码错误", toastAfterClicking(login.loginTv))
        // A rejected code leaves the screen open and stores no login.
        assertFalse(login.isFinishing)
        assertFalse(isLogin())
    }

    @Test
    fun thirdPartyButtonsLogInThroughThePlatformsIdentity() {
        val users = listOf(R.id.qqLoginTv, R.id.wxLoginTv, R.id.wbLoginTv).map { button ->
            val login = open()
            login.findViewById<View>(button).performClick()
            waitUntil { login.isFinishing }
            assertEquals(LoginActivity.RESULT_CODE_LOGIN, shadowOf(login).resultCode)
            assertTrue(isLogin())
            ReadApplication.getCurrentUserInfo()
        }
        // Three distinct ids: each platform logs in as its own user.
        assertEquals(3, users.map { it.id }.toSet().size)
    }
}
