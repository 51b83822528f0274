/*
 * Provides DES encryption in two styles that cannot read each other's output. The string and byte
 * methods use CBC with PKCS5 padding, take both the key and the IV from the key string's bytes,
 * and pass ciphertext through EncodeUtils for text form. The file methods use ECB, derive the key
 * from the SHA-256 digest of the key string through generateKey, and stream data through
 * CipherInputStream or CipherOutputStream. decrypt swallows every failure and returns "", while
 * the other public methods throw.
 */
package com.valnoto.readapp.crypto;

import kotlin.text.Charsets;

import com.valnoto.readapp.utils.encode.EncodeUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DesUtils {

    /**
     * CBC requires an IV of exactly 8 bytes, which the methods here take from the key string.
     */
    public final static String transformation = "DES/CBC/PKCS5Padding";

    /**
     * 加密字符串
     * @param key Key
     * @param message 消息
     * @return 密文字符串
     * @throws Exception Exception
     */
    public static String encrypt(String key, String message) throws Exception {
        // The message is encoded with the platform default charset, unlike encryptWithKey, which
        // uses UTF-8.
        return encryptToString(key, message.getBytes());
    }

    /**
     * 加密字节，返回编码后的密文字符串
     * @param key Key
     * @param message 消息
     * @return 编码后的密文字符串
     * @throws Exception Exception
     */
    public static String encryptToString(String key, byte[] message) throws Exception {
        String result;
        try {
            // DESKeySpec uses the first 8 bytes and throws InvalidKeyException if there are fewer.
            DESKeySpec dks = new DESKeySpec(key.getBytes("UTF-8"));
            SecretKey sc = SecretKeyFactory.getInstance("DES").generateSecret(dks);
            Cipher cipher = Cipher.getInstance(transformation);
            // The key bytes double as the IV, and DES/CBC accepts only an 8-byte IV, so in
            // practice the key must encode to exactly 8 bytes.
            cipher.init(Cipher.ENCRYPT_MODE, sc, new IvParameterSpec(key.getBytes()));
            // PKCS5 pads to the next multiple of 8: 5 bytes become 8, and 8 bytes become 16.
            byte[] bytes = cipher.doFinal(message);

            result = new String(EncodeUtils.encode(bytes));
        } catch (Exception e) {
            // Wraps any failure, keeping the original exception as the cause.
            throw new Exception(e);
        }

        return result;
    }

    /**
     * 解密字节
     * @param key Key
     * @param message 密文
     * @return 字节
     * @throws Exception Exception
     */
    public static byte[] decryptBytes(String key, byte[] message) throws Exception {
        byte[] bytes;

        try {
            // Uses the default charset here, whereas encryptToString uses UTF-8; for ASCII keys
            // the bytes are the same.
            DESKeySpec dks = new DESKeySpec(key.getBytes());
            SecretKey desKey = SecretKeyFactory.getInstance("DES").generateSecret(dks);
            IvParameterSpec iv = new IvParameterSpec(key.getBytes());
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.DECRYPT_MODE, desKey, iv);
            // doFinal checks and strips the padding; a wrong key usually shows up as a
            // BadPaddingException.
            bytes = cipher.doFinal(message);
        } catch (Exception e) {
            throw new Exception(e);
        }

        return bytes;
    }

    /**
     * 解密
     * @param key     Key
     * @param message 编码后的密文
     * @return 明文String
     */
    public static String decrypt(String key, String message) {
        // Stays "" if decoding or decryption fails, including for a null key or message.
        String result = "";

        try {
            String os = System.getProperty("os.name");
            byte[] decryptedData;
            // Both branches run the same steps.
            if (os != null && (os.equalsIgnoreCase("sunos") || os.equalsIgnoreCase("linux"))) {
                byte[] bytesMessage = EncodeUtils.decode(message);
                decryptedData = decryptBytes(key, bytesMessage);
            }else{
                byte[] bytesMessage = EncodeUtils.decode(message);
                decryptedData = decryptBytes(key, bytesMessage);
            }

            // Decodes with the platform default charset.
            result = new String(decryptedData);
        } catch (Exception ignored) {
        }
        return result;
    }

    // 加密
    public static String encryptWithKey(String src, String myKey) throws Exception {
        SecretKeyFactory factory;
        Cipher cipher;
        byte[] cipherByte;
        cipher = Cipher.getInstance(transformation);
        // Same steps as encryptToString, but the message is encoded as UTF-8.
        DESKeySpec dks = new DESKeySpec(myKey.getBytes("UTF-8"));
        factory = SecretKeyFactory.getInstance("DES");
        Key key = factory.generateSecret(dks);
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(myKey.getBytes()));
        cipherByte = cipher.doFinal(src.getBytes("UTF-8"));
        return new String(EncodeUtils.encode(cipherByte));
    }

    //解密
    public static String decryptWithKey(String src, String myKey) throws Exception {
        IvParameterSpec iv = new IvParameterSpec(myKey.getBytes());
        // Builds the key directly from the raw bytes, without going through DESKeySpec and
        // SecretKeyFactory.
        SecretKeySpec spec = new SecretKeySpec(myKey.getBytes(), "DES");

        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.DECRYPT_MODE, spec, iv);
        byte[] bytesTemp = cipher.doFinal(EncodeUtils.decode(src));
        // UTF-8 matches the encoding used by encryptWithKey.
        return new String(bytesTemp, Charsets.UTF_8);
    }

    //得到key
    public static Key generateKey(String myKey) {
        try {
            // DESKeySpec takes the first 8 bytes of the key's SHA-256 digest: the same key string
            // gives the same key every time.
            DESKeySpec dks = new DESKeySpec(MessageDigest.getInstance("SHA-256").digest(myKey.getBytes("UTF-8")));
            return SecretKeyFactory.getInstance("DES").generateSecret(dks);
        } catch (Exception ex) {
            // Any failure is rethrown unchecked, so callers do not have to declare it.
            throw new RuntimeException("Error initializing SqlMap class. Cause: " + ex);
        }
    }

    //文件加密
    public static void encryptFile(String myKey, String srcPath, String dstPath) throws Exception {
        // ECB uses no IV; padding rounds the output up to the next multiple of 8, so a 1000-byte
        // file becomes 1008 bytes and a 1024-byte file becomes 1032.
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");

        cipher.init(Cipher.ENCRYPT_MODE, generateKey(myKey));
        // All three resources are closed when the block exits; closing cin ends the cipher.
        try (InputStream in = new FileInputStream(srcPath);
             OutputStream out = new FileOutputStream(dstPath);
             CipherInputStream cin = new CipherInputStream(in, cipher)) {
            byte[] cache = new byte[1024];
            int nRead;
            // cin returns bytes that are already encrypted; the final padded block arrives just
            // before end of stream.
            while ((nRead = cin.read(cache)) > 0) {
                out.write(cache, 0, nRead);
            }
        }
    }

    //文件解密
    public static void decryptFile(String myKey, String srcPath, String dstPath) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, generateKey(myKey));

        try (InputStream in = new FileInputStream(srcPath);
             OutputStream out = new FileOutputStream(dstPath);
             CipherOutputStream cout = new CipherOutputStream(out, cipher)) {
            byte[] cache = new byte[1024];
            int nRead;
            // A zero-length read passes the >= 0 test but writes nothing; the loop ends at -1.
            while ((nRead = in.read(cache)) >= 0) {
                System.out.println();
                cout.write(cache, 0, nRead);
            }
        }
    }
}
