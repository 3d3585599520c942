// Stand-in for the Alipay mobile secure-payment client (SDK not available): answers "cancelled" (unpaid) unless a test called payNextOrder().
package com.elladex.alipay;

import android.app.Activity;
import android.os.Handler;

import java.util.HashSet;
import java.util.Set;

public class MobileSecurePayer {

	private static boolean payNext = false;
	private static final Set<String> issued = new HashSet<String>();

	/**
	 * Test hook: the next pay() reports a paid, signed trade (resultStatus 9000).
	 */
	public static synchronized void payNextOrder() {
		payNext = true;
	}

	static synchronized boolean isIssued(String result) {
		return issued.contains(result);
	}

	/**
	 * Posts the result string to handler as message "what"; returns true (the payment screen "opened").
	 */
	public boolean pay(String orderInfo, Handler handler, int what, Activity activity) {
		String result;
		synchronized (MobileSecurePayer.class) {
			if (payNext) {
				payNext = false;
				result = "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"&sign_type=\"RSA\"&sign=\""
						+ Rsa.sign(orderInfo, "stand-in") + "\"}";
				issued.add(result);
			} else {
				result = "resultStatus={6001};memo={操作已经取消。};result={}";
			}
		}
		handler.sendMessage(handler.obtainMessage(what, result));
		return true;
	}
}
