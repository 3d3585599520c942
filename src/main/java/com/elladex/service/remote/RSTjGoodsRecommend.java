/*
 * Records a recommended goods item on gather/add.json with no location fields: only table, uuid
 * and the item's id, name and source.
 */
package com.elladex.service.remote;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: goods recommend
 */
public class RSTjGoodsRecommend extends StringRS {

	private String table;
	private String uuid;
	private String gid;
	private String gname;
	private String source;

	public RSTjGoodsRecommend(String table, String uuid, String gid, String gname, String source) {
		this.table = table;
		this.uuid = uuid;
		this.gid = gid;
		this.gname = gname;
		this.source = source;
		setNeedCreateToken(false);
		setNeedProcessMsg(false);
	}

	@Override
	public Map<String, String> getUsingParams() {
		Map<String, String> map = new HashMap<String, String>();
		if (table != null) {
			map.put("table", this.table);
		}
		if (this.uuid != null) {
			map.put("uuid", this.uuid);
		}
		// gid, gname and source go out as goods_recommend_id, goods_recommend_name and
		// goods_recommend_source, so the keys do not match the field names.
		if (this.gid != null) {
			map.put("goods_recommend_id", this.gid);
		}
		if (this.gname != null) {
			map.put("goods_recommend_name", this.gname);
		}
		if (this.source != null) {
			map.put("goods_recommend_source", this.source);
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
