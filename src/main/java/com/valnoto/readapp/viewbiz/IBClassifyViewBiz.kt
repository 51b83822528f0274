/*
 * View callbacks receiving either the loaded channel list or the error raised instead.
 */
package com.valnoto.readapp.viewbiz

import com.valnoto.readapp.bean.bclassify.BClassifyChannelListBean

interface IBClassifyViewBiz : IViewBiz {
    fun getChannelsSuccess(channelListBean: BClassifyChannelListBean)
    fun getChannelsError(e: Throwable)
}
