/*
 * Fetches recommended shops from v1/jiaju_shop/recommend.json, with an optional category filter.
 */
package com.elladex.service.remote;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 推荐装修商
 */
public class RSShopRecomm extends StringRS {

	private int cateId;

	public RSShopRecomm(int cateId) {
		this.cateId = cateId;
	}

	@Override
	public Map<String, String> getUsingParams() {
		Map<String, String> map = new HashMap<String, String>();
		// A cateId of 0 or -1 leaves the map empty; any other value, such as 3, is sent as "3".
		if (this.cateId != 0 && this.cateId != -1) {
			map.put("cateId", this.cateId + "");
		}
		return map;
	}

	@Override
	public String getCustomUrl() {
		return "v1/jiaju_shop/recommend.json";
	}

	@Override
	public int getMethod() {
		return 0;
	}
}
