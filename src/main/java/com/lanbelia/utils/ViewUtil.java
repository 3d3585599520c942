/*
 * Lets callers set text on any View without casting; non-text views are left as they are.
 */
package com.lanbelia.utils;

import android.view.View;
import android.widget.TextView;

public class ViewUtil {

	/**
	 * 设置 TextView（含 EditText、Button）的文字；其它 View 不变
	 */
	public static void textSetter(View view, String text) {
		if (view instanceof TextView) {
			((TextView) view).setText(text);
		}
	}
}
