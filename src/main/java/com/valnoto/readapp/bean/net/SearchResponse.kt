/*
 * Wraps search results in a BPageDataBean held as data, extending BaseResponse.
 */
package com.valnoto.readapp.bean.net

import com.valnoto.readapp.bean.bclassify.BPageDataBean

class SearchResponse (var data: BPageDataBean
                      ): BaseResponse(){
    private val TAG: String  = this.javaClass.simpleName
}
