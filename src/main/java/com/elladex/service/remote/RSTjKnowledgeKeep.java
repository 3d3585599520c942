/*
 * Records that a knowledge item was kept, posting its id and name with table, location and uuid to
 * gather/add.json. Unlike the design case and goods keep records, it sends no source field.
 */
package com.elladex.service.remote;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: knowledge keep
 */
public class RSTjKnowledgeKeep extends StringRS {
	private String table;
	private String coordx;
	private String coordy;
	private String uuid;
	private String knowledge_keep_id;
	private String knowledge_keep_name;


	public RSTjKnowledgeKeep(String table, String coordx, String coordy, String uuid, String knowledge_keep_id,
			String knowledge_keep_name) {
		this.table = table;
		this.coordx = coordx;
		this.coordy = coordy;
		this.uuid = uuid;
		this.knowledge_keep_id = knowledge_keep_id;
		this.knowledge_keep_name = knowledge_keep_name;
		// Both flags are cleared, as for the design case call record.
		setNeedProcessMsg(false);
		setNeedCreateToken(false);
	}

	@Override
	public Map<String, String> getUsingParams() {
		// A key is added only for a non-null field, so a null id still yields a request with the
		// remaining keys.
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
		if (this.knowledge_keep_id != null) {
			map.put("knowledge_keep_id", this.knowledge_keep_id);
		}
		if (this.knowledge_keep_name != null) {
			map.put("knowledge_keep_name", this.knowledge_keep_name);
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
