/*
 * Wraps a BPageDataForSelfBean as data on top of BaseResponse.
 */
package com.valnoto.readapp.bean.net

import com.valnoto.readapp.bean.bself.BPageDataForSelfBean

class BookSelfResponse(
        var data: BPageDataForSelfBean
) : BaseResponse()
