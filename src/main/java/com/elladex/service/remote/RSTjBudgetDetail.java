/*
 * Requests the budget detail for one type and subtype from v1/jiaju_tj/budget_detail.json, adding
 * device, user and location fields when they are present. Unlike the budget submit request, the
 * fee arrives as a string and is sent only when non-null.
 */
package com.elladex.service.remote;

import java.util.HashMap;
import java.util.Map;

public class RSTjBudgetDetail extends StringRS {
	
	private String machine_code;
	private int uid;
	private String username;
	private String ticket;
	private String coordx;
	private String coordy;
	private String type;
	private String subtype;
	private String fee;


	public RSTjBudgetDetail(String machine_code, int uid, String username, String ticket, String coordx, String coordy,
			String type, String subtype, String fee) {
		this.machine_code = machine_code;
		this.uid = uid;
		this.username = username;
		this.ticket = ticket;
		this.coordx = coordx;
		this.coordy = coordy;
		this.type = type;
		this.subtype = subtype;
		this.fee = fee;
	}

	@Override
	public Map<String, String> getUsingParams() {
		Map<String, String> map = new HashMap<String, String>();
		if (machine_code != null) {
			map.put("machine_code", this.machine_code);
		}
		// Only uid uses a sign test here: -1 drops it, while 0 and above are sent as decimal text.
		if (this.uid >= 0) {
			map.put("uid", this.uid + "");
		}
		if (this.username != null) {
			map.put("username", this.username);
		}
		if (this.ticket != null) {
			map.put("ticket", this.ticket);
		}
		if (this.coordx != null) {
			map.put("coordx", this.coordx);
		}
		if (this.coordy != null) {
			map.put("coordy", this.coordy);
		}
		// type and subtype are checked separately, so either one can be sent without the other.
		if (this.type != null) {
			map.put("type", this.type);
		}
		if (this.subtype != null) {
			map.put("subtype", this.subtype);
		}
		if (this.fee != null) {
			map.put("fee", this.fee + "");
		}
		return map;
	}

	@Override
	public String getCustomUrl() {
		return "v1/jiaju_tj/budget_detail.json";
	}

	@Override
	public int getMethod() {
		return 1;
	}

}
