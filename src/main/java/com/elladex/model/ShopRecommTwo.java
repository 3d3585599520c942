/*
 * Mutable holder for one recommended goods item in which every field, including prices and the
 * sold count, is a String. Arithmetic or sorting therefore needs parsing and a null check first.
 */
package com.elladex.model;

/**
 * 预算二级栏目下推荐的一件商品
 */
public class ShopRecommTwo {

	/**
	 * id and goodsid are separate values; only id can be read back, since goodsid has a setter and
	 * no getter.
	 */
	private String id;
	private String goodsid;
	private String title;
	private String src;
	private String price;
	/**
	 * Stored beside price with no relation enforced, and discount is not computed from the two.
	 */
	private String market;
	private String discount;
	private String sold;
	private String unit;

	public ShopRecommTwo() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setGoodsid(String goodsid) {
		this.goodsid = goodsid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getMarket() {
		return market;
	}

	public void setMarket(String market) {
		this.market = market;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getSold() {
		return sold;
	}

	public void setSold(String sold) {
		this.sold = sold;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}
}
