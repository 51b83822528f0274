/*
 * Extends BaseResponse with a mutable data payload of type BTagListBean.
 */
package com.valnoto.readapp.bean.net

class BTagListResponse(var data: BTagListBean) : BaseResponse()  {


}
