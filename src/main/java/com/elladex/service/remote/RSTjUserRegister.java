/*
 * Builds a user registration statistics request for the common gather path, carrying table,
 * coordinates, uuid, register_sjh_get and source. The constructor stores the six strings and
 * clears the token and message flags. getUsingParams returns a new map with only the non-null
 * values, each keyed by its field name.
 */
package com.elladex.service.remote;

import java.util.HashMap;
import java.util.Map;

/**
 * RemoteService用于用户注册统计的请求
 * 参数：table、coordx、coordy、uuid、register_sjh_get、source
 *
 */
public class RSTjUserRegister extends StringRS {

	private String table;
	private String coordx;
	private String coordy;
	private String uuid;
	private String register_sjh_get;
	private String source;

	public RSTjUserRegister(
			String table,
			String coordx,
			String coordy,
			String uuid, String register_sjh_get, String source) {
	
		this.table = table;
		this.coordx = coordx;
		this.coordy = coordy;
		this.uuid = uuid;
		this.register_sjh_get = register_sjh_get;
		this.source = source;
		setNeedCreateToken(false);
		setNeedProcessMsg(false);
	}

	@Override
	public Map<String, String> getUsingParams() {
		Map<String,String> map = new HashMap<String, String>();
		if(table != null)
			map.put("table", table);
		// Coordinates are sent exactly as the strings the caller passed in, with no parsing or
		// range check here.
		if(coordx != null)
			map.put("coordx", coordx);
		if(coordy != null)
			map.put("coordy", coordy);
		if(uuid != null)
			map.put("uuid", uuid);
		if(register_sjh_get != null)
			map.put("register_sjh_get", register_sjh_get);
		if(source != null)
			map.put("source", source);
		return map;
	}

	@Override
	public String getCustomUrl() {
		return RemoteConst.URL_COMMON_GATHER;
	}

	@Override
	public int getMethod() {
		return 1;
	}
}
