/*
 * Holds one design record with designer details and a list of picture beans, mapped both from JSON
 * and to a local table. Gson fills uid from the JSON "id" and ignores the generated local id.
 * Picture beans are gathered in an in-memory list, either added one by one or read from the stored
 * foreign collection. cache saves the record with the current time as its favourite time and then
 * saves each picture, removeCache deletes them the same way, queryByUid finds a stored copy and
 * flags it as loaded, and queryForAllByTimeDesc lists stored records newest first.
 */
package com.elladex.db.bean;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Until;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.elladex.db.DatabaseOpenHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

@DatabaseTable
public class DesignDetailBean extends AbstractBaseBean {

	private static final long serialVersionUID = -8990129803113980393L;

	/**
	 * Local generated key, assigned by the database on create and skipped by Gson when built with
	 * version 1 or higher.
	 */
	@Until(1)
	@DatabaseField(generatedId = true)
	private int id;

	/**
	 * Carries the record's JSON "id" and is the value queryByUid searches on.
	 */
	@SerializedName("id")
	@DatabaseField()
	private int uid;

	/**
	 * Not stored; only queryByUid sets it to true.
	 */
	private boolean isFromDB;
	
	@DatabaseField
	private int addtime;
	@DatabaseField
	private String subject;
	
	@DatabaseField
	private long addfavortime;

	@DatabaseField
	private String room;// 房型
	@DatabaseField
	private String style;// 风格
	@DatabaseField
	private String house;// 户型
	@DatabaseField
	private String city;// 所在城市
	@DatabaseField
	private String dname;// 设计师名字

	@DatabaseField
	private float qgflbj;// 全案平均报价

	@DatabaseField
	private float zlbj;// 咨询平均报价

	@DatabaseField
	private String dpic;// 设计师头像
	@DatabaseField
	private String dinfo;// 设计师头衔
	@DatabaseField
	private String dphone;// 设计师电话
	@DatabaseField
	private String dmail;// 设计师邮箱
	@DatabaseField
	private String decor;// 毕业院校
	@DatabaseField
	private String dstyle;// 名家风格

	@DatabaseField
	private String content;// 简介

	@DatabaseField
	private String logo;// 设计师公司头像
	@DatabaseField
	private String ologo;// 设计师公司头像 原始大小

	/**
	 * In-memory picture list. Once it is non-empty, getPicsList returns it without reading the
	 * database.
	 */
	private List<DesignPicsBean> tmpList = new LinkedList<DesignPicsBean>();

	@Until(1)
	@ForeignCollectionField
	private ForeignCollection<DesignPicsBean> designPicsBeanCollection;

	/**
	 * Returns the in-memory list if it has entries; otherwise copies the foreign collection into
	 * it. If the collection is null, as for a record built from JSON with no pictures added, it
	 * throws. An empty stored collection leaves the list empty, so later calls read the collection
	 * again.
	 */
	public List<DesignPicsBean> getPicsList() throws SQLException {
		if (tmpList.size() > 0)
			return tmpList;

		designPicsBeanCollection = getDesignPicsBeanCollection();// 取缓存
		if (designPicsBeanCollection == null) {
			throw new NullPointerException(
					"get twoPageBeanCollection is null ");
		}

		CloseableIterator<DesignPicsBean> iterator = designPicsBeanCollection
				.closeableIterator();
		while (iterator.hasNext()) {
			DesignPicsBean page = iterator.next();
			tmpList.add(page);
		}
		iterator.close();

		return tmpList;
	}

	public void addToTemp(DesignPicsBean bean) {
		tmpList.add(bean);
	}

	public int getId() {
		return id;
	}

	public int getAddtime() {
		return addtime;
	}

