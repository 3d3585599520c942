/*
 * Records a budget and style selection on gather/add.json, together with table, location and uuid;
 * each is sent only when non-null.
 */
package com.elladex.service.remote;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 预算和风格选择
 */
public class RSTjDesignCaseSelect extends StringRS {

	private String table;
	private String coordx;
	private String coordy;
	private String uuid;
	private String design_select_budget;
	private String design_select_style;

	/**
	 * This constructor changes no base-class flag, so the request keeps the StringRS defaults,
	 * unlike the keep and call records on the same path.
	 */
	public RSTjDesignCaseSelect(String table, String coordx, String coordy, String uuid, String design_select_budget,
			String design_select_style) {
		this.table = table;
		this.coordx = coordx;
		this.coordy = coordy;
		this.uuid = uuid;
		this.design_select_budget = design_select_budget;
		this.design_select_style = design_select_style;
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
		// Budget and style are free strings, so a value like "5-10" passes through unchanged.
		if (this.design_select_budget != null) {
			map.put("design_select_budget", this.design_select_budget);
		}
		if (this.design_select_style != null) {
			map.put("design_select_style", this.design_select_style);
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
