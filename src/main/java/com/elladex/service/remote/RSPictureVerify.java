/*
 * Requests the verification picture as a stream result from the login host's /cgi/pin.php, passing
 * pcid as the single parameter p.
 */
package com.elladex.service.remote;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 图片验证请求
 */
public class RSPictureVerify extends StreamRS {

	private String pcid = null;

	public RSPictureVerify(String pcid) {
		this.pcid = pcid;
	}

	@Override
	public Map<String, String> getUsingParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("p", pcid);
		return map;
	}

	@Override
	public String getCustomUrl() {
		// The host comes from the system property elladex.url.login, or from a fixed default when
		// that property is unset.
		return System.getProperty("elladex.url.login", "http://login.sina.com.cn") + "/cgi/pin.php";
	}

	@Override
	public int getResultType() {
		return 1;
	}

}
