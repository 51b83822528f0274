/*
 * Wraps version update details, an UpdateBean, as data over BaseResponse.
 */
package com.valnoto.readapp.bean.net

/**
 * 版本更新响应
 */
class UpdateResponse(var data: UpdateBean) : BaseResponse() {
    private val TAG: String = this.javaClass.simpleName
}
