/*
 * ORMLite entity for a district row. It has a fixed primary key id from the data, a required name
 * and a foreign CityBean parent stored as parent_id; ConfirmOrderActivity queries that column to
 * list a city's districts.
 */
package com.elladex.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elladex.model.I_CityModel;

/**
 * 区：市（CityBean）下的一级，行由 DSCityInsert 写入 townbean 表（parent_id, id, name）
 */
@DatabaseTable
public class TownBean extends AbstractBaseBean implements I_CityModel {

	private static final long serialVersionUID = -1730463271541809367L;

	@DatabaseField(id = true, canBeNull = false)
	private int id;

	@DatabaseField(canBeNull = false)
	private String name;

	@DatabaseField(foreign = true)
	private CityBean parent;

	public TownBean() {
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}
}
