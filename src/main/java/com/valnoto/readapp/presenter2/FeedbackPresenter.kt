/*
 * Presenter for the feedback screen. It passes the typed and maximum counts straight to the view.
 * It sends the content and contact through UserApiImpl, and the reply becomes a success or failure
 * text for the view.
 */
package com.valnoto.readapp.presenter2

import com.valnoto.readapp.ReadApplication
import com.valnoto.readapp.base.observer.SimpleObserver
import com.valnoto.readapp.bean.net.BaseResponse
import com.valnoto.readapp.bean.net.ResultCode
import com.valnoto.readapp.bean.user.FeedBackBean
import com.valnoto.readapp.net.webimpl.UserApiImpl
import com.valnoto.readapp.presenter.IFeedbackPresenter
import com.valnoto.readapp.viewbiz.IFeedbackViewBiz
import com.st.reader.mfydw.R

class FeedbackPresenter : BasePresenterImpl<IFeedbackViewBiz>(), IFeedbackPresenter {

    override fun checkWordCount(inputed: Int, max: Int) {
        // No counting happens here: the caller supplies both numbers, and the view only displays
        // them.
        mView.updateWordNumber(inputed, max)
    }

    /**
     * SUCCESS shows the server's message, any other code its message too, as a failure; without a
     * message, and on a transport error, the app's own text.
     */
    override fun submitFeedback(content: String, contact: String) {
        // The content and contact go into the bean as given, with no length or emptiness check
        // here.
        UserApiImpl.instance.submitFeedback(FeedBackBean(content, contact), object : SimpleObserver<BaseResponse>() {
            override fun onSuccess(response: BaseResponse) {
                if (response.code == ResultCode.SUCCESS.code()) {
                    mView.submitFeedbackSuccess(response.message
                            ?: ReadApplication.instance.getString(R.string.feedback_submit_success))
                } else {
                    mView.submitFeedbackFailure(response.message
                            ?: ReadApplication.instance.getString(R.string.feedback_submit_failure))
                }
            }

            override fun onError(e: Throwable) {
                // The throwable's own message is not shown; on a transport error the user sees
                // only the app's fixed failure text.
                mView.submitFeedbackFailure(ReadApplication.instance.getString(R.string.feedback_submit_failure))
            }
        })
    }
}
