/*
 * Holds a designer record stored locally through ORMLite, with id as the string primary key and
 * addFavoriteTime as the sort key for the static query. Avatar, service area, case count, level
 * and description are stored columns. The contact list of type/value pairs is filled from JSON by
 * Gson but has no @DatabaseField, so it is not written to the table. queryForAllByTimeDesc returns
 * every stored row newest first, or null if there are none.
 */
package com.elladex.foreman_and_designer.bean;

import com.google.gson.annotations.Until;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.elladex.db.DatabaseOpenHelper;
import com.elladex.db.bean.AbstractBaseBean;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable
public class ConsultDesignerBean extends AbstractBaseBean {

	@Until(1.0)
	private static final long serialVersionUID = 7943483853504380147L;
	/**
	 * Not a database column, so contact pairs are lost once a record is stored and read back.
	 */
	@Until(1.0)
	private ArrayList<ContactType> contact;
	/**
	 * verified is an int here, while the foreman beans keep it as a String.
	 */
	@DatabaseField
	private int verified;
	@DatabaseField
	private String avatar;
	@DatabaseField
	private String serve_area;
	@DatabaseField(id=true)
	private String id;
	@DatabaseField
	private String name;
	@DatabaseField
	private String case_count;
	/**
	 * The level pair is stored as two ints, a type and a value within that type.
	 */
	@DatabaseField
	private int level_type;
	@DatabaseField
	private int level_type_value;
	@DatabaseField
	private String desc;
	/**
	 * Set when an instance is built; a row read back by ORMLite gets its stored stamp, which sets
	 * its place in queryForAllByTimeDesc.
	 */
	@DatabaseField
	private long addFavoriteTime = System.currentTimeMillis(); //添加收藏时间
	
	/**
	 * A non-static inner class, so every ContactType is tied to an enclosing ConsultDesignerBean;
	 * each holds one contact type and its value as strings.
	 */
	public class ContactType implements Serializable {
		private static final long serialVersionUID = 3667289718094780039L;
		private String type;
		private String value;
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
		public String getValue() {
			return value;
		}
		public void setValue(String value) {
			this.value = value;
		}
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getServe_area() {
		return serve_area;
	}
	public void setServe_area(String serve_area) {
		this.serve_area = serve_area;
	}
	public String getCase_count() {
		return case_count;
	}
	public void setCase_count(String case_count) {
		this.case_count = case_count;
	}
	public int getLevel_type() {
		return level_type;
	}
	public void setLevel_type(int level_type) {
		this.level_type = level_type;
	}
	public int getLevel_type_value() {
		return level_type_value;
	}
	public void setLevel_type_value(int level_type_value) {
		this.level_type_value = level_type_value;
	}
	public ArrayList<ContactType> getContact() {
		return contact;
	}
	public void setContact(ArrayList<ContactType> contact) {
		this.contact = contact;
	}
	
	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public long getAddFavoriteTime() {
		return addFavoriteTime;
	}
	public void setAddFavoriteTime(long addFavoriteTime) {
		this.addFavoriteTime = addFavoriteTime;
	}

	/**
	 * Same query as the other saved beans: rows sorted on addFavoriteTime, largest first, and null
	 * instead of an empty list when nothing is stored.
	 */
	public static List<ConsultDesignerBean> queryForAllByTimeDesc(Dao<ConsultDesignerBean, Integer> dao, DatabaseOpenHelper helper) throws SQLException {
		List<ConsultDesignerBean> beanList = new ArrayList<ConsultDesignerBean>();
		QueryBuilder<ConsultDesignerBean, Integer> builder = dao.queryBuilder();
		builder.orderBy("addFavoriteTime", false); // false--降序、true--升序
		beanList = dao.query(builder.prepare());
		if(beanList.size() == 0){
			beanList = null;
		}
		return beanList;
	}
	
}
