/*
 * Builds the pre-login request for the login host's /sso/prelogin.php, sending the user name both
 * plain and Base64-encoded, plus fixed entry and checkpin values.
 */
package com.elladex.service.remote;

import android.util.Base64;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 预登陆请求
 */
public class RSPreLogin extends StringRS {
	
	private String entry = "lejudecorate";
	private String user = null;
	private String checkpin = "1";

	public RSPreLogin(String user) {
		this.user = user;
		setNeedProcessMsg(false);
		// The requests here that return relative paths leave this flag alone; this one clears the
		// basic-URL flag, which matches the absolute address that getCustomUrl returns.
		setNeedBasicUrl(false);
		setNeedCreateToken(false);
	}
	
	@Override
	public Map<String, String> getUsingParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("entry", entry);
		map.put("user", user);
		// Base64.DEFAULT appends a trailing newline to su, and a null user fails here with a
		// NullPointerException.
		map.put("su", Base64.encodeToString(user.getBytes(), Base64.DEFAULT));
		map.put("checkpin", checkpin);
		return map;
	}

	@Override
	public String getCustomUrl() {
		return System.getProperty("elladex.url.login", "http://login.sina.com.cn") + "/sso/prelogin.php";
	}

	@Override
	public int getMethod() {
		return 1;
	}

}
