/*
 * Hashes text to an MD5 hex string: the input is encoded as UTF-8 and digested, and each of the 16
 * digest bytes is written as two lowercase hex digits, giving 32 characters.
 */
package com.JalsaZa.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要
 */
public class CipherUtil {

	/** 32 位小写十六进制的 MD5 */
	public static String generatePassword(String input) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(input.getBytes("UTF-8"));
			StringBuilder builder = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff maps a negative byte into 0..255, so the byte -1 prints "ff" and 10
				// prints "0a".
				builder.append(String.format("%02x", b & 0xff));
			}
			return builder.toString();
		} catch (NoSuchAlgorithmException e) {
			// MD5 and UTF-8 are always present on the platform, so these checked exceptions are
			// rethrown unchecked.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
