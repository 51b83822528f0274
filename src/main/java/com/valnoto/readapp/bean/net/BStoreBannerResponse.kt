/*
 * Extends BaseResponse with a read-only data payload of type BStoreBannerBeans.
 */
package com.valnoto.readapp.bean.net

import com.valnoto.readapp.bean.bstore.BStoreBannerBeans

class BStoreBannerResponse(val data: BStoreBannerBeans) : BaseResponse() {

}
