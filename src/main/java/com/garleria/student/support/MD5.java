/*
 * Hashes the string's UTF-8 bytes with the platform MD5 digest and returns the 16 result bytes as
 * 32 uppercase hex characters; the checked exceptions are rethrown unchecked.
 */
package com.garleria.student.support;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，结果为 32 位大写十六进制字符串。
 */
public class MD5 {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	public String getMD5ofStr(String inbuf) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(inbuf.getBytes("UTF-8"));
			char[] out = new char[digest.length * 2];
			for (int i = 0; i < digest.length; i++) {
				// Each byte gives two characters, high nibble first; the mask drops the sign bits,
				// so byte -91 (0xA5) gives 'A' then '5'.
				out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
				out[i * 2 + 1] = HEX[digest[i] & 0x0f];
			}
			return new String(out);
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
