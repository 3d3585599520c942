/*
 * ORMLite entity for one purchase record of a JuPianYi item: buyer nickname, goods name, amount,
 * price and purchase time. It has a generated id and a required foreign key to the
 * JuPianYiDetailBean it belongs to.
 */
package com.elladex.db.bean;

import com.google.gson.annotations.Until;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 聚惠一商品的一条购买记录，属于 JuPianYiDetailBean
 */
@DatabaseTable
public class JuPianYiBuyRecordBean extends AbstractBaseBean {

	private static final long serialVersionUID = -4518867424420380771L;

	@Until(1.0)
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String nickname;
	@DatabaseField
	private String goodsname;
	@DatabaseField
	private int amount;
	@DatabaseField
	private float price;
	/** 购买时间（秒） */
	@DatabaseField
	private int add_time;

	/**
	 * Required, so setParent must run before insert; the column holds the detail bean's id.
	 */
	@Until(1.0)
	@DatabaseField(canBeNull = false, foreign = true)
	private JuPianYiDetailBean parent;

	public JuPianYiBuyRecordBean() {
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setGoodsname(String goodsname) {
		this.goodsname = goodsname;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public int getAdd_time() {
		return add_time;
	}

	public void setAdd_time(int add_time) {
		this.add_time = add_time;
	}

	public void setParent(JuPianYiDetailBean parent) {
		this.parent = parent;
	}
}
