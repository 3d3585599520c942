/*
 * Formats times by building a SimpleDateFormat pattern from three selectors: date style, time
 * style and weekday. It formats either the current time or a given millisecond timestamp. Each
 * selector adds at most one fragment. NONE and unknown values add nothing.
 */
package com.elladex.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ADDateUtils {

	/**
	 * Matches no case in getFormatPattern, so passing it leaves that part out of the pattern.
	 */
	public static final int NONE = -1;
	
	public static final int DATE_NORMAL = 0;
	
	public static final int DATE_CN = 1;
	
	public static final int TIME_NORMAL = 2;
	
	public static final int TIME_NORMAL_ALL = 3;
	
	public static final int TIME_SIMPLE = 4;
	
	public static final int TIME_SIMPLE_ALL = 5;
	
	public static final int WEEK_NORMAL = 6;
	
	/**
	 * 
	 * @param date_format DATE_NORMAL, DATE_CN
	 * @param time_format TIME_NORMAL, TIME_NORMAL_ALL, TIME_SIMPLE, TIME_SIMPLE_ALL
	 * @param week_format WEEK_NORMAL
	 */
	public static String getDateStringToday(int date_format,int time_format,int week_format){
		String rawPattern = getFormatPattern(date_format,time_format,week_format);
		String str = getDateStringTodayWithRawPattern(rawPattern);
		return str;
	}
	
	/**
	 * 
	 * @param date_format DATE_NORMAL, DATE_CN
	 * @param time_format TIME_NORMAL, TIME_NORMAL_ALL, TIME_SIMPLE, TIME_SIMPLE_ALL
	 * @param week_format WEEK_NORMAL
	 */
	public static String getDateString(long time,int date_format,int time_format,int week_format){
		String rawPattern = getFormatPattern(date_format,time_format,week_format);
		String str = getDateStringWithRawPattern(time,rawPattern);
		return str;
	}
	
	public static String getDateStringTodayWithRawPattern(String RawPattern) {
		return getDateStringWithRawPattern(System.currentTimeMillis(), RawPattern);
	}
	
	public static String getDateStringWithRawPattern(long time,
			String RawPattern) {
		Date date = new Date(time);
		// A new formatter is built on each call, using the default locale and time zone.
		SimpleDateFormat formator = new SimpleDateFormat(RawPattern);
		String str = formator.format(date);
		return str;
	}
	
	private static String getFormatPattern(int date_format, int time_format,
			int week_format) {
		// Fragments are added in date, time, week order, each followed by a space. DATE_CN,
		// TIME_NORMAL and WEEK_NORMAL give "yyyy年MM月dd日 HH:mm EEEE". Without the week, the output
		// ends in a space. With all selectors at NONE, the pattern and the output are empty.
		String rawPattern = "";
		switch (date_format) {
		case DATE_NORMAL:
			rawPattern += "yyyy-MM-dd ";
			break;
		case DATE_CN:
			rawPattern += "yyyy年MM月dd日 ";
			break;
		default:
			break;
		}

		switch (time_format) {
		case TIME_NORMAL:
			rawPattern += "HH:mm ";
			break;
		case TIME_NORMAL_ALL:
			rawPattern += "HH:mm:ss ";
			break;
		// hh is the 12-hour clock (01–12), and no AM/PM marker is added.
		case TIME_SIMPLE:
			rawPattern += "hh:mm ";
			break;
		case TIME_SIMPLE_ALL:
			rawPattern += "hh:mm:ss ";
			break;
		default:
			break;
		}

		switch (week_format) {
		case WEEK_NORMAL:
			rawPattern += "EEEE";
			break;

		default:
			break;
		}

		return rawPattern;
	}
	
}
