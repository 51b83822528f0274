package com.valnoto.readapp.permission

import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * Serializable values kept in a directory, one file per key.
 */
class ObjectStore private constructor(private val dir: File) {

    companion object {
        @JvmStatic
        fun forFile(dir: File): ObjectStore = ObjectStore(dir)
    }

    /**
     * The value stored under key, or null when none is.
     */
    fun get(key: String): Any? {
        val file = File(dir, key)
        if (!file.exists()) {
            return null
        }
        return ObjectInputStream(file.inputStream()).use { it.readObject() }
    }

    fun put(key: String, value: Serializable) {
        dir.mkdirs()
        ObjectOutputStream(File(dir, key).outputStream()).use { it.writeObject(value) }
    }
}
