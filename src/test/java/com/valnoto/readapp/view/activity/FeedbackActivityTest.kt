/*
 * Drives the feedback screen under Robolectric. Typed text updates a count out of 200 and decides
 * whether submit is clickable, and submitting sends the content and contact to the stub server and
 * then clears both fields. Each test builds a fresh activity. The second test waits for the toast
 * before it reads the feedback the server recorded.
 */
package com.valnoto.readapp.view.activity

import com.valnoto.readapp.testing.TestServer
import com.valnoto.readapp.testing.waitUntil
import kotlinx.android.synthetic.main.acty_feed_back.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {

    @Before
    fun setUp() {
        // Only read for its side effect, so the server is set up before any screen is built.
        TestServer.server
    }

    private fun open() = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()

    @Test
    fun counterAndSubmitStateFollowTheTyping() {
        val feedback = open()
        feedback.feedbackPrint.setText("书架打不开")
        assertEquals("5/200", feedback.feedbackWordCount.text.toString())
        assertFalse(feedback.feedbackSubmit.isClickable)
        // Submit becomes clickable only once both the text and the contact are non-empty; clearing
        // the text turns it off again.
        feedback.feedbackNumber.setText("13911110003")
        assertTrue(feedback.feedbackSubmit.isClickable)
        feedback.feedbackPrint.setText("")
        assertEquals("0/200", feedback.feedbackWordCount.text.toString())
        assertFalse(feedback.feedbackSubmit.isClickable)

        // Typing past the limit keeps the first 200 characters and says so.
        feedback.feedbackPrint.setText("好".repeat(195))
        // 195 plus 10 makes 205 characters: the 5 over the limit are dropped, leaving 195 + 5 =
        // 200.
        feedback.feedbackPrint.text.append("一二三四五六七八九十")
        assertEquals("好".repeat(195) + "一二三四五", feedback.feedbackPrint.text.toString())
        assertEquals("200/200", feedback.feedbackWordCount.text.toString())
        assertEquals("输入不能超过200个字符", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun submitSendsTheFeedbackAndClearsTheFields() {
        val feedback = open()
        feedback.feedbackPrint.setText("希望增加夜间模式")
        feedback.feedbackNumber.setText("qq 12345")
        feedback.feedbackSubmit.performClick()
        // Submission answers asynchronously; the toast is the signal that the reply has been
        // handled, so the field checks come after it.
        waitUntil { ShadowToast.shownToastCount() > 0 }
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast())
        assertEquals("", feedback.feedbackPrint.text.toString())
        assertEquals("", feedback.feedbackNumber.text.toString())
        assertEquals("0/200", feedback.feedbackWordCount.text.toString())
        // last() takes the newest record, so feedback sent earlier to the same server object does
        // not matter.
        val sent = TestServer.server.feedback().last()
        assertEquals("希望增加夜间模式", sent.content)
        assertEquals("qq 12345", sent.contact)
    }
}
