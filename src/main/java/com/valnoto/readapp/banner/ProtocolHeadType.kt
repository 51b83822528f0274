/*
 * Pairs each protocol head type with its string, held in headStr; SkipPage is the only constant.
 */
package com.valnoto.readapp.banner

enum class ProtocolHeadType(val headStr: String) {
    SkipPage("ymdl")
}
