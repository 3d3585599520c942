/*
 * Holds a foreman record stored locally through ORMLite, with a string id as primary key and
 * counts, team size and work years kept as strings. from, serve_area, desc and contact carry no
 * @DatabaseField, so only the annotated fields are written to the table and read back. The static
 * query lists stored rows newest first by addFavoriteTime, returning null when the table is empty.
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
public class ConsultForemanBean extends AbstractBaseBean {
	
	private static final long serialVersionUID = -8838974324951766550L;
	/**
	 * from, like serve_area, desc and contact below, is not a column, so it is lost once the
	 * record goes through the database.
	 */
	private String from;
	/**
	 * The id is a String primary key here, while ForemanListBean keys on an int.
	 */
	@DatabaseField(id=true)
    private String id;
	@DatabaseField
    private int level_type;
	/**
	 * The level pair is stored as ints, a type and a value within that type.
	 */
	@DatabaseField
    private int level_type_value;
	/**
	 * Counts and team size are kept as strings, so any arithmetic on them needs parsing first.
	 */
	@DatabaseField
    private String team_persons;
	@DatabaseField
    private String work_years;
	@DatabaseField
    private String comment_count;
	@DatabaseField
    private String case_count;
	@DatabaseField
    private String outer_count;
	@DatabaseField
    private String avatar;
	@DatabaseField
    private String verified;
	@DatabaseField
    private String name;
    private String serve_area;
    private String desc;
    /**
     * Uses DesignerGridItemBean.ContactType rather than ConsultDesignerBean.ContactType, so
     * contact lists cannot be passed between the two beans directly.
     */
    private ArrayList<DesignerGridItemBean.ContactType> contact;
    /**
     * Set when an instance is built and then replaced by the stored value on read, so it records
     * when the entry was first created.
     */
    @DatabaseField
	private long addFavoriteTime = System.currentTimeMillis(); //添加收藏时间

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public String getFrom() {
		return from;
	}
	public void setFrom(String from) {
		this.from = from;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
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
	public String getWork_years() {
		return work_years;
	}
	public void setWork_years(String work_years) {
		this.work_years = work_years;
	}
	public String getTeam_persons() {
		return team_persons;
	}
	public void setTeam_persons(String team_persons) {
		this.team_persons = team_persons;
	}
	public String getCase_count() {
		return case_count;
	}
	public void setCase_count(String case_count) {
		this.case_count = case_count;
	}
	public String getOuter_count() {
		return outer_count;
	}
	public void setOuter_count(String outer_count) {
		this.outer_count = outer_count;
	}
	public String getComment_count() {
		return comment_count;
	}
	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getServe_area() {
		return serve_area;
	}
	public void setServe_area(String serve_area) {
		this.serve_area = serve_area;
	}
	
	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public ArrayList<DesignerGridItemBean.ContactType> getContact() {
		return contact;
	}
	public void setContact(ArrayList<DesignerGridItemBean.ContactType> contact) {
		this.contact = contact;
	}
	
	public long getAddFavoriteTime() {
		return addFavoriteTime;
	}
	public void setAddFavoriteTime(long addFavoriteTime) {
		this.addFavoriteTime = addFavoriteTime;
	}

	/**
	 * Sorts all stored rows on addFavoriteTime in descending order, e.g. stamps 5, 9, 7 give 9, 7,
	 * 5. An empty result is returned as null, not as an empty list.
	 */
	public static List<ConsultForemanBean> queryForAllByTimeDesc(Dao<ConsultForemanBean, Integer> dao, DatabaseOpenHelper helper) throws SQLException {
		List<ConsultForemanBean> beanList = new ArrayList<ConsultForemanBean>();
		QueryBuilder<ConsultForemanBean, Integer> builder = dao.queryBuilder();
		builder.orderBy("addFavoriteTime", false); // false--降序、true--升序
		beanList = dao.query(builder.prepare());
		if(beanList.size() == 0){
			beanList = null;
		}
		return beanList;
	}
}
