/*
 * Wraps a caller's observer for a feedback submission, logging the submitted FeedBackBean with
 * each result and then passing the response or error to that caller unchanged.
 */
package com.valnoto.readapp.net.webimpl

import com.valnoto.readapp.base.observer.SimpleObserver
import com.valnoto.readapp.bean.net.BaseResponse
import com.valnoto.readapp.bean.user.FeedBackBean
import com.valnoto.readapp.toast.Logger

internal class FeedbackObserver(
    private val feedBackBean: FeedBackBean,
    private val observer: SimpleObserver<BaseResponse>
) :
    SimpleObserver<BaseResponse>() {

    override fun onError(e: Throwable) {
        // The bean is logged on failure as well, so a failed submission can be matched to its
        // content.
        Logger.error("提交反馈失败：feedbackBean:$feedBackBean")
        observer.onError(e)
    }

    override fun onNext(baseResponse: BaseResponse) {
        Logger.info("提交反馈成功获取响应：feedbackBean：$feedBackBean，baseResponse:$baseResponse")
        observer.onNext(baseResponse)
    }

}
