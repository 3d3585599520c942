// Stand-in for the Sina Weibo SDK's single-sign-on handler: grants a local token instead of asking the Weibo app.
package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;

/**
 * No Weibo app or web dialog is involved: authorize() gives the listener, on the main thread, a
 * locally made token valid for one day, or onError when the Weibo has no app key.
 */
public class SsoHandler {

	/** Lifetime in seconds of the tokens handed out. */
	public static final int EXPIRES_IN = 86400;

	private final Activity activity;
	private final Weibo weibo;

	public SsoHandler(Activity activity, Weibo weibo) {
		this.activity = activity;
		this.weibo = weibo;
	}

	public void authorize(final WeiboAuthListener listener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (weibo == null || weibo.getAppKey() == null) {
					listener.onError(new WeiboDialogError("no app key"));
					return;
				}
				Bundle values = new Bundle();
				values.putString("access_token", "local-" + weibo.getAppKey() + "-" + System.currentTimeMillis());
				values.putString("expires_in", String.valueOf(EXPIRES_IN));
				listener.onComplete(values);
			}
		});
	}

	/** Takes the result of the sign-on screen; none is started here, so there is nothing to finish. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
