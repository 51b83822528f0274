package com.valnoto.readapp.banner

/**
 * A banner script taken apart: head://action/params.
 */
class BaseProtocol(var head: String, var action: Int) {
    var params: ProtocolParams? = null
}
