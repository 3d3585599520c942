// Stand-in for the Alipay mobile secure-payment SDK sample helper (SDK not available): the secure-pay client counts as installed.
package com.elladex.alipay;

import android.content.Context;

public class MobileSecurePayHelper {

	public MobileSecurePayHelper(Context context) {
	}

	/**
	 * Unlike the SDK sample, which checks that the secure-pay client is installed and can offer to
	 * install it, this never prompts and ignores the context.
	 */
	public boolean detectMobile_sp() {
		return true;
	}
}
