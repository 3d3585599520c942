/*
 * Gives time helpers that work in Unix seconds and milliseconds. node turns a seconds timestamp
 * into a Chinese relative label such as minutes, hours, days, months or years ago. timeFormat
 * prints milliseconds as a full date-time, and getCurrentSecond gives the current time in seconds.
 */
package com.elladex.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ADTimeUtils {

	/**
	 * Function: 将给出的时间戳转换为适合的显示时间
	 * 
	 * @param timestamp
	 *            时间戳数据
	 */
	public static String node(int timestamp) {
		String result;
		int nowtime = (int) (System.currentTimeMillis() / 1000);
		int nodetime = nowtime - timestamp;

		// A timestamp in the future gives "未知".
		if (nodetime < 0) {
			result = "未知";
		} else {
			int temp;
			temp = nodetime / 86400;
			if (temp > 0) {
				// Uses 365-day years and 30-day months, so 400 days gives "1年前" and 360 days gives
				// "12月前".
				if (temp > 365) {
					result = temp / 365 + "年前";
				} else if (temp > 30) {
					result = temp / 30 + "月前";
				} else {
					result = temp + "天前";
				}
			} else {
				temp = nodetime / 3600;
				if (temp > 0) {
					result = temp + "小时前";
				} else {
					temp = nodetime / 60;
					// Anything under two minutes counts as "刚刚"; 90 seconds gives that, and 150
					// seconds gives "2分钟前".
					if (temp > 1) {
						result = temp + "分钟前";
					} else {
						result = "刚刚";
					}
				}
			}
		}
		return result;
	}

	/**
	 * Function: 将long类型的数据转为时间显示
	 */
	public static String timeFormat(long beginTime) {
		// HH is a 24-hour clock.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date(beginTime);
		return format.format(date);
	}
	
	/**
	 * 获取当前时间戳(秒)
	 */
	public static int getCurrentSecond(){
		return (int) (System.currentTimeMillis() / 1000);
	}

}
