/*
 * Extends BaseResponse with a mutable data payload of type BPageDataBean.
 */
package com.valnoto.readapp.bean.net

import com.valnoto.readapp.bean.bclassify.BPageDataBean

class BPageDataResponse(var data: BPageDataBean) : BaseResponse() {


}
