/*
 * Encrypts and decrypts files, byte arrays and hex strings with AES in CFB mode without padding,
 * so output is always the same length as input. There are two key derivations: cryptFile hashes
 * its seed with SHA-256 and keeps 16 bytes (AES-128), while encryptBytes and decryptBytes pad or
 * cut the seed to 32 characters and use 32 UTF-8 bytes (AES-256). Because the keys differ, output
 * from cryptFile and from the byte methods cannot be read by each other. encrypt and decrypt add
 * uppercase hex encoding on top of the byte methods. Failures are printed and reported as false or
 * null instead of being thrown.
 */
package com.valnoto.readapp.crypto;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密类.
 */
public class AesUtils {
    private static final String tag = AesUtils.class.getSimpleName();
    /**
     * Used by every cipher in this class; CFB works as a stream mode, so NoPadding is accepted for
     * any input length.
     */
    private static final String transformation = "AES/CFB/NoPadding";

    /**
     * AES加密/解密文件.
     *
     * @param mode    1代表加密，2代表解密.
     * @param src     原始文件的绝对文件名
     * @param dst     实际输出文件的绝对文件名
     * @param seedStr 加密种子字符串
     * @return 成功加密返回true，否则false
     */
    public static boolean cryptFile(int mode, String src, String dst, String seedStr) {
        // A mode other than Cipher.ENCRYPT_MODE (1) or Cipher.DECRYPT_MODE (2) returns false
        // without opening either file.
        boolean ret = false;
        if (mode == Cipher.ENCRYPT_MODE || mode == Cipher.DECRYPT_MODE) {
            // Starts as true; only a caught exception in the try block sets it back to false.
            ret = true;
            FileChannel srcChannel = null;
            FileChannel dstChannel = null;
            try {
                Cipher cipher = Cipher.getInstance(transformation);
                // seedStr must not be null; a NullPointerException is not among the caught types
                // and is thrown to the caller.
                byte[] key = generateSeededKey(seedStr.getBytes("UTF-8"));
                srcChannel = new RandomAccessFile(new File(src), "r").getChannel();
                // Opening dst creates the file or truncates an existing one before any data is
                // written.
                dstChannel = new FileOutputStream(new File(dst)).getChannel();
                // Both modes start from the same IV of block-size zero bytes, so decryption
                // reverses encryption.
                cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[cipher.getBlockSize()]));
                ByteBuffer buffer = ByteBuffer.allocate(1024);
                // Each read fills up to 1024 bytes into the buffer; the loop ends when read
                // returns -1 at end of file.
                while (srcChannel.read(buffer) != -1) {
                    buffer.flip();
                    byte[] temp = new byte[buffer.remaining()];
                    buffer.get(temp, 0, temp.length);
                    // doFinal resets the cipher to its initial IV after each chunk, so every chunk
                    // is processed on its own from the same starting state; with NoPadding the
                    // output has the same length as the chunk.
                    ByteBuffer dstBuffer = ByteBuffer.wrap(cipher.doFinal(temp));
                    dstChannel.write(dstBuffer);
                    // Without clear, position would stay at limit, and the next read would have no
                    // room and return 0 instead of -1.
                    buffer.clear();
                }
            } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException | NoSuchPaddingException | NoSuchProviderException e) {
                // dst may already hold part of the output when this happens.
                ret = false;
                e.printStackTrace();
            } finally {
                // Both channels are closed even after a failure; the null checks cover a failure
                // that happened before a channel was opened.
                try {
                    if (srcChannel != null)
                        srcChannel.close();
                    if (dstChannel != null)
                        dstChannel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    private static byte[] generateSeededKey(byte[] seed) throws NoSuchAlgorithmException, NoSuchProviderException {
        // The first 128 bits of the seed's SHA-256 digest: the same seed gives the same key on
        // every platform.
        return Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(seed), 16);
    }


    /**
     * 加密字符串
     *
     * @param key     Key
     * @param message 消息
     * @return 密文字符串
     */
    public static String encrypt(String key, String message) {
        byte[] bytes = null;
        try {
            bytes = message.getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // CFB keeps the length, so "hello" (5 UTF-8 bytes) becomes 5 cipher bytes and then 10 hex
        // characters.
        return toHex(encryptBytes(key, bytes));
    }

    /**
     * 解密字符串
     *
     * @param key     Key
     * @param message 密文字符串
     * @return 明文
     */
    public static String decrypt(String key, String message) {
        byte[] bytes = null;
        try {
            // A null or one-character input gives an empty array; an odd trailing character is
            // dropped.
            bytes = fromHex(message);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // decryptBytes returns null on failure, which leaves result null below.
        bytes = decryptBytes(key, bytes);
        String result = null;
        // An empty hex string decrypts to an empty array and therefore to "", not null.
        if (bytes != null) {
            try {
                result = new String(bytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 加密字节.
     *
     * @param seedStr key的种子字符串.
     * @param bytes   明文字节数组.
     * @return 密文字节数组.
     */
    public static byte[] encryptBytes(String seedStr, byte[] bytes) {
        byte[] encrypted = null;
        try {
            // Produces a 32-byte key, so this is AES-256, unlike cryptFile's 16-byte key.
            SecretKeySpec skeySpec = toKeySpec(seedStr);
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(new byte[cipher.getBlockSize()])); // CFB
            encrypted = cipher.doFinal(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null if key setup or encryption threw.
        return encrypted;
    }

    /**
     * 解密字节
     *
     * @param seedStr key的种子字符串.
     * @param bytes   密文字节数组
     * @return 明文字节数组
     */
    public static byte[] decryptBytes(String seedStr, byte[] bytes) {
        byte[] decrypted = null;
        try {
            // Derives the key exactly as encryptBytes does, so the two methods reverse each other
            // for the same seed.
            SecretKeySpec skeySpec = toKeySpec(seedStr);
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(new byte[cipher.getBlockSize()]));
            decrypted = cipher.doFinal(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decrypted;
    }


    /**
     * 密钥
     *
     * @param key 密钥字符串
     * @return secretKeySpec
     */
    private static SecretKeySpec toKeySpec(String key) {
        // A null seed is treated as an empty one, and the padding below turns it into a
        // full-length key.
        if (key == null) {
            key = "";
        }

        // 32 ASCII characters encode to 32 bytes, which selects AES-256.
        final int wantedLength = 32; // 设置密钥长度

        StringBuilder sb = new StringBuilder(wantedLength);
        sb.append(key);

        // 填充
        while (sb.length() < wantedLength) {
            // For example, "abc" becomes "abc" followed by 29 '0' characters.
            sb.append("0");
        }
        // 截取
        if (sb.length() > wantedLength) {
            // Only the first 32 characters are kept, so seeds that differ only after the 32nd
            // character produce the same key.
            sb.setLength(wantedLength);
        }

        byte[] bytes = null;
        try {
            // A key with non-ASCII characters takes more bytes than characters: cut to the length.
            bytes = Arrays.copyOf(sb.toString().getBytes("UTF-8"), wantedLength);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // bytes stays null only if UTF-8 were unsupported.
        return new SecretKeySpec(bytes, "AES");
    }


    private static String toHex(byte[] input) {
        StringBuilder stringBuilder = new StringBuilder(input.length * 2);
        String hex;
        for (byte aInput : input) {
            // Masking with 0xFF turns negative bytes into 0..255; for example (byte) -1 becomes
            // 255, which gives "ff".
            hex = Integer.toHexString(aInput & 0xFF);
            // Single-digit values are zero-padded so that every byte gives two characters; for
            // example 10 gives "a", which becomes "0a".
            if (hex.length() == 1) {
                stringBuilder.append("0");
            }
            stringBuilder.append(hex);
        }

        // Upper case is applied at the end; fromHex lowercases its input, so either case
        // round-trips.
        return stringBuilder.toString().toUpperCase();
    }

    private static byte[] fromHex(String input) {
        if (input == null || input.length() < 2)
            return new byte[0];

        input = input.toLowerCase();
        // Odd-length input drops its last character; for example "ABC" gives one byte, 0xAB.
        int len = input.length() / 2;

        byte[] buffer = new byte[len];
        for (int i = 0; i < len; i++) {
            String c = input.substring(2 * i, 2 * i + 2);
            // A pair that is not valid hex throws NumberFormatException; in decrypt this is caught
            // and bytes stays null.
            int byte_value = Integer.parseInt(c, 16) & 0xFF;
            buffer[i] = (byte) byte_value;
        }

        return buffer;
    }
}
