package com.valnoto.readapp.bean.bamong

import com.google.gson.annotations.SerializedName

/**
 * One rank of the rank screen (v1/index/get_rank): its id, sent back as rank_id, and its name.
 */
class BAmongTopTitleBean(
        @SerializedName("id")
        var titleId: Int,
        var name: String)
