/*
 * Pairs a numeric source id with a Umeng SHARE_MEDIA platform value.
 */
package com.valnoto.readapp.bean

import com.umeng.socialize.bean.SHARE_MEDIA

class ThirdLogPlatform(val srcId: Int, val platform: SHARE_MEDIA) {
    private val TAG = this.javaClass.simpleName

}
