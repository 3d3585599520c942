/*
 * Reuses one static Toast, so a new message replaces the one on screen instead of queuing after
 * it.
 */
package com.lanbelia.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 全局只保留一个 Toast，新的文字替换旧的
 */
public class ToastAlone {

	private static Toast toast;

	public static void showToast(Context context, String text, int duration) {
		if (toast == null) {
			// Uses the application context, so the kept Toast holds no Activity.
			toast = Toast.makeText(context.getApplicationContext(), text, duration);
		} else {
			toast.setText(text);
			toast.setDuration(duration);
		}
		toast.show();
	}
}
