/*
 * Extends BaseResponse with a mutable data payload of type BAmongTopTitleBeanList.
 */
package com.valnoto.readapp.bean.net

import com.valnoto.readapp.bean.bamong.BAmongTopTitleBeanList

class BAmongTopTitleResponse(var data: BAmongTopTitleBeanList) : BaseResponse() {


}
