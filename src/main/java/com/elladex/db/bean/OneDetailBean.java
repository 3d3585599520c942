/*
 * Maps one fee line of a NetworkBean to an ORMLite table. Each line owns TwoDetailBean rows
 * through a foreign collection. The JSON "details" array is held in twoDetail, and getDBTwoDetail
 * copies the database children into that same list.
 */
package com.elladex.db.bean;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Until;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;

@DatabaseTable
public class OneDetailBean extends AbstractBaseBean {

	/** 
	*  不要忘了定义序列化ID哦～。
	*  fee_cid 费用分类id
	*  fee_cname 费用类型名称
	*  fee 费用金额
	*/ 
	private static final long serialVersionUID = -6911897822455747731L;

	@Until(1.0f)
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private int fee_cid;
	@DatabaseField
	private String fee_cname;
	@DatabaseField
	private String fee;
	
	/**
	 * The column cannot be null, so the parent NetworkBean must be set before the row is created.
	 */
	@Until(1.0f)
	@DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true)
	private NetworkBean parent;
	
	/**
	 * ORMLite fills this collection only on rows read through a DAO. It is separate from
	 * twoDetail, which Gson fills.
	 */
	@Until(1.0f)
	@ForeignCollectionField()
	private ForeignCollection<TwoDetailBean> detail = null;

	/**
	 * details 支出详情
	 */
	@SerializedName("details")
	private ArrayList<TwoDetailBean> twoDetail;
	
	public OneDetailBean() {

	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public ForeignCollection<TwoDetailBean> getDetail() {
		return detail;
	}

	public void setDetail(ForeignCollection<TwoDetailBean> twoDetailCollection) {
		this.detail = twoDetailCollection;
	}
	public int getFee_cid() {
		return fee_cid;
	}
	public void setFee_cid(int fee_cid) {
		this.fee_cid = fee_cid;
	}
	public String getFee_cname() {
		return fee_cname;
	}

	public void setFee_cname(String fee_cname) {
		this.fee_cname = fee_cname;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	/**
	 * Reuses and refills the twoDetail list, so the Gson-parsed entries are replaced by the rows
	 * read from the database.
	 */
	public ArrayList<TwoDetailBean> getDBTwoDetail() throws SQLException {
		if(twoDetail == null){
			twoDetail = new ArrayList<TwoDetailBean>();
		}else{
			twoDetail.clear();
		}
		detail = getDetail();
		// A collection that was never loaded, such as on an object built with new, ends the method
		// with a NullPointerException.
		if(detail == null){
			throw new NullPointerException("get onePageBeanCollection is null ");
		}
		CloseableIterator<TwoDetailBean> iterator = detail.closeableIterator();
		while (iterator.hasNext()) {
			TwoDetailBean bean = iterator.next();
			twoDetail.add(bean);
		}
		iterator.close();
		return twoDetail;
	}

	public ArrayList<TwoDetailBean> getTwoDetail() {
		return twoDetail;
	}

	public void setTwoDetail(ArrayList<TwoDetailBean> twoDetail) {
		this.twoDetail = twoDetail;
	}

	public NetworkBean getParent() {
		return parent;
	}

	public void setParent(NetworkBean parent) {
		this.parent = parent;
	}
}
