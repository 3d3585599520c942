/*
 * Asks the relative path v1/jiaju_users/sendsms.json to send an SMS to the given mobile number,
 * which is the only parameter.
 */
package com.elladex.service.remote;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 发送短信
 */
public class RSRegistSendsms extends StringRS {

	private String mobile = null;

	public RSRegistSendsms(String mobile) {
		this.mobile = mobile;
	}

	@Override
	public Map<String, String> getUsingParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", this.mobile);
		return map;
	}

	@Override
	public String getCustomUrl() {
		return "v1/jiaju_users/sendsms.json";
	}

	@Override
	public int getMethod() {
		// Returns 0, unlike the 1 that the registration submit request returns.
		return 0;
	}

}
