/*
 * Fetches more recommended shops from v1/jiaju_shop/more_recommend.json, optionally filtered by a
 * category id.
 */
package com.elladex.service.remote;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 推荐装修商
 */
public class RSShopMoreRecomm extends StringRS {

	private int cateId;

	public RSShopMoreRecomm(int cateId) {
		this.cateId = cateId;
	}

	@Override
	public Map<String, String> getUsingParams() {
		Map<String, String> map = new HashMap<String, String>();
		// Both 0 and -1 mean no filter and send no parameters at all; any other id, even -2, is
		// sent as cateId.
		if (this.cateId != 0 && this.cateId != -1) {
			map.put("cateId", this.cateId + "");
		}
		return map;
	}

	@Override
	public String getCustomUrl() {
		return "v1/jiaju_shop/more_recommend.json";
	}

	@Override
	public int getMethod() {
		return 0;
	}
}
