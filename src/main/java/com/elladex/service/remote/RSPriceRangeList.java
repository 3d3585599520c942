/*
 * Collects device, user, location and range values into parameters for the relative path
 * v1/jiaju_tj/budget_range.json. Only the values that are set are sent: strings are dropped when
 * null and uid when negative, so the server sees just the fields the caller supplied.
 */
package com.elladex.service.remote;

import java.util.HashMap;
import java.util.Map;

public class RSPriceRangeList extends StringRS {
	
	private String machine_code;
	private int uid;
	private String username;
	private String ticket;
	private String coordx;
	private String coordy;
	private String range;


	public RSPriceRangeList(String machine_code, int uid, String username, String ticket, String coordx, String coordy,
			String range) {
		this.machine_code = machine_code;
		this.uid = uid;
		this.username = username;
		this.ticket = ticket;
		this.coordx = coordx;
		this.coordy = coordy;
		this.range = range;
	}

	@Override
	public Map<String, String> getUsingParams() {
		Map<String, String> map = new HashMap<String, String>();
		if (machine_code != null) {
			map.put("machine_code", this.machine_code);
		}
		// uid is a primitive int, so only a negative value such as -1 leaves it out, while 0 is
		// sent as "0".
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
		if (this.range != null) {
			map.put("range", this.range);
		}
		return map;
	}

	@Override
	public String getCustomUrl() {
		return "v1/jiaju_tj/budget_range.json";
	}

	@Override
	public int getMethod() {
		return 1;
	}

}
