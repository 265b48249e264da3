package com.daldarix.driver.util;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs a text with a secret key (HmacSHA1, Base64), as the MQTT password.
 */
public class MacSignature {

	public static String macSignature(String text, String secretKey) throws InvalidKeyException, NoSuchAlgorithmException {
		Mac mac = Mac.getInstance("HmacSHA1");
		// getBytes uses the default charset, which is UTF-8 on Android, for both the key and the
		// text.
		mac.init(new SecretKeySpec(secretKey.getBytes(), "HmacSHA1"));
		// The result is 20 MAC bytes, which NO_WRAP writes as exactly 28 Base64 characters with no
		// line break.
		return Base64.encodeToString(mac.doFinal(text.getBytes()), Base64.NO_WRAP);
	}
}
