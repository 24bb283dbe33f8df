/*
 * Decodes Base64 text to bytes with Android's decoder and its DEFAULT flags.
 */
package com.JalsaZa.utils;

/**
 * Base64 解码
 */
public class Base64 {

	public static byte[] decode(String str) {
		return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
	}
}
