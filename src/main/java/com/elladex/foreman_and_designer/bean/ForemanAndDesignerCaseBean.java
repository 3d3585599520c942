/*
 * Read-only case entry with an id, a title and a cover image source; the fields are private and
 * have no setters, so only reflection-based parsing or Java deserialization can fill them.
 */
package com.elladex.foreman_and_designer.bean;

import java.io.Serializable;

/**
 * 工长/设计师详情（DetailBean.list）中的一个装修案例
 */
public class ForemanAndDesignerCaseBean implements Serializable {

	private static final long serialVersionUID = 2079453125526021571L;

	private String id;
	private String title;
	private String cover_src;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getCover_src() {
		return cover_src;
	}
}
