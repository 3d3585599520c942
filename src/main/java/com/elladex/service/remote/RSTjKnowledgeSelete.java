/*
 * Records a knowledge sort and detail selection on gather/add.json, with table, location and uuid,
 * each left out when null.
 */
package com.elladex.service.remote;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: select
 */
public class RSTjKnowledgeSelete extends StringRS {
	private String table;
	private String coordx;
	private String coordy;
	private String uuid;
	private String knowledge_select_sort;
	private String knowledge_select_detail;


	/**
	 * Like the design case select record, this constructor changes no base-class flag, so both
	 * select records keep the StringRS defaults.
	 */
	public RSTjKnowledgeSelete(String table, String coordx, String coordy, String uuid, String knowledge_select_sort,
			String knowledge_select_detail) {
		this.table = table;
		this.coordx = coordx;
		this.coordy = coordy;
		this.uuid = uuid;
		this.knowledge_select_sort = knowledge_select_sort;
		this.knowledge_select_detail = knowledge_select_detail;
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
		// Sort and detail are checked separately, so a sort can be sent without a detail.
		if (this.knowledge_select_sort != null) {
			map.put("knowledge_select_sort", this.knowledge_select_sort);
		}
		if (this.knowledge_select_detail != null) {
			map.put("knowledge_select_detail", this.knowledge_select_detail);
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
