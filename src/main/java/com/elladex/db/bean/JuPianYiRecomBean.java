/*
 * Plain data holder for one recommended JuPianYi item, not an ORMLite table. It holds ids, type,
 * status, title, image src, unit, URL, and market price, current price and discount as floats.
 * goods_id, source_goods_id, status, unit and url have setters only, so they can be filled but not
 * read through this class.
 */
package com.elladex.db.bean;

/**
 * 聚惠一推荐列表中的一件商品（JuPianYiRecomList 解析）
 */
public class JuPianYiRecomBean {

	private int id;
	private int goods_id;
	private int source_goods_id;
	/**
	 * A bare int; this class gives its values no meaning.
	 */
	private int type;
	private int status;
	private String title;
	private String src;
	private String unit;
	private String url;
	private float marketPrice;
	private float nowPrice;
	/**
	 * Stored as given; this class never derives it from marketPrice and nowPrice.
	 */
	private float discount;

	public JuPianYiRecomBean() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setGoods_id(int goods_id) {
		this.goods_id = goods_id;
	}

	public void setSource_goods_id(int source_goods_id) {
		this.source_goods_id = source_goods_id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setStatus(int status) {
		this.status = status;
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

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public float getMarketPrice() {
		return marketPrice;
	}

	public void setMarketPrice(float marketPrice) {
		this.marketPrice = marketPrice;
	}

	public float getNowPrice() {
		return nowPrice;
	}

	public void setNowPrice(float nowPrice) {
		this.nowPrice = nowPrice;
	}

	public float getDiscount() {
		return discount;
	}

	public void setDiscount(float discount) {
		this.discount = discount;
	}
}
