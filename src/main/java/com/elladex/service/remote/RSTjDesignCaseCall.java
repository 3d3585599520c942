/*
 * Records a phone call made from a design case by posting to the shared gather/add.json path,
 * which the keep, select and recommend records here also use. All of these send a table value on
 * that one path, and each field is sent only when non-null.
 */
package com.elladex.service.remote;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 打电话
 */
public class RSTjDesignCaseCall extends StringRS {

	private String table;
	private String coordx;
	private String coordy;
	private String uuid;
	private String design_call_sjh;
	private String design_call_time;
	private String design_call_id;
	private String design_call_name;
	private String source;

	public RSTjDesignCaseCall(String table, String coordx, String coordy, String uuid, String design_call_sjh,
			String design_call_time, String design_call_id, String design_call_name, String source) {
		this.table = table;
		this.coordx = coordx;
		this.coordy = coordy;
		this.uuid = uuid;
		this.design_call_sjh = design_call_sjh;
		this.design_call_time = design_call_time;
		this.design_call_id = design_call_id;
		this.design_call_name = design_call_name;
		this.source = source;
		setNeedProcessMsg(false);
		// Both base-class flags are cleared in the constructor, before any parameters are read.
		setNeedCreateToken(false);
	}

	@Override
	public Map<String, String> getUsingParams() {
		// Every field is optional; when all of them are null, the request goes out with an empty
		// map.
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
		// design_call_sjh is forwarded under its own name, with no format check.
		if (this.design_call_sjh != null) {
			map.put("design_call_sjh", this.design_call_sjh);
		}
		if (this.design_call_time != null) {
			map.put("design_call_time", this.design_call_time);
		}
		if (this.design_call_id != null) {
			map.put("design_call_id", this.design_call_id);
		}
		if (this.design_call_name != null) {
			map.put("design_call_name", this.design_call_name);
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
