/*
 * encode and decode use the same flag, so encoding bytes and decoding the result gives back the
 * original bytes.
 */
package com.valnoto.readapp.utils.encode

import android.util.Base64

/**
 * Base64 without line breaks.
 */
object EncodeUtils {

    @JvmStatic
    fun encode(bytes: ByteArray): ByteArray = Base64.encode(bytes, Base64.NO_WRAP)

    @JvmStatic
    fun decode(text: String): ByteArray = Base64.decode(text, Base64.NO_WRAP)
}
