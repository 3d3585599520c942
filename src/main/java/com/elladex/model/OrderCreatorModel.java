/*
 * Order draft whose fields are set one by one; two values are derived from them. getCities splits
 * the deliverable-city string, and getSumprice turns unit price, quantity and mobile discount into
 * the amount to pay. amount starts at 1 and invoice at an empty string, so a fresh model already
 * prices one item with no invoice text.
 */
package com.elladex.model;

import java.io.Serializable;

/**
 * 下单信息：由 JuPianYiDetailBean.creatOrderModel() 生成，在 JuPianYiToBuyActivity 中填数量和城市，交给 RSCreateOrder
 */
public class OrderCreatorModel implements Serializable {

	private static final long serialVersionUID = -5391826048260125347L;

	/** 商品 id */
	private int goods;
	private int amount = 1;
	private int stock;
	private int type;
	private String title;
	private String imgUrl;
	private String stand;
	private String color_name;
	private String unit;
	/**
	 * Read only inside getSumprice; there is no getter.
	 */
	private float nowPrice;
	/** 手机下单折扣，如 9.5 表示九五折；不在 (0,10) 内表示无折扣 */
	private float mobilediscount;
	/** 可配送城市，以 "#" 分隔 */
	private String goods2cityliststr;
	/** 选中的配送城市 */
	private String goods2city;
	private String invoice = "";

	public OrderCreatorModel() {
	}

	public int getGoods() {
		return goods;
	}

	public void setGoods(int goods) {
		this.goods = goods;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getStock() {
		return stock;
	}

	public void setStock(int stock) {
		this.stock = stock;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getStand() {
		return stand;
	}

	public void setStand(String stand) {
		this.stand = stand;
	}

	public String getColor_name() {
		return color_name;
	}

	public void setColor_name(String color_name) {
		this.color_name = color_name;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setNowPrice(float nowPrice) {
		this.nowPrice = nowPrice;
	}

	public void setMobilediscount(float mobilediscount) {
		this.mobilediscount = mobilediscount;
	}

	public void setGoods2cityliststr(String goods2cityliststr) {
		this.goods2cityliststr = goods2cityliststr;
	}

	public String getGoods2city() {
		return goods2city;
	}

	public void setGoods2city(String goods2city) {
		this.goods2city = goods2city;
	}

	public String getInvoice() {
		return invoice;
	}

	/**
	 * 可配送城市列表，至少一项（无城市时为一个空串）
	 */
	public String[] getCities() {
		// split drops trailing empty strings, so "a#b#" gives [a, b], while null and "" both give
		// a single empty entry.
		return (goods2cityliststr == null ? "" : goods2cityliststr).split("#");
	}

	/**
	 * 实付款：现价 × 数量，手机折扣在 (0,10) 内时再乘以 折扣/10，保留两位小数
	 */
	public float getSumprice() {
		// Example: nowPrice 20, amount 3 and mobilediscount 9.5 give 60 × 9.5 / 10 = 57; 5700 is
		// rounded and divided by 100, returning 57.0. A discount of 0 or 10 leaves 60.
		float sum = nowPrice * amount;
		if (mobilediscount > 0 && mobilediscount < 10) {
			sum = sum * mobilediscount / 10;
		}
		return Math.round(sum * 100) / 100f;
	}
}
