/*
 * Feedback screen where the user types a message capped at 200 characters and a contact field
 * capped at 40, then submits both through the presenter. A text watcher on each field trims input
 * that goes past its cap. The message watcher also passes the current count to the presenter.
 * After every edit, updateSubmit recomputes whether the submit button is clickable and how it
 * looks. The presenter's answer comes back through submitFeedbackSuccess or submitFeedbackFailure.
 */
package com.valnoto.readapp.view.activity

import android.text.Editable
import android.text.TextWatcher
import android.widget.Toast
import com.valnoto.readapp.base.activity.MBaseActivity
import com.valnoto.readapp.presenter.IFeedbackPresenter
import com.valnoto.readapp.viewbiz.IFeedbackViewBiz
import com.valnoto.readapp.presenter2.FeedbackPresenter
import com.valnoto.readapp.widget.extendtouch.ExpandClickAreaHelper
import com.st.reader.mfydw.R
import kotlinx.android.synthetic.main.acty_feed_back.*

class FeedbackActivity : MBaseActivity<IFeedbackPresenter>(), IFeedbackViewBiz {
    private val TAG = javaClass.simpleName

    protected override fun initInjector(): IFeedbackPresenter {
        return FeedbackPresenter()
    }

    protected override fun onCreateActivity() {
        setContentView(R.layout.acty_feed_back)
    }

    protected override fun initData() {}
    protected override fun bindEvent() {
        super.bindEvent()
        feedbackPrint.addTextChangedListener(object : TextWatcher {
            // These fields carry state from onTextChanged to afterTextChanged: whether the new
            // length stayed under the cap, and where the latest change ends.
            private var belowLimit = true
            private var inputStart = -1
            private var inputEnd = -1
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The check uses <, so reaching exactly 200 also takes the over-limit branch and
                // shows the toast. In that case overflow is 0 and the delete removes nothing.
                belowLimit = s!!.length < FEED_BACK_WORD_MAXIMUM
                inputStart = start
                // inputEnd marks the end of the text just inserted, so trimming removes the newest
                // characters rather than the tail of the field.
                inputEnd = start + count
            }

            override fun afterTextChanged(s: Editable?) {
                if (!belowLimit) {
                    runOnUiThread {
                        Toast.makeText(
                            this@FeedbackActivity,
                            "输入不能超过200个字符", Toast.LENGTH_LONG
                        ).show()
                    }
                    // Cut the part of the last input that goes beyond the limit
                    val overflow = s!!.length - FEED_BACK_WORD_MAXIMUM
                    // Example: 195 characters plus a 10-character paste at the end gives length
                    // 205, inputEnd 205 and overflow 5. So delete(200, 205) keeps only the first 5
                    // pasted characters.
                    s.delete(inputEnd - overflow, inputEnd)
                    // After trimming, the count passed is the cap itself, 200 of 200.
                    mPresenter!!.checkWordCount(FEED_BACK_WORD_MAXIMUM, FEED_BACK_WORD_MAXIMUM)
                } else {
                    mPresenter!!.checkWordCount(s!!.length, FEED_BACK_WORD_MAXIMUM)
                }
                updateSubmit()
            }
        })
        feedbackNumber.addTextChangedListener(object : TextWatcher {
            private var belowLimit = true
            private var inputStart = -1
            private var inputEnd = -1
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                belowLimit = s!!.length < FEED_BACK_NUMBER_MAXIMUM
                inputStart = start
                inputEnd = start + count
            }

            override fun afterTextChanged(s: Editable?) {
                if (!belowLimit) {
                    val overflow = s!!.length - FEED_BACK_NUMBER_MAXIMUM
                    // This is the same trimming as the message field but with a 40-character cap,
                    // and it shows no toast and reports no count.
                    s.delete(inputEnd - overflow, inputEnd)
                }
                updateSubmit()
            }
        })
        // Submit sends the current text of both fields. updateSubmit keeps the button unclickable
        // while either field is empty.
        feedbackSubmit
            .setOnClickListener {
                mPresenter!!
                    .submitFeedback(
                        feedbackPrint.text.toString(),
                        feedbackNumber.text.toString()
                    )
            }
        backImg.setOnClickListener {
            finish()
        }
        ExpandClickAreaHelper.expandBackImgDefaultArea(backImg)
    }

    // Clickability and background follow the same rule: both fields must be non-empty. This runs
    // after each edit in either field.
    private fun updateSubmit(){
        feedbackSubmit.isClickable = feedbackPrint.text.length > 0 &&
                                       feedbackNumber.text.length > 0
        val bg =
            if (feedbackPrint.text!!.length == 0 ||
                feedbackNumber.text.length == 0){
                R.drawable.bg_corners_19_frg_user_feedback_submit_unsubmit
            }else{
                R.drawable.bg_corners_19_frg_user_feedback_submit_submit
            }
        feedbackSubmit.background = resources.getDrawable(bg)
    }

    override fun updateWordNumber(inputCount: Int, maxCount: Int) {
        // The count is shown as input/max, for example 37/200.
        feedbackWordCount
            .text = "$inputCount/$maxCount"
    }

    override fun submitFeedbackSuccess(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        // Clearing through setText fires both watchers, which reset the count and disable submit
        // again.
        feedbackPrint.setText("")
        feedbackNumber.setText("")
    }

    override fun submitFeedbackFailure(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    companion object {
        val FEED_BACK_WORD_MAXIMUM = 200
        val FEED_BACK_NUMBER_MAXIMUM = 40
    }
}
