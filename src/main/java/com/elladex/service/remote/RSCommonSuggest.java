/*
 * Feedback request that sends email and content as POST form fields to
 * RemoteConst.URL_COMMON_SUGGEST. StringRS drops a null email or content before sending, and by
 * default adds the common params and the token.
 */
package com.elladex.service.remote;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 意见反馈提交
 */
public class RSCommonSuggest extends StringRS {

	private String email = null;
	private String content = null;

	public RSCommonSuggest(String email, String content) {
		this.email = email;
		this.content = content;
	}

	@Override
	public Map<String, String> getUsingParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("email", this.email);
		map.put("content", this.content);
		return map;
	}

	@Override
	public String getCustomUrl() {
		return RemoteConst.URL_COMMON_SUGGEST;
	}

	@Override
	public int getMethod() {
		return 1;
	}

}
