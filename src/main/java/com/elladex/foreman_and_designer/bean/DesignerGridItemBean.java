/*
 * Designer row that is both an ORMLite table entity and a parsed list item. The annotated fields
 * become columns, while contact travels only through parsing and serialization and never through
 * the table. The one query method reads every row sorted by addFavoriteTime, so the time set at
 * construction or through setAddFavoriteTime decides the order.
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

/**
 * 设计师列表中的 item，收藏的设计师也存在此表（ConsultDesignerBean 是“咨询过的设计师”表）
 */
@DatabaseTable
public class DesignerGridItemBean extends AbstractBaseBean {

	private static final long serialVersionUID = -4705323393006409613L;

	@Until(1.0)
	private ArrayList<ContactType> contact;
	/**
	 * Primary key of the table, so each designer id has at most one row.
	 */
	@DatabaseField(id = true)
	private Integer id;
	@DatabaseField
	private String name;
	@DatabaseField
	private String avatar;
	@DatabaseField
	private String serve_area;
	@DatabaseField
	private String case_count;
	@DatabaseField
	private int level_type;
	@DatabaseField
	private int level_type_value;
	@DatabaseField
	private String desc;
	/**
	 * Defaults to the moment the object is built, so a freshly parsed bean already has a time even
	 * if setAddFavoriteTime is never called.
	 */
	@DatabaseField
	private long addFavoriteTime = System.currentTimeMillis(); //添加收藏时间

	/**
	 * 联系方式：type 为 "service400"、"phone"、"weixin"、"qq"，value 为号码/账号
	 */
	public static class ContactType implements Serializable {
		private static final long serialVersionUID = -2261793364522740937L;
		private String type;
		private String value;

		public String getType() {
			return type;
		}

		public String getValue() {
			return value;
		}
	}

	public DesignerGridItemBean() {
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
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

	/**
	 * The Integer argument is unboxed into the int field, so passing null throws a
	 * NullPointerException; setLevel_type_value behaves the same way.
	 */
	public void setLevel_type(Integer level_type) {
		this.level_type = level_type;
	}

	public int getLevel_type_value() {
		return level_type_value;
	}

	public void setLevel_type_value(Integer level_type_value) {
		this.level_type_value = level_type_value;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setAddFavoriteTime(long addFavoriteTime) {
		this.addFavoriteTime = addFavoriteTime;
	}

	/**
	 * Newest favourite first; null when the table is empty.
	 */
	public static List<DesignerGridItemBean> queryForAllByTimeDesc(Dao<DesignerGridItemBean, Integer> dao, DatabaseOpenHelper helper) throws SQLException {
		QueryBuilder<DesignerGridItemBean, Integer> builder = dao.queryBuilder();
		// false sorts descending. The string must match the column name of the addFavoriteTime
		// field.
		builder.orderBy("addFavoriteTime", false);
		List<DesignerGridItemBean> beanList = dao.query(builder.prepare());
		return beanList.size() == 0 ? null : beanList;
	}
}
