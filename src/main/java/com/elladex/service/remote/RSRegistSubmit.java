/*
 * Submits a registration to v1/jiaju_users/mobilereg.json with the mobile number, the password and
 * the auth code, the last sent under the key auth_code.
 */
package com.elladex.service.remote;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 注册提交
 */
public class RSRegistSubmit extends StringRS {
	
	private String mobile = null;
	private String password = null;
	private String authCode = null;
	

	public RSRegistSubmit(String mobile, String password, String authCode) {
		this.mobile = mobile;
		this.password = password;
		this.authCode = authCode;
		setNeedProcessMsg(false);
	}

	@Override
	public Map<String, String> getUsingParams() {
		// All three keys are put even when a value is null, unlike the budget requests, which skip
		// null fields.
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", this.mobile);
		map.put("password", this.password);
		map.put("auth_code", this.authCode);
		return map;
	}

	@Override
	public String getCustomUrl() {
		return "v1/jiaju_users/mobilereg.json";
	}

	@Override
	public int getMethod() {
		return 1;
	}

}
