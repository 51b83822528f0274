/*
 * Wraps the chapter list, yet unlike the other responses lacks BaseResponse.
 */
package com.valnoto.readapp.bean.net

import com.valnoto.readapp.bean.book.ChapterListBean

/**
 * 章节列表响应
 */
class ChapterListResponse(var data: ChapterListBean) {
    private val TAG: String = this.javaClass.simpleName
}
