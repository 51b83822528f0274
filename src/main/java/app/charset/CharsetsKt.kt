package app.charset

import java.nio.charset.Charset

/**
 * Throws if the name is illegal or the charset is unsupported.
 */
public inline fun charset(charsetName: String): Charset = Charset.forName(charsetName)
