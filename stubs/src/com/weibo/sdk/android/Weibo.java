// Stand-in for the Sina Weibo SDK's app entry: holds the app key.
package com.weibo.sdk.android;

public class Weibo {

	private static Weibo instance;

	private String appKey;

	/**
	 * redirectUrl is ignored here, though the SDK keeps it for authorisation.
	 */
	public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
		if (instance == null) {
			instance = new Weibo();
		}
		instance.appKey = appKey;
		return instance;
	}

	public String getAppKey() {
		return appKey;
	}
}
