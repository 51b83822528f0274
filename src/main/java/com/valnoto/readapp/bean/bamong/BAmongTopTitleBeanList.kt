/*
 * Gson model for the mutable list of entries read from the JSON key "ranks".
 */
package com.valnoto.readapp.bean.bamong

import com.google.gson.annotations.SerializedName

class BAmongTopTitleBeanList(
        @SerializedName("ranks")
        var topTitles: MutableList<BAmongTopTitleBean>) {
    private val TAG = this.javaClass.simpleName

}
