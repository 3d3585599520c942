/*
 * Records that a design case was kept by posting its id and name, plus table, location, uuid and
 * source, to gather/add.json. Null fields are left out one by one.
 */
package com.elladex.service.remote;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 收藏
 */
public class RSTjDesignCaseKeep extends StringRS {

	private String table;
	private String coordx;
	private String coordy;
	private String uuid;
	private String design_keep_id;
	private String design_keep_name;
	private String source;

	public RSTjDesignCaseKeep(String table, String coordx, String coordy, String uuid, String design_keep_id,
			String design_keep_name, String source) {
		this.table = table;
		this.coordx = coordx;
		this.coordy = coordy;
		this.uuid = uuid;
		this.design_keep_id = design_keep_id;
		this.design_keep_name = design_keep_name;
		this.source = source;
		// Only the token flag is cleared here; the message flag keeps its base-class value, unlike
		// the call and goods records.
		setNeedCreateToken(false);
	}

	@Override
	public Map<String, String> getUsingParams() {
		Map<String, String> map = new HashMap<String, String>();
		if (table != null) {
			map.put("table", this.table);
		}
		if (this.coordx != null) {
			map.put("coordx", this.coordx);
		}
		if (this.coordy != null) {
			map.put("coordy", this.coordy);
		}
		if (this.uuid != null) {
			map.put("uuid", this.uuid);
		}
		// An empty id string is not null, so it is still sent.
		if (this.design_keep_id != null) {
			map.put("design_keep_id", this.design_keep_id);
		}
		if (this.design_keep_name != null) {
			map.put("design_keep_name", this.design_keep_name);
		}
		if (this.source != null) {
			map.put("source", this.source);
		}
		return map;
	}

	@Override
	public String getCustomUrl() {
		return "gather/add.json";
	}

	@Override
	public int getMethod() {
		return 1;
	}

}
