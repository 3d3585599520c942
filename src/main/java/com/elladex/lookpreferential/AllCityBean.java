/*
 * Recursive dictionary node whose child entries sit in citys, so walking the tree means descending
 * until citys is null or empty.
 */
package com.elladex.lookpreferential;

import java.util.List;

/**
 * 城市字典（dict/city.json）中的一项，citys 为下一级
 */
public class AllCityBean {

	private String id;
	private String name;
	private List<AllCityBean> citys;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<AllCityBean> getCitys() {
		return citys;
	}
}
