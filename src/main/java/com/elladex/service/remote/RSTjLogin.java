/*
 * Builds a login statistics request for the common gather path. The constructor stores four
 * strings and clears two inherited flags. Each call to getUsingParams turns the non-null strings
 * into request parameters.
 */
package com.elladex.service.remote;

import java.util.HashMap;
import java.util.Map;

/**
 * RemoteService用于登录统计的请求
 * 参数：table、uuid、log_in_time、log_in_name
 *
 */
public class RSTjLogin extends StringRS {

	private String table;
	private String uuid;
	private String log_in_time;
	private String name;

	public RSTjLogin(String table, String uuid, String log_in_time, String name) {
		this.table = table;
		this.uuid = uuid;
		this.log_in_time = log_in_time;
		this.name = name;
		setNeedProcessMsg(false);
		setNeedCreateToken(false);
	}

	@Override
	public Map<String, String> getUsingParams() {
		Map<String,String> map = new HashMap<String, String>();
		// Null fields are left out rather than sent as empty values, and each call builds a new
		// map the caller can add to.
		if(table != null)
			map.put("table", table);
		if(uuid != null)
			map.put("uuid", uuid);
		if(log_in_time != null)
			map.put("log_in_time", log_in_time);
		// The name field is sent under the key log_in_name, not under its own field name.
		if(name != null)
			map.put("log_in_name", name);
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
