package com.valnoto.readapp.bean.net

/**
 * The server's envelope: {"code", "message", "data"}; each response class adds its own data.
 */
open class BaseResponse {
    var code: Int = 0
    var message: String? = null

    override fun toString(): String {
        return "BaseResponse(code=$code, message=$message)"
    }
}
