/*
 * Extends BaseResponse with a read-only data payload holding BStoreClassRecommends for the store.
 */
package com.valnoto.readapp.bean.net

import com.valnoto.readapp.bean.bstore.BStoreClassRecommends

class BStoreClassRecommendResponse(val data: BStoreClassRecommends) : BaseResponse() {
    private val TAG = this.javaClass.simpleName

}
