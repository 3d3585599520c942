/*
 * Tells whether a string is an email address by matching the whole string against one pattern;
 * null gives false.
 */
package com.elladex.utils;

import java.util.regex.Pattern;

public class ADPatternUtils {

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	public static boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}
}
