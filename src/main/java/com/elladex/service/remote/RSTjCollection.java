/*
 * Sends a collection action for one design case to v1/jiaju_tj/collection.json, together with the
 * same device, user and location fields as the other jiaju_tj requests.
 */
package com.elladex.service.remote;

import java.util.HashMap;
import java.util.Map;

public class RSTjCollection extends StringRS {
	
	private String machine_code;
	private int uid;
	private String username;
	private String ticket;
	private String coordx;
	private String coordy;
	/**
	 * case_id is a primitive int, so a negative value is the only way to leave it out, while 0 is
	 * sent as "0".
	 */
	private int case_id;


	public RSTjCollection(String machine_code, int uid, String username, String ticket, String coordx, String coordy,
			int case_id) {
		this.machine_code = machine_code;
		this.uid = uid;
		this.username = username;
		this.ticket = ticket;
		this.coordx = coordx;
		this.coordy = coordy;
		this.case_id = case_id;
	}

	@Override
	public Map<String, String> getUsingParams() {
		Map<String, String> map = new HashMap<String, String>();
		// Each string is checked for null separately, so any mix of fields can be sent.
		if (machine_code != null) {
			map.put("machine_code", this.machine_code);
		}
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
		if (this.case_id >= 0) {
			map.put("case_id", this.case_id + "");
		}
		return map;
	}

	@Override
	public String getCustomUrl() {
		return "v1/jiaju_tj/collection.json";
	}

	@Override
	public int getMethod() {
		return 1;
	}

}