	public void setAddtime(int addtime) {
		this.addtime = addtime;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getRoom() {
		return room;
	}

	public void setRoom(String room) {
		this.room = room;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getHouse() {
		return house;
	}

	public void setHouse(String house) {
		this.house = house;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDname() {
		return dname;
	}

	public void setDname(String dname) {
		this.dname = dname;
	}

	public float getQgflbj() {
		return qgflbj;
	}

	public void setQgflbj(float qgflbj) {
		this.qgflbj = qgflbj;
	}

	public float getZlbj() {
		return zlbj;
	}

	public void setZlbj(float zlbj) {
		this.zlbj = zlbj;
	}

	public String getDpic() {
		return dpic;
	}

	public void setDpic(String dpic) {
		this.dpic = dpic;
	}

	public String getDinfo() {
		return dinfo;
	}

	public void setDinfo(String dinfo) {
		this.dinfo = dinfo;
	}

	public String getDphone() {
		return dphone;
	}

	public void setDphone(String dphone) {
		this.dphone = dphone;
	}

	public String getDmail() {
		return dmail;
	}

	public void setDmail(String dmail) {
		this.dmail = dmail;
	}

	public String getDecor() {
		return decor;
	}

	public void setDecor(String decor) {
		this.decor = decor;
	}

	public String getDstyle() {
		return dstyle;
	}

	public void setDstyle(String dstyle) {
		this.dstyle = dstyle;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getOlogo() {
		return ologo;
	}

	public void setOlogo(String ologo) {
		this.ologo = ologo;
	}

	public ForeignCollection<DesignPicsBean> getDesignPicsBeanCollection() {
		return designPicsBeanCollection;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public static DesignDetailBean queryByUid(Dao<DesignDetailBean, Integer> dao, int uid) throws SQLException {
		QueryBuilder<DesignDetailBean, Integer> qb = dao.queryBuilder();
		// The string must match the uid column name.
		qb.where().eq("uid", uid);
		List<DesignDetailBean> beanList = dao.query(qb.prepare());
		DesignDetailBean bean = null;
		// Only the first match is used, and it is marked as loaded from the database.
		if (beanList.size() > 0){
			bean = beanList.get(0);
			bean.setFromDB(true);
		}
		return  bean;
	}

	public void removeCache(Dao<DesignDetailBean, Integer> dao,
			DatabaseOpenHelper helper) throws SQLException {
		// The record row is deleted first, then each picture from getPicsList, which may still
		// read the foreign collection at that point.
		dao.delete(this);
		Dao<DesignPicsBean, Integer> childDao = helper
				.getDesignPicsBeanDao();
		for (DesignPicsBean bean : getPicsList()) {
			childDao.delete(bean);
		}
	}

	public void cache(Dao<DesignDetailBean, Integer> dao,
			DatabaseOpenHelper helper) throws SQLException {
		// Timestamp in milliseconds, the key queryForAllByTimeDesc sorts on.
		setAddfavortime(System.currentTimeMillis());
		// Creating the record assigns its generated id before the pictures are saved.
		dao.create(this);

		Dao<DesignPicsBean, Integer> childDao = helper
				.getDesignPicsBeanDao();
		// Relies on getPicsList, so a record with no pictures in memory and no foreign collection
		// throws here after its own row is already created.
		for (DesignPicsBean bean : getPicsList()) {
			childDao.create(bean);
		}
	}

	public static List<DesignDetailBean> queryForAllByTimeDesc(
			Dao<DesignDetailBean, Integer> dao, DatabaseOpenHelper helper)
			throws SQLException {
		// This empty list is replaced by the query result.
		List<DesignDetailBean> beanList = new ArrayList<DesignDetailBean>();
		QueryBuilder<DesignDetailBean, Integer> builder = dao
				.queryBuilder();
		// false sorts descending, so the most recently cached record comes first.
		builder.orderBy("addfavortime", false);
		beanList = dao.query(builder.prepare());
		// 没有结果时返回 null
		if (beanList.size() == 0)
			beanList = null;
		return beanList;
	}

	public boolean isFromDB() {
		return isFromDB;
	}

	public void setFromDB(boolean isFromDB) {
		this.isFromDB = isFromDB;
	}

	public long getAddfavortime() {
		return addfavortime;
	}

	public void setAddfavortime(long addfavortime) {
		this.addfavortime = addfavortime;
	}
	
	
}
