/*
 * Category with its recommended goods. isHaveData is a String, so callers compare it with "1"
 * using equals. getShopRecommTwos returns the stored ArrayList typed as List, possibly null.
 */
package com.elladex.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 预算二级栏目（cate_id）的推荐商品；isHaveData 为 "1" 时有商品
 */
public class ShopRecommOne {

	private String cate_id;
	/**
	 * Write-only: setCate_title stores it, and there is no getter.
	 */
	private String cate_title;
	private String isHaveData;
	private ArrayList<ShopRecommTwo> shopRecommTwos;

	public ShopRecommOne() {
	}

	public String getCate_id() {
		return cate_id;
	}

	public void setCate_id(String cate_id) {
		this.cate_id = cate_id;
	}

	public void setCate_title(String cate_title) {
		this.cate_title = cate_title;
	}

	public String getIsHaveData() {
		return isHaveData;
	}

	public void setIsHaveData(String isHaveData) {
		this.isHaveData = isHaveData;
	}

	public void setShopRecommTwos(ArrayList<ShopRecommTwo> shopRecommTwos) {
		this.shopRecommTwos = shopRecommTwos;
	}

	public List<ShopRecommTwo> getShopRecommTwos() {
		return shopRecommTwos;
	}
}
