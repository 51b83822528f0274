package com.valnoto.readapp.bean.net

/**
 * The codes the server answers with in BaseResponse.code.
 */
enum class ResultCode(private val code: Int) {
    SUCCESS(200),
    ACCEPTED(202),
    FAIL(400);

    fun code(): Int = code
}
