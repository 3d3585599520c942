/*
 * Builds the parameters for submitting a budget to v1/jiaju_tj/budget.json: device and user
 * identity, location, the total with type and style, and five per-category amounts. Each field is
 * sent only when set, strings when non-null and numbers when non-negative, so callers pass null or
 * a negative value to leave a field out.
 */
package com.elladex.service.remote;

import java.util.HashMap;
import java.util.Map;

public class RSTjBudget extends StringRS {
	
	private String machine_code;
	private int uid;
	private String username;
	private String ticket;
	private String coordx;
	private String coordy;
	private float total;
	private String type;
	private String style;
	private float construction;
	private float materials;
	private float furniture;
	private float appliances;
	private float furnishing;


	public RSTjBudget(String machine_code, int uid, String username, String ticket, String coordx, String coordy,
			float total, String type, String style, float construction, float materials, float furniture,
			float appliances, float furnishing) {
		this.machine_code = machine_code;
		this.uid = uid;
		this.username = username;
		this.ticket = ticket;
		this.coordx = coordx;
		this.coordy = coordy;
		this.total = total;
		this.type = type;
		this.style = style;
		this.construction = construction;
		this.materials = materials;
		this.furniture = furniture;
		this.appliances = appliances;
		this.furnishing = furnishing;
	}

	@Override
	public Map<String, String> getUsingParams() {
		Map<String, String> map = new HashMap<String, String>();
		if (machine_code != null) {
			map.put("machine_code", this.machine_code);
		}
		// uid follows the same sign rule as the amounts, so -1 drops it and 0 is sent.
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
		// A float becomes text through Java's default formatting, so 1500 is sent as "1500.0" and
		// 0.5 as "0.5"; NaN fails the >= 0 test and is left out.
		if (this.total >= 0) {
			map.put("total", this.total + "");
		}
		if (this.type != null) {
			map.put("type", this.type);
		}
		if (this.style != null) {
			map.put("style", this.style);
		}
		// Each category amount follows the same rule as total, so -1 drops just that key while the
		// others are still sent.
		if (this.construction >= 0) {
			map.put("construction", this.construction + "");
		}
		if (this.materials >= 0) {
			map.put("materials", this.materials + "");
		}
		if (this.furniture >= 0) {
			map.put("furniture", this.furniture + "");
		}
		if (this.appliances >= 0) {
			map.put("appliances", this.appliances + "");
		}
		if (this.furnishing >= 0) {
			map.put("furnishing", this.furnishing + "");
		}
		return map;
	}

	@Override
	public String getCustomUrl() {
		return "v1/jiaju_tj/budget.json";
	}

	@Override
	public int getMethod() {
		return 1;
	}

}
