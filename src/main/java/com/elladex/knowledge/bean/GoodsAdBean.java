/*
 * Mutable holder for a recommended goods item. price is an int, so a fractional price cannot be
 * held here, and unset numbers read as 0.
 */
package com.elladex.knowledge.bean;

/**
 * 装修知识页中推荐的商品（ParseCaseJson 解析）
 */
public class GoodsAdBean {

	private int id;
	private String title;
	private String pic;
	private int price;

	public GoodsAdBean() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}
}
