/*
 * The feedback screen's presenter: a word count to show, and a submission.
 */
package com.valnoto.readapp.presenter

import com.valnoto.readapp.base.presenter.IPresenter

interface IFeedbackPresenter : IPresenter {

    fun checkWordCount(inputed: Int, max: Int)

    fun submitFeedback(content: String, contact: String)
}
