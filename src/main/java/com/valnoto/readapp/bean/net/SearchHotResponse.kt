/*
 * Wraps hot search entries, a SearchHotBeans, as data over BaseResponse.
 */
package com.valnoto.readapp.bean.net

/**
 * 热搜响应
 */
class SearchHotResponse (
        var data: SearchHotBeans
): BaseResponse() {
    private val TAG: String = this.javaClass.simpleName
}
