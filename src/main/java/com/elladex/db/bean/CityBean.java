/*
 * ORMLite entity for a city row. The primary key id comes with the data rather than being
 * generated, name is required, and parent is a foreign reference to its ProvinceCityBean.
 */
package com.elladex.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elladex.model.I_CityModel;

/**
 * 市：省/直辖市（ProvinceCityBean）下的一级，行由 DSCityInsert 写入 citybean 表（parent_id, id, name）
 */
@DatabaseTable
public class CityBean extends AbstractBaseBean implements I_CityModel {

	private static final long serialVersionUID = 4216578905187245061L;

	@DatabaseField(id = true, canBeNull = false)
	private int id;

	@DatabaseField(canBeNull = false)
	private String name;

	/**
	 * A foreign field without auto-refresh: getParent returns an object with only its id set
	 * unless refreshed.
	 */
	@DatabaseField(foreign = true)
	private ProvinceCityBean parent;

	public CityBean() {
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	public ProvinceCityBean getParent() {
		return parent;
	}
}
