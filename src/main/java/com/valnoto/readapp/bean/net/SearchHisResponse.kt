package com.valnoto.readapp.bean.net

/**
 *搜索历史响应
 */

class SearchHisResponse (
        var data: SearchHisBeans
): BaseResponse()
