/*
 * Carries a feedback text and an optional contact, which Gson writes and reads under the keys
 * content and contact.
 */
package com.valnoto.readapp.bean.user

import com.google.gson.annotations.SerializedName

class FeedBackBean(
    @SerializedName("content")
    var feedbackStr :String ,
    @SerializedName("contact")
    var feedbackNumber :String?){

    private val TAG = javaClass.simpleName

    override fun toString(): String {
        // TAG is included, so the text also carries the class's simple name.
        return "FeedBackBean(feedbackStr='$feedbackStr', feedbackNumber=$feedbackNumber, TAG='$TAG')"
    }
}
