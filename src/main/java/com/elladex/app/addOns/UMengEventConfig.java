/*
 * String keys for analytics events counted across the app. They cover accounting, the custom
 * budget, total-budget cases, design styles, photo search, the recommended-apps list, decoration
 * cases and the album entry. Interface fields are implicitly public, static and final, so any
 * class can read them without an instance.
 */
package com.elladex.app.addOns;

/**
 * @Description: 友盟事件统计
 */
public interface UMengEventConfig {

	/** 点击记账 */
	String KEY_INDEX_ACCOUNTING = "index_accounting";

	/** 定制预算分享按钮点击量 */
	 String KEY_SHARE_CLICK_CLICK = "share_click";
	/** 定制预算推荐案例 */
	String KEY_BUDGET_SETTING_RECOMMEND_CASE = "budget_setting_recommend_case";
	/** 定制预算跳过按钮点击量 */
	String KEY_FIRST_BUDGET_SETTING_SKIP = "first_budget_setting_skip";
	/** 定制预算-确认选择 点击量 */
	String KEY_BUDGETSET_GOODS_CLICK = "budgetset_goods_click";

	/** 总预算方案点击量 */
	 String KEY_TOTAL_BUDGET_CASE = "total_budget_case";
	/** 总预算方案-推荐案例点击量1 */
	 String KEY_TOTAL_BUDGET_RECOMMEND_CASE_1 = "total_budget_recommend_case_1";
	/** 设计风格切换量 */
	 String KEY_DESIGN_STYLE_CHANGE = "design_style_change";
	/** 拍照点击量 */
	 String KEY_INDEX_PHOTO = "index_photo";
	/** 拍照推荐上架商品  拍照查询列表商品点击量 */
	 String KEY_PHOTO_GOODS_CLICK = "photo_goods_click";
	/** 拍照底部推荐上架商品推荐位的展示量 */
	 String KEY_PHOTO_RECOMMENDATION_VEIW = "photo_recommendation_veiw";

	 /**
	  * Key without a number, kept separate from the numbered list-item keys that follow.
	  */
	 String KEY_MORE_RECOMMENDATION_CLICK ="more_recommendation_click";
	/**  更多强推应用   列表项 的点击量 */
	 String KEY_MORE_RECOMMENDATION_1 ="more_recommendation_1";
	 /**
	  * Numbered keys share one prefix and differ only in the trailing digit, following the
	  * list-item pattern of key 1.
	  */
	 String KEY_MORE_RECOMMENDATION_2 ="more_recommendation_2";
	 String KEY_MORE_RECOMMENDATION_3 ="more_recommendation_3";
	 String KEY_MORE_RECOMMENDATION_4 ="more_recommendation_4";
	 
	/** 设计app，装饰案例点击量 */
	 String KEY_DECORATION_CASE_CLICK ="decoration_case_click";
	/**  我的相册入口  点击量 */
	 String INDEX_ENTRANCE_CLICK ="index_entrance_click";
}
