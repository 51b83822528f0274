/*
 * Computes MD5 digests as 32 lowercase hex characters from strings, byte arrays and files. Each
 * path feeds bytes into a MessageDigest and formats the 16-byte result through toHex and
 * appendHexByte. md5(File) streams the file in 1024-byte reads, while md5Mapped maps the whole
 * file into memory in a single update. verify compares a string's digest with an expected hex
 * string.
 */
package com.valnoto.readapp.crypto;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Utils {

	/**
	 * The digits are lowercase, so the hex output is lowercase too.
	 */
	protected static char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
	
	/**
	 * @return	计算字符串的MD5
	 */
	public static String md5(String inStr) {
		// Encodes with the platform default charset, so non-ASCII input can hash differently on
		// platforms with different defaults.
		return md5(inStr.getBytes());
	}

	/**
	 * @return 比较字符串和MD5是否相同
	 */
	public static boolean verify(String inStr, String compareCode) {
		// The comparison is case-sensitive, so an uppercase hex digest never matches.
		return md5(inStr).equals(compareCode);
	}

	public static String md5(File file) throws Exception {
		MessageDigest md = MessageDigest.getInstance("MD5");
		InputStream in = new FileInputStream(file);
		byte[] temp = new byte[1024];
		int size = 0;
		// Feeds only the bytes actually read; the loop stops at end of file, when read returns -1.
		while ((size = in.read(temp)) > 0) {
			md.update(temp, 0, size);
		}
		in.close();
		return toHex(md.digest());
	}
	
	/**
	 * @return 通过内存映射计算文件的MD5
	 */
	public static String md5Mapped(File file) throws Exception {
		MessageDigest md = MessageDigest.getInstance("MD5");
		try (FileInputStream stream = new FileInputStream(file);
			 FileChannel channel = stream.getChannel()) {
			// The mapping covers file.length() bytes; FileChannel.map rejects sizes above
			// Integer.MAX_VALUE.
			ByteBuffer buff = channel.map(FileChannel.MapMode.READ_ONLY, 0,
					file.length());
			// update consumes every remaining byte of the mapped buffer in one call.
			md.update(buff);
		}
		return toHex(md.digest());
	}

	public static String md5(byte inStr[]) {
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		md.update(inStr);
		return toHex(md.digest());
	}

	private static String toHex(byte input[]) {
		return toHex(input, 0, input.length);
	}

	private static String toHex(byte input[], int offset, int len) {
		StringBuffer output = new StringBuffer(len * 2);

		for (int i = offset; i < offset + len; i++) {
			appendHexByte(input[i], output);
		}

		return output.toString();
	}

	private static void appendHexByte(byte b, StringBuffer output) {
		// Masking before the shift avoids sign extension; (byte) 0xAB gives 0xA0 >> 4 = 10, which
		// is 'a', and 0xB, which is 'b'.
		char h1 = hexDigits[(b & 0xF0) >> 4];
		char h0 = hexDigits[b & 0xF];
		output.append(h1);
		output.append(h0);
	}

	public static void printSampleHash(String testCode[]) {
		System.out.println(md5("channel=10001&imei=000000000000000&osver=7.0&platform=android&tt=1527734357&uid=10000&ver=1&key=YOUR_KEY"));
	}

}
