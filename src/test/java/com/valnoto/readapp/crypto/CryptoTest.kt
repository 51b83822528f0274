/*
 * Round-trips data through DesUtils and AesUtils with one key: a file in a temporary folder is
 * encrypted into a second file and decrypted into a third, and a string is encrypted and decrypted
 * in memory. Each check compares the result with the original input.
 */
package com.valnoto.readapp.crypto

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CryptoTest {

    @get:Rule
    val folder = TemporaryFolder()

    /** 3000 bytes: several 1 KB chunks, not a multiple of 8. */
    private val text = ByteArray(3000) { (it % 251).toByte() }

    private fun file(name: String, bytes: ByteArray = ByteArray(0)) = File(folder.root, name).apply { writeBytes(bytes) }

    @Test
    fun aFileEncryptedWithAKeyDecryptsWithTheSameKey() {
        val plain = file("plain", text)
        val des = file("des")
        DesUtils.encryptFile("书架密钥", plain.path, des.path)
        DesUtils.decryptFile("书架密钥", des.path, file("des-plain").path)
        assertArrayEquals(text, File(folder.root, "des-plain").readBytes())

        // the output file was larger before: nothing of it stays
        val aes = file("aes", ByteArray(5000))
        val aesPlain = file("aes-plain", ByteArray(5000))
        // The test uses 1 to encrypt and 2 to decrypt, with the same seed both ways.
        assertEquals(true, AesUtils.cryptFile(1, plain.path, aes.path, "seed"))
        assertEquals(true, AesUtils.cryptFile(2, aes.path, aesPlain.path, "seed"))
        assertArrayEquals(text, aesPlain.readBytes())
    }

    @Test
    fun aMessageEncryptedWithAKeyDecryptsWithTheSameKey() {
        assertEquals("第一章 开始", DesUtils.decryptWithKey(DesUtils.encryptWithKey("第一章 开始", "12345678"), "12345678"))
    }
}
