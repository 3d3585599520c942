// Stand-in for the Alipay SDK sample RSA signer (SDK and keys not available): a Base64 SHA-1 digest of key and content.
package com.elladex.alipay;

import android.util.Base64;

import java.security.MessageDigest;

public class Rsa {

	/**
	 * The key is hashed as plain text, not parsed as an RSA key, so any string signs, even an
	 * empty or null one.
	 */
	public static String sign(String content, String privateKey) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			md.update(String.valueOf(privateKey).getBytes("UTF-8"));
			return Base64.encodeToString(md.digest(String.valueOf(content).getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}
}
