/*
 * Sends debug and error messages to logcat, under the "elladex" tag unless a tag is given.
 */
package com.elladex.utils;

import android.util.Log;

/**
 * 调试日志，统一使用 TAG "elladex"
 */
public class Logger {

	private static final String TAG = "elladex";

	public static void d(String msg) {
		// String.valueOf turns a null message into the text "null".
		Log.d(TAG, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
