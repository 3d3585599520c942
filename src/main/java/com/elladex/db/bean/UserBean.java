/*
 * ORMLite entity for the logged-in user. It holds a generated id, login fields (uid, uname,
 * upassword, ticket, loginState) and the delivery address used when ordering. ConfirmOrderActivity
 * also parses the server's saved-address JSON into this type and sends a filled bean with each new
 * order.
 */
package com.elladex.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 登录用户，表中只保留最后一次登录的用户
 */
@DatabaseTable
public class UserBean extends AbstractBaseBean {

	private static final long serialVersionUID = -6046914329468012937L;

	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String uid;
	@DatabaseField
	private String uname;
	@DatabaseField
	private String upassword;
	@DatabaseField
	private String ticket;
	/**
	 * A boolean column; false on a new bean until setLoginState is called.
	 */
	@DatabaseField
	private boolean loginState;
	/** 收货地址，下单时使用 */
	@DatabaseField
	private String consignee;
	@DatabaseField
	private String phonenum;
	/**
	 * The three codes hold the int ids of ProvinceCityBean, CityBean and TownBean as strings.
	 * ConfirmOrderActivity writes an empty string for a level it can't resolve.
	 */
	@DatabaseField
	private String provinceCityCode;
	@DatabaseField
	private String cityCode;
	/**
	 * Compared with String.valueOf of each town id to preselect the district in the order form.
	 */
	@DatabaseField
	private String townCode;
	@DatabaseField
	private String address;
	/**
	 * Kept as a String so that leading zeros survive.
	 */
	@DatabaseField
	private String zipcode;

	public UserBean() {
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

	public void setUpassword(String upassword) {
		this.upassword = upassword;
	}

	public String getTicket() {
		return ticket;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	public void setLoginState(boolean loginState) {
		this.loginState = loginState;
	}

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getPhonenum() {
		return phonenum;
	}

	public void setPhonenum(String phonenum) {
		this.phonenum = phonenum;
	}

	public String getProvinceCityCode() {
		return provinceCityCode;
	}

	public void setProvinceCityCode(String provinceCityCode) {
		this.provinceCityCode = provinceCityCode;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getTownCode() {
		return townCode;
	}

	public void setTownCode(String townCode) {
		this.townCode = townCode;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}
}
