/*
 * Turns a string into its MD5 digest written as 32 hex characters.
 */
package com.daldarix.driver.util;

import java.security.MessageDigest;

public class SecurityUtil {

	/**
	 * Lower-case hex MD5 of the string's UTF-8 bytes.
	 */
	public static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		StringBuilder builder = new StringBuilder();
		for (byte b : digest) {
			// Masking makes a byte of -1 into 255, so it prints "ff". Each byte always yields
			// exactly two digits.
			builder.append(String.format("%02x", b & 0xff));
		}
		return builder.toString();
	}
}
