/*
 * Plain name-and-code holder for a chosen city with no logic; the fixed serialVersionUID keeps
 * Java-serialized copies readable after compatible class changes.
 */
package com.elladex.foreman_and_designer.bean;

import java.io.Serializable;

/**
 * 找工长/找设计/找优惠所选的城市（Gson 解析、存入 SharedPreferences），不是数据库表
 */
public class CityBean implements Serializable {

	private static final long serialVersionUID = -598463128930476412L;

	private String name;
	private String code;

	public CityBean() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
