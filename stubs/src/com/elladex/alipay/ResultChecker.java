// Stand-in for the Alipay SDK sample result checker (SDK not available): only results issued by the stand-in payer pass the sign check.
package com.elladex.alipay;

public class ResultChecker {

	public static final int RESULT_INVALID_PARAM = 0;
	public static final int RESULT_CHECK_SIGN_FAILED = 1;
	public static final int RESULT_CHECK_SIGN_SUCCEED = 2;

	private final String mContent;

	public ResultChecker(String content) {
		mContent = content;
	}

	public int checkSign() {
		if (mContent == null || mContent.indexOf("&sign=") < 0) {
			return RESULT_INVALID_PARAM;
		}
		return MobileSecurePayer.isIssued(mContent) ? RESULT_CHECK_SIGN_SUCCEED : RESULT_CHECK_SIGN_FAILED;
	}
}
