/*
 * Builds a photo statistics request for the URL_TJ_PHOTOS path from thirteen values passed to the
 * constructor, with title as the first argument. Unlike the other tj requests it never calls the
 * token or message setters, so those keep whatever StringRS starts with. getUsingParams converts
 * every value to a string on each call.
 */
package com.elladex.service.remote;

import java.util.HashMap;
import java.util.Map;

/**
 * RemoteService用于作品统计的请求
 * 参数：machine_code、uid、username、ticket、coordx、coordy、price、type、subtype、date、address、desc、title
 *
 */
public class RSTjPhotos extends StringRS {

	private String machine_code;
	private int uid;
	private String username;
	private String ticket;
	private String coordx;
	private String coordy;
	private float price;
	private String type;
	private String subtype;
	private String date;
	private String address;
	private String desc;
	private String title;

	public RSTjPhotos(String title,
					  String machine_code, int uid,
					  String username, String ticket, String coordx, String coordy,
					  float price, String type, String subtype, String date, String address,
					  String desc
	) {
		this.title = title;
		this.machine_code = machine_code;
		this.uid = uid;
		this.username = username;
		this.ticket = ticket;
		this.coordx = coordx;
		this.coordy = coordy;
		this.price = price;
		this.type = type;
		this.subtype = subtype;
		this.date = date;
		this.address = address;
		this.desc = desc;
	}

	@Override
	public Map<String, String> getUsingParams() {
		Map<String, String> map = new HashMap<String, String>();
		if (machine_code != null)
			map.put("machine_code", machine_code);
		// A primitive cannot be null, so a negative value means absent: uid -1 is omitted, while
		// uid 0 is sent as "0".
		if (uid >= 0)
			map.put("uid", uid+"");
		if (username != null)
			map.put("username", username);
		if (ticket != null)
			map.put("ticket", ticket);
		if (coordx != null)
			map.put("coordx", coordx);
		if (coordy != null)
			map.put("coordy", coordy);
		// A float becomes a string such as "12.5" for 12.5f. Any negative price is omitted, and so
		// is NaN, because it fails the >= 0 test.
		if (price >= 0)
			map.put("price", price+"");
		if (type != null)
			map.put("type", type);
		if (subtype != null)
			map.put("subtype", subtype);
		if (date != null)
			map.put("date", date);
		if (address != null)
			map.put("address", address);
		if (desc != null)
			map.put("desc", desc);
		if (title != null)
			map.put("title", title);
		return map;
	}

	@Override
	public String getCustomUrl() {
		return RemoteConst.URL_TJ_PHOTOS;
	}

	@Override
	public int getMethod() {
		return 1;
	}
}
