/*
 * Builds a payment statistics request for the same gather path as the login request. It sends
 * table, uuid and payment, and the constructor clears the same two inherited flags.
 */
package com.elladex.service.remote;

import java.util.HashMap;
import java.util.Map;

/**
 * RemoteService用于支付统计的请求
 * 参数：table、uuid、payment
 *
 */
public class RSTjPayment extends StringRS {

	private String table;
	private String uuid;
	private String payment;

	public RSTjPayment(String table, String uuid, String payment) {
		this.table = table;
		this.uuid = uuid;
		this.payment = payment;
		setNeedCreateToken(false);
		setNeedProcessMsg(false);
	}

	@Override
	public Map<String, String> getUsingParams() {
		Map<String,String> map = new HashMap<String, String>();
		// Null fields are skipped, so if all three are null the map is empty.
		if(table != null)
			map.put("table", table);
		if(uuid != null)
			map.put("uuid", uuid);
		if(payment != null)
			map.put("payment", payment);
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
