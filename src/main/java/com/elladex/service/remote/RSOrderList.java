/*
 * Builds the parameters for a paged order-list call to the relative path
 * v1/jiaju_order/lists.json, sending the user's id under the key ticket.
 */
package com.elladex.service.remote;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 我的订单
 */
public class RSOrderList extends StringRS {
	
	private String uid;
	private int page;
	private int size;
	

	public RSOrderList(String uid, int page, int size) {
		this.uid = uid;
		this.page = page;
		this.size = size;
		setNeedProcessMsg(false);
	}

	@Override
	public Map<String, String> getUsingParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ticket", uid);
		// A negative page or size leaves that key out, so -1 skips it entirely, while 0 is still
		// sent as "0".
		if (this.page >= 0) {
			map.put("page", this.page + "");
		}
		if (this.size >= 0) {
			map.put("perpage", this.size + "");
		}
		return map;
	}

	@Override
	public String getCustomUrl() {
		return "v1/jiaju_order/lists.json";
	}

	@Override
	public int getMethod() {
		return 1;
	}

}
