// Stand-in for the Sina Weibo SDK's error of the authorisation dialog.
package com.weibo.sdk.android;

public class WeiboDialogError extends Throwable {

	public WeiboDialogError(String message) {
		super(message);
	}
}
