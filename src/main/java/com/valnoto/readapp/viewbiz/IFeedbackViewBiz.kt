package com.valnoto.readapp.viewbiz

interface IFeedbackViewBiz : IViewBiz {

    fun updateWordNumber(inputedNum: Int, sumInputNumb: Int)

    fun submitFeedbackSuccess(mesg: String)

    fun submitFeedbackFailure(mesg: String)
}
