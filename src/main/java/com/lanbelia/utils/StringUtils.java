/*
 * String helpers: an emptiness test that also treats the literal text "null" as empty, and a
 * formatter that turns a count of seconds into days, hours and minutes text.
 */
package com.lanbelia.utils;

public class StringUtils {

	/**
	 * 判断给定字符串是否为空：null、空字符串或"null"时返回true
	 * 
	 * @param input
	 * @return boolean
	 */
	public static boolean isEmpty(String input) {
		if (input == null || "".equals(input) || input.equals("null"))
			return true;

		return false;
	}
	
	
	/**
	 * Example: 90061 gives 1 day, 3661 left, then "01小时" with 61 left, and 61 seconds rounds up to
	 * "02分钟". Because the comparisons are strict, 86400 shows as "24小时", and 60 or less with no
	 * larger unit returns an empty builder.
	 */
	public static StringBuilder getDistanceDateString(int time){
		long distanceTime=time;
		StringBuilder distanceDateString=new StringBuilder();
		if(distanceTime>24*60*60){
			long days;
			days=distanceTime/(24*60*60);
			distanceDateString.append(days+"天");
			distanceTime =distanceTime- days*(24*60*60);
		}
		if(distanceTime>(60*60)){
			long hours =distanceTime/(60*60);
			if(hours<10){
				distanceDateString.append("0"+hours+"小时");
			}else{
				distanceDateString.append(hours+"小时");
			}
			distanceTime=distanceTime-(hours*60*60);
		}else if(distanceDateString.length()>0){
			distanceDateString.append("00小时");
		}
		if(distanceTime>60){
			long mins=distanceTime/60;
			if(distanceTime-60*mins>0){
				mins++;
			}
			if(mins<10){
				distanceDateString.append("0"+mins+"分钟");
			}else{
				distanceDateString.append(mins+"分钟");
			}
		}else if (distanceDateString.length()>0) {
			distanceDateString.append("00分钟");
		}
		return distanceDateString;
	}
	
}
