/*
 * Adds a version-name lookup to the string helpers inherited from ADCustomStringUtil.
 */
package com.elladex.utils;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

/**
 * 字符串工具：isMobileNO 继承自 ADCustomStringUtil
 */
public class StringUitls extends ADCustomStringUtil {

	/**
	 * 当前应用的 versionName，取不到时返回 ""
	 */
	public static String getVersion(Context context) {
		try {
			// Flags 0 asks only for the basic package info. versionName is null when the manifest
			// sets none.
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (NameNotFoundException e) {
			return "";
		}
	}
}
