/*
 * Wraps a chapter content payload as mutable data, extending the BaseResponse type.
 */
package com.valnoto.readapp.bean.net

import com.valnoto.readapp.bean.book.ChapterContentBean

/**
 * 章节内容响应
 */
class ChapterContentResponse(
        var data: ChapterContentBean
    ) : BaseResponse() {
    private val TAG: String = this.javaClass.simpleName



}
