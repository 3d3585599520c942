/*
 * Hides the on-screen keyboard of an Activity's window. Any other kind of Context makes the call
 * do nothing.
 */
package com.elladex.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ADSoftInputUtils {

	/**
	 * 隐藏软键盘（context 为 Activity 时按其当前焦点的窗口隐藏）
	 */
	public static void hide(Context context) {
		if (!(context instanceof Activity)) {
			return;
		}
		Activity activity = (Activity) context;
		View focus = activity.getCurrentFocus();
		// With nothing focused, the decor view still gives the window's token, and that token is
		// all hideSoftInputFromWindow needs.
		if (focus == null) {
			focus = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
}
