// Stand-in for the UMeng social SDK's single-sign-on handler: the stand-in starts no sign-on screen, so results are only passed on.
package com.umeng.socialize.controller;

import android.content.Intent;

public class UMSsoHandler {

	private final int requestCode;

	protected UMSsoHandler(int requestCode) {
		this.requestCode = requestCode;
	}

	/** The activity request code the sign-on screen would be started with. */
	public int getRequestCode() {
		return requestCode;
	}

	/** Takes the result of the sign-on screen; no screen is started here, so there is nothing to finish. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
