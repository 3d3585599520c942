// Stand-in for the Sina Weibo SDK's statuses API: answers through the listener; nothing is sent.
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

/**
 * Nothing is sent. upload() runs on a background thread: an invalid token gives onError, an
 * unreadable picture onIOException; otherwise
 * onComplete gets a JSON status with "id", "text", "pic" and "lat"/"long".
 */
public class StatusesAPI {

	private final Oauth2AccessToken token;

	public StatusesAPI(Oauth2AccessToken token) {
		this.token = token;
	}

	public void upload(final String content, final String file, final String lat, final String lon,
			final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				if (token == null || !token.isSessionValid()) {
					listener.onError(new WeiboException("invalid access token"));
					return;
				}
				if (file == null || !new File(file).canRead()) {
					listener.onIOException(new IOException("cannot read " + file));
					return;
				}
				// The reply is built from the arguments, whereas the SDK passes on the status JSON
				// that Weibo's server returns.
				JSONObject status = new JSONObject();
				try {
					status.put("id", System.currentTimeMillis()).put("text", content).put("pic", file)
							.put("lat", lat).put("long", lon);
				} catch (JSONException e) {
					listener.onError(new WeiboException(e.getMessage()));
					return;
				}
				listener.onComplete(status.toString());
			}
		}.start();
	}
}
