/*
 * Keeps a Weibo OAuth token and its expiry time in private shared preferences, and builds a token
 * back from them. readAccessToken turns the stored absolute time into seconds left.
 */
package com.elladex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.weibo.sdk.android.Oauth2AccessToken;

/**
 * 保存/读取新浪微博的 access token
 */
public class AccessTokenKeeper {

	private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

	public static void keepAccessToken(Context context, Oauth2AccessToken token) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
		editor.putString("token", token.getToken());
		editor.putLong("expiresTime", token.getExpiresTime());
		// commit() writes before it returns, so a readAccessToken call made right after sees the
		// new values.
		editor.commit();
	}

	/**
	 * 未保存过时 token 为空串，isSessionValid() 为 false
	 */
	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Integer division of the milliseconds left gives whole seconds. For example, 7,200,500 ms
		// ahead gives 7200, and a time already past gives a negative number.
		long expiresIn = (pref.getLong("expiresTime", 0) - System.currentTimeMillis()) / 1000;
		return new Oauth2AccessToken(pref.getString("token", ""), String.valueOf(expiresIn));
	}
}
