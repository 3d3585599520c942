/*
 * Decides, per page key, whether a one-time tip should show, keeping the answer in a private
 * SharedPreferences file. isTip maps the page key to its current tip value and compares it with
 * the value last stored under that key. On a mismatch it stores the new value and returns true, so
 * the next call for the same page returns false.
 */
package com.elladex.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class TipsUtils {

	private static final String PREF_TIPS_FILE_NAME = "PREF_TIPS_FILE_NAME.TXT";

	public static final String PREF_FITMENT_CASE_DETAIL = "PREF_FITMENT_CASE_DETAIL";// 案例详情
	public static final String PREF_DESIGNER_ZONE = "PREF_DESIGNER_ZONE";// 找设计师
	public static final String PREF_FOREMAN_ZONE = "PREF_FOREMAN_ZONE";// 找工长
	public static final String PREF_MINE_COLLECTION = "PREF_MINE_COLLECTION";// 我的收藏
	public static final String PREF_FITMENT_CASE_LIST = "PREF_FITMENT_CASE_LIST";// 案例列表
	public static final String PREF_FITMENT_KNOWLEDGE = "PREF_FITMENT_KNOWLEDGE";// 装修知识

	/**
	 * Every value is 1 and the stored default is 0, so each page's tip shows on the first call;
	 * raising one of these values makes that tip show once more.
	 */
	public static final int PREF_FITMENT_CASE_DETAIL_VALUE = 1;
	public static final int PREF_DESIGNER_ZONE_VALUE = 1;
	public static final int PREF_FOREMAN_ZONE_VALUE = 1;
	public static final int PREF_MINE_COLLECTION_VALUE = 1;
	public static final int PREF_FITMENT_CASE_LIST_VALUE = 1;
	public static final int PREF_FITMENT_KNOWLEDGE_VALUE = 1;

	/**
	 * 获取提示是否能显示
	 */
	public static boolean isTip(Context context, String page) {
		boolean bl = false;
		int curVersionValue = -1;
		if (PREF_FITMENT_CASE_DETAIL.equals(page))
			curVersionValue = PREF_FITMENT_CASE_DETAIL_VALUE;
		else if (PREF_DESIGNER_ZONE.equals(page))
			curVersionValue = PREF_DESIGNER_ZONE_VALUE;
		else if (PREF_FOREMAN_ZONE.equals(page))
			curVersionValue = PREF_FOREMAN_ZONE_VALUE;
		else if (PREF_MINE_COLLECTION.equals(page))
			curVersionValue = PREF_MINE_COLLECTION_VALUE;
		else if (PREF_FITMENT_CASE_LIST.equals(page))
			curVersionValue = PREF_FITMENT_CASE_LIST_VALUE;
		else if (PREF_FITMENT_KNOWLEDGE.equals(page))
			curVersionValue = PREF_FITMENT_KNOWLEDGE_VALUE;

		// Unknown page keys keep -1, and a null context skips storage; both cases return false.
		if (curVersionValue != -1 && context != null) {
			SharedPreferences sp = context.getSharedPreferences(
					PREF_TIPS_FILE_NAME, Context.MODE_PRIVATE);
			int value = sp.getInt(page, 0);
			if (curVersionValue != value) {
				bl = true;
				// commit writes synchronously, so a call that follows straight after sees the
				// stored value.
				sp.edit().putInt(page, curVersionValue).commit();
			}
		}
		return bl;
	}
}
