/*
 * Extends BaseResponse with a mutable data payload holding BStoreBookRecommends for the store.
 */
package com.valnoto.readapp.bean.net

import com.valnoto.readapp.bean.bstore.BStoreBookRecommends

class BStoreBookRecommendResponse(var data: BStoreBookRecommends) : BaseResponse() {
    private val TAG = this.javaClass.simpleName

}
