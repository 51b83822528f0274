/*
 * Feedback screen callbacks: the typed length against its limit, and submit results.
 */
package com.valnoto.readapp.viewbiz

interface IFeedbackViewBiz : IViewBiz {

    fun updateWordNumber(inputCount: Int, maxCount: Int)

    fun submitFeedbackSuccess(message: String)

    fun submitFeedbackFailure(message: String)
}
