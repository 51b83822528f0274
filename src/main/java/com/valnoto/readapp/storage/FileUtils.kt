package com.valnoto.readapp.storage

import java.io.File
import java.io.IOException
import java.io.InputStream

object FileUtils {

    /**
     * Deletes the file, or the directory with everything in it.
     */
    fun delete(file: File): Boolean = file.deleteRecursively()

    /**
     * The whole stream's bytes (the stream is closed), or null when it cannot be read.
     */
    fun readBytes(inputStream: InputStream): ByteArray? {
        return try {
            inputStream.use { it.readBytes() }
        } catch (e: IOException) {
            null
        }
    }
}
