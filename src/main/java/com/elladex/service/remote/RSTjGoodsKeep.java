/*
 * Records that a goods item was kept, posting its id and name with table, location, uuid and
 * source to gather/add.json.
 */
package com.elladex.service.remote;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: goods keep
 */
public class RSTjGoodsKeep extends StringRS {

	private String table;
	private String coordx;
	private String coordy;
	private String uuid;
	private String goods_keep_id;
	private String goods_keep_name;
	private String source;

	public RSTjGoodsKeep(String table, String coordx, String coordy, String uuid, String goods_keep_id,
			String goods_keep_name, String source) {
		this.table = table;
		this.coordx = coordx;
		this.coordy = coordy;
		this.uuid = uuid;
		this.goods_keep_id = goods_keep_id;
		this.goods_keep_name = goods_keep_name;
		this.source = source;
		// Clears both the token and the message flags, as the goods recommend record does but the
		// design case keep record does not.
		setNeedCreateToken(false);
		setNeedProcessMsg(false);
	}

	@Override
	public Map<String, String> getUsingParams() {
		// The fields have no setters, so repeated calls build equal maps.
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
		// Each key repeats its field's name, for example goods_keep_id, so renaming a field here
		// does not change what is sent.
		if (this.goods_keep_id != null) {
			map.put("goods_keep_id", this.goods_keep_id);
		}
		if (this.goods_keep_name != null) {
			map.put("goods_keep_name", this.goods_keep_name);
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
