/*
 * Hashes a string's UTF-8 bytes with MD5 into a hexadecimal string; both checked exceptions are
 * rethrown unchecked.
 */
package com.lanbelia.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

	/**
	 * UTF-8 字节的 MD5，32 位小写十六进制；null 按空串处理
	 */
	public static String getMD5Str(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest((str == null ? "" : str).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// The 16-byte digest gives 32 characters. The mask turns a negative byte such as
				// -1 into 255, which prints as "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
