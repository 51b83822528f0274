/*
 * Extends BaseResponse with a mutable data payload of type BClassifyChannelListBean.
 */
package com.valnoto.readapp.bean.net

import com.valnoto.readapp.bean.bclassify.BClassifyChannelListBean

class BClassifyResponse(var data: BClassifyChannelListBean) : BaseResponse() {

}
