/*
 * Maps a saved house entry to an ORMLite table: name, estate, type, area and cost are all kept as
 * strings, together with a foreman id. addFavoriteTime is stamped when an instance is built, and
 * the static query returns every stored row sorted by that stamp, newest first.
 */
package com.elladex.foreman_and_designer.bean;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.elladex.db.DatabaseOpenHelper;
import com.elladex.db.bean.AbstractBaseBean;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable
public class BuildingBean extends AbstractBaseBean {
	
	private static final long serialVersionUID = -1095203959861245661L;
	/**
	 * id=true makes this string the table's primary key, so each stored row needs a distinct id.
	 */
	@DatabaseField(id=true)
	private String id; // 楼盘ID
	@DatabaseField
	private String house_estate; // 小区名
	@DatabaseField
	private String house_type; // 户型
	@DatabaseField
	private String house_area; // 面积
	@DatabaseField
	private String house_cost; // 造价
	@DatabaseField
	private String name; // 房子名称
	@DatabaseField
	private String foreman_id; //管家ID
	/**
	 * Set to the current time when an instance is constructed; for a row read back by ORMLite the
	 * stored value replaces it, so the stamp marks when the entry was first created.
	 */
	@DatabaseField
	private long addFavoriteTime = System.currentTimeMillis(); //添加收藏时间
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getHouse_estate() {
		return house_estate;
	}
	public void setHouse_estate(String house_estate) {
		this.house_estate = house_estate;
	}
	public String getHouse_type() {
		return house_type;
	}
	public void setHouse_type(String house_type) {
		this.house_type = house_type;
	}
	public String getHouse_area() {
		return house_area;
	}
	public void setHouse_area(String house_area) {
		this.house_area = house_area;
	}
	public String getHouse_cost() {
		return house_cost;
	}
	public void setHouse_cost(String house_cost) {
		this.house_cost = house_cost;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getForeman_id() {
		return foreman_id;
	}
	public void setForeman_id(String foreman_id) {
		this.foreman_id = foreman_id;
	}
	public long getAddFavoriteTime() {
		return addFavoriteTime;
	}
	public void setAddFavoriteTime(long addFavoriteTime) {
		this.addFavoriteTime = addFavoriteTime;
	}
	
	/**
	 * Builds an ORMLite query ordered on the addFavoriteTime column, newest first; e.g. stamps
	 * 100, 300, 200 come back as 300, 200, 100. An empty table yields null instead of an empty
	 * list, so callers must check for null before iterating.
	 */
	public static List<BuildingBean> queryForAllByTimeDesc(Dao<BuildingBean, Integer> dao, DatabaseOpenHelper helper) throws SQLException {
		List<BuildingBean> beanList = new ArrayList<BuildingBean>();
		QueryBuilder<BuildingBean, Integer> builder = dao.queryBuilder();
		// The column name is passed as a string and matches the field name because no columnName
		// is set on the annotation; renaming the field breaks this query.
		builder.orderBy("addFavoriteTime", false); // false--降序、true--升序
		beanList = dao.query(builder.prepare());
		if(beanList.size() == 0){
			beanList = null;
		}
		return beanList;
	}

}
