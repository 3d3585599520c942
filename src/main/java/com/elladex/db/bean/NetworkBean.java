/*
 * Maps one work entry to an ORMLite table. Its fee lines (OneDetailBean) and pictures
 * (NetworkPicBean) are child tables that point back to this row. ORMLite reaches those children
 * through foreign collections. The plain list fields detail and pic hold the same children either
 * as parsed by Gson or as copied from the collections by getDBDetail and getDBNetworkPics. The
 * static queries list uid values, filter by uid, or return all rows with the newest id first.
 */
package com.elladex.db.bean;

import com.google.gson.annotations.Until;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.elladex.db.DatabaseOpenHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable
public class NetworkBean extends AbstractBaseBean {

	/** 
	*  不要忘了定义序列化ID哦～。
	*  uid 用户id
	*  uname 用户名
	*  logo 商家图标url
	*  budget 预算
	*  id 作品id
	*  addtime 时间添加时间
	*  style 作品风格 现代简约
	*  room 作品户型 两室一厅
	*  detail 费用 具体位置在detail数组类里
	*/ 
	private static final long serialVersionUID = 6787387678405081286L;

	/**
	 * The database assigns the id when the row is created. Gson skips the field when built with a
	 * version of 1.0 or higher.
	 */
	@Until(1.0f)
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String uid;
	@DatabaseField
	private String uname;
	@DatabaseField
	private String logo;
	@DatabaseField
	private float budget;
	@DatabaseField
	private String room;
	@DatabaseField
	private String style;
	@DatabaseField
	private int addtime;
	@DatabaseField
	private float fee;
	@DatabaseField
	private String rid;
	@DatabaseField
	private String sid;
	
	/**
	 * ORMLite fills these collections only on objects it reads from the database. On an object
	 * built with new, they stay null.
	 */
	@Until(1.0f)
	@ForeignCollectionField()
	private ForeignCollection<OneDetailBean> oneDetailCollection = null;
	
	@Until(1.0f)
	@ForeignCollectionField()
	private ForeignCollection<NetworkPicBean> networkPicCollection = null;
	
	/**
	 * detail 费用 具体位置在detail数组类里
	 */
	private ArrayList<OneDetailBean> detail;

	/**
	 * networkPic 作品项目图
	 */
	private ArrayList<NetworkPicBean> pic;
	
	public NetworkBean() {

	}
	
	
	public int getId() {
		return id;
	}


	public void setId(int id) {
		this.id = id;
	}


	public ForeignCollection<OneDetailBean> getOneDetailCollection() {
		return oneDetailCollection;
	}

	public void setOneDetailCollection(
			ForeignCollection<OneDetailBean> oneDetailCollection) {
		this.oneDetailCollection = oneDetailCollection;
	}

	public ForeignCollection<NetworkPicBean> getNetworkPicCollection() {
		return networkPicCollection;
	}

	public void setNetworkPicCollection(
			ForeignCollection<NetworkPicBean> networkPicCollection) {
		this.networkPicCollection = networkPicCollection;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public float getBudget() {
		return budget;
	}

	public void setBudget(float budget) {
		this.budget = budget;
	}

	/**
	 * Refills the same detail list instance each time it is called. A list that an earlier call
	 * returned is cleared and filled again, not replaced.
	 */
	public ArrayList<OneDetailBean> getDBDetail() throws SQLException {
		if(detail == null){
			detail = new ArrayList<OneDetailBean>();
		}else{
			detail.clear();
		}
		oneDetailCollection = getOneDetailCollection();
		// Unlike getDBNetworkPics, this method throws when the collection is missing instead of
		// returning an empty list.
		if(oneDetailCollection == null){
			throw new NullPointerException("get onePageBeanCollection is null ");
		}
		CloseableIterator<OneDetailBean> iterator = oneDetailCollection.closeableIterator();
		while (iterator.hasNext()) {
			OneDetailBean bean = iterator.next();
			detail.add(bean);
		}
		// Closing the iterator releases the database cursor that the foreign collection opened.
		iterator.close();
		return detail;
	}

	/**
	 * Returns the list as it stands, which may be null, without reading the database.
	 */
	public ArrayList<OneDetailBean> getDetail() {
		return detail;
	}

	public void setDetail(ArrayList<OneDetailBean> detail) {
		this.detail = detail;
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


	public int getAddtime() {
		return addtime;
	}


	public void setAddtime(int addtime) {
		this.addtime = addtime;
	}


	public float getFee() {
		return fee;
	}


	public void setFee(float fee) {
		this.fee = fee;
	}

	/**
	 * A missing collection gives an empty list here rather than an exception.
	 */
	public ArrayList<NetworkPicBean> getDBNetworkPics() throws Exception {
		if(pic == null){
			pic = new ArrayList<NetworkPicBean>();
		}else{
			pic.clear();
		}
		networkPicCollection = getNetworkPicCollection();
		if(networkPicCollection != null){
			CloseableIterator<NetworkPicBean> iterator = networkPicCollection.closeableIterator();
			while (iterator.hasNext()) {
				NetworkPicBean bean = iterator.next();
				pic.add(bean);
			}
			iterator.close();
		}
		return pic;
	}

	public ArrayList<NetworkPicBean> getPic() {
		return pic;
	}

	public void setPic(ArrayList<NetworkPicBean> networkPics) {
		this.pic = networkPics;
	}

	/**
	 * Returns one uid per row, in database order, with duplicates kept. An empty table gives an
	 * empty list.
	 */
	public static ArrayList<String> queryByClumn(Dao<NetworkBean, Integer> networkDao) throws SQLException{
		ArrayList<String> uids = new ArrayList<String>();
		QueryBuilder<NetworkBean, Integer> queryBuilder = networkDao.queryBuilder();
		// Only the uid column is selected, so each raw result row holds one value, at index 0.
		queryBuilder.selectColumns("uid");

		System.out.println(queryBuilder.prepareStatementString());
		// The prepared SQL is printed to standard output before it runs.
		GenericRawResults<String[]> results = networkDao.queryRaw(queryBuilder.prepareStatementString());
		
		List<String[]> list = results.getResults();
		
		for (int i = 0; i < list.size(); i++) {
			uids.add(list.get(i)[0]);
		}
		return uids;
	}

	/**
	 * Finds the rows whose uid column equals mUid exactly. The result list is empty when no row
	 * matches.
	 */
	public static List<NetworkBean> queryByUid(Dao<NetworkBean, Integer> networkDao, String mUid) throws SQLException{
		List<NetworkBean> beanList = new ArrayList<NetworkBean>();
		QueryBuilder<NetworkBean, Integer> queryBuilder = networkDao.queryBuilder();
		queryBuilder.where().eq("uid", mUid);
		
		beanList = networkDao.query(queryBuilder.prepare());
		
		return beanList;
	}
	
	/**
	 * Ordering by generated id with ascending set to false puts the rows inserted last first.
	 */
	public static List<NetworkBean> queryForAllByTimeDesc(Dao<NetworkBean, Integer> networkDao, DatabaseOpenHelper databaseHelper) throws SQLException {
		List<NetworkBean> beanList = new ArrayList<NetworkBean>();
		QueryBuilder<NetworkBean, Integer> queryBuilder = networkDao.queryBuilder();
		/**
		 * 根据id降序排列，意味着最新的添加到数据库的数据在前面。
		 */
		queryBuilder.orderBy("id", false);
		beanList = networkDao.query(queryBuilder.prepare());
		// An empty result becomes null, so callers must check for null rather than for an empty
		// list.
		if(beanList.size() == 0){
			beanList = null;
		}
		return beanList;
	}

}
