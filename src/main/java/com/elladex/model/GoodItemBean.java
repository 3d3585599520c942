/*
 * Serializable holder for one ordered item in which every value, including price and amount, is a
 * String. Callers must parse these values before doing arithmetic and must handle null or
 * non-numeric text.
 */
package com.elladex.model;

import java.io.Serializable;

/**
 * 订单中的一件商品
 */
public class GoodItemBean implements Serializable {

	private static final long serialVersionUID = -1184329846309418862L;

	/**
	 * Write-only: setId stores it, but this class has no getter for it.
	 */
	private String id;
	private String name;
	private String thumb;
	private String large;
	/**
	 * Stored as text, not a number, so comparing two prices as strings orders them alphabetically;
	 * for example, "9" sorts after "10".
	 */
	private String price;
	private String amount;
	private String goodsDiscount;

	public GoodItemBean() {
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getLarge() {
		return large;
	}

	public void setLarge(String large) {
		this.large = large;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getGoodsDiscount() {
		return goodsDiscount;
	}

	public void setGoodsDiscount(String goodsDiscount) {
		this.goodsDiscount = goodsDiscount;
	}
}
