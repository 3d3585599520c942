/*
 * Provides static text formatting for money amounts and floats, plus a phone number check. The
 * integer formatters add a comma every three digits from the right, with a ￥ prefix in one variant
 * and a leading minus for negatives. The float money formatter rounds the fraction to cents, turns
 * it into a short decimal suffix, and reuses the integer formatter for the whole part. The one-
 * and two-digit converters cut Float.toString output instead of rounding.
 */
package com.elladex.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ADCustomStringUtil {
	
	/**
	 * function: 把integer类型的数转为string类型带有,的形式
	 * @param sum
	 * @return 214,124,244
	 */
	public static String convertToMoneyFormatStringFromInteger(final int sum){
		String RMB = "￥";
		// A negative amount gets the combined prefix, so -1234 becomes "￥-1,234".
		String DMB = "￥-";
		String mon = "";
		int value = sum;
		if(value < 0){
			mon = DMB;
			// For Integer.MIN_VALUE the negation overflows and stays negative, so that value's own
			// minus sign stays among the digits.
			value = -value;
		}else{
			mon = RMB;
		}
		StringBuffer str = new StringBuffer(value+"");
		int co = 1;
		// For "1234567", i runs from 6 to 1 while co counts 1 to 6. Commas go in at co 3 (i=4) and
		// co 6 (i=1), giving "1,234,567". Each insert shifts only the characters after it, so the
		// smaller indices still to be visited stay valid.
		for(int i = str.length()-1; i > 0; i--){
			if(co != 0 && co % 3 == 0){
				str.insert(i, ",");
			}
			co ++;
		}
		str.insert(0, mon);
		return str.toString();
	}
	
	/**
	 * 根据传入的数据格式化为带前缀的字符串 String类型
	 * @param sum
	 * @return
	 */
	public static String convertToMoneyFormat(final int sum){
		// Works like the integer formatter above but with no currency sign, e.g. -1234 gives
		// "-1,234".
		String RMB = "";
		String DMB = "-";
		String mon = "";
		int value = sum;
		if(value < 0){
			mon = DMB;
			value = -value;
		}else{
			mon = RMB;
		}
		StringBuffer str = new StringBuffer(value+"");
		int co = 1;
		for(int i = str.length()-1; i > 0; i--){
			if(co != 0 && co % 3 == 0){
				str.insert(i, ",");
			}
			co ++;
		}
		str.insert(0, mon);
		return str.toString();
	} 
	
	/**
	 * 货币显示
	 * @param sum
	 * @return
	 */
	public static String convertToMoneyFormatStringFromTwoBitFloat(final float sum){
		String result = "";
		
		float fDouble = sum;
		// The cast truncates toward zero, so -1.5 splits into -1 and -0.5.
		int fInt = (int)fDouble;
		float remain = fDouble - fInt;
		
		// Fraction digits are rounded to whole cents, and 100 cents carry into the units. Example:
		// 12.5 gives fend 50, so ".5" and "￥12.5"; 0.05 gives ".05". For negatives fend is not
		// positive, so only the integer part shows.
		int fend = Math.round(remain * 100);
		// A fraction of 0.995 or more rounds to 100 cents; for example, 2.996 becomes "￥3".
		if(fend == 100){
			fInt++;
			fend = 0;
		}
		if(fend > 0){
			result = result + "." + (fend/10);
		}
		// The second cent digit is added only when it is non-zero; for example, 12.34 gives fend
		// 34 and the suffix ".34".
		if(fend%10 > 0	){
			result = result + fend%10;
		}
		
	    // Prepends the formatted whole part, so 1234.5 becomes "￥1,234.5".
	    result = (convertToMoneyFormatStringFromInteger(fInt))+result;
		
		return result;
	}
	
	private static float getTwoBits(float f, boolean bSiShe)
	  {
	    // Adds half a cent before the value is cut. 1.234 becomes 1.239, nResult 123, and the
	    // result 1.23. 1.2 gives nResult 120, so the second branch returns 1.2.
	    if (bSiShe) //四舍五入
	    {
	      f = (float)(f + 0.005);
	    }
	    float result = f;
	    
	    int nResult = (int)(result * 100F);
	    if (nResult % 10 > 0)
	    {
	      result = nResult/100F;
	    }
	    else if (nResult % 100 > 0)
	    {
	      result = nResult / 10/10F;
	    }
	    return result;
	  }
	
	//保留一位小数
	public static String convertToFloatOneBit(float f){
		String result;
		if(Float.isNaN(f)){
			result = "0";
		}else{
			result = f+"";
			// Float.toString leaves out the '.' only for the infinities; they are logged and
			// returned unchanged.
			if(!result.contains(".")){
				System.out.println("ADCustomStringUtil -- convertToFloatOneBit 无效转换 onebit ： "+f);
			}else{
				int t = 0;
				// One decimal is kept only when it is non-zero and f is below 100. So 12.5 gives
				// "12.5", 12.05 gives "12", and 150.5 gives "150".
				if(result.charAt(result.indexOf('.')+1)!='0'&&f<100){
					t = 2;
				}
				result = result.substring(0, result.indexOf('.')+t);
			}
		}
		return result;
	}
	
	//保留两位小数
	public static String convertToFloatTwoBit(float f){
		String result;
		if(Float.isNaN(f)){
			result = "0";
		}else{
			result = f+"";
			if(!result.contains(".")){
				System.out.println("ADCustomStringUtil -- convertToFloatOneBit 无效转换 onebit ： "+f);
			}else{
				int t = 0;
				int len = result.substring(result.indexOf('.')+1).length();
				// Digits are cut, not rounded. 3.149 gives "3.14", 3.04 gives "3.04", 3.1 gives
				// "3.1", and 3.0 gives "3".
				if(len>=2&&result.charAt(result.indexOf('.')+2)!='0'){
					t = 3;
				}else if(len>=1&&result.charAt(result.indexOf('.')+1)!='0'){
					t = 2;
				}
				result = result.substring(0, result.indexOf('.')+t);
			}
		}
		return result;
	}
	
	/**
	 * 验证手机格式 
	 */
	public static boolean isMobileNO(String mobiles) {
		// Accepts exactly 11 digits that begin with 13x, 15x where x is not 4, or 180 or 185–189.
		final String telRegex = "^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$";
		final Pattern p = Pattern.compile(telRegex);
		// Pattern.matcher throws NullPointerException on null input.
		final Matcher m = p.matcher(mobiles);
		return m.matches();  
	}
	
}
