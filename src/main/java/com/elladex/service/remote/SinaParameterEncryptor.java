/*
 * Computes a request signature. Parameter names are sorted, each name is joined directly to its
 * value, the app key value is appended, and the result is hashed with Md5Util and upper-cased.
 * mapWithEncryptedToken signs a whole map and stores the token in it, while buildString signs only
 * the listed keys and returns the token.
 */
package com.elladex.service.remote;

import com.lanbelia.utils.Md5Util;
import com.elladex.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 参数签名：按参数名排序后拼接参数名和参数值，末尾加上appkey，取MD5并转大写作为token
 */
public class SinaParameterEncryptor {
	
	public static Map<String, String> mapWithEncryptedToken(Map<String, String> map) {
		// The caller's map is changed in place and returned, and any existing token entry is
		// hashed with the rest before being overwritten.
		Set<String> set = map.keySet();

		String str[] = new String[set.size()];
		set.toArray(str);
		// 对键值对字符串组做字母顺序排序
		Arrays.sort(str);

		/*
		 * 把排好序的key和对应的value拼接成一个字符串，只拼接参数名和参数值，不加等号，例如：
		 * appkey7dc39skeyid10003timestamp123456
		 */
		StringBuffer paramString = new StringBuffer();
		// For example {uuid=u1, table=t} sorts to table, uuid and joins to "tabletuuidu1". A null
		// value joins as "null".
		for (int i = 0; i < str.length; i++) {
			paramString.append(str[i] + map.get(str[i]));
		}
		String token = paramString.toString();

		// 末尾加上appkey后取MD5并转大写
		token += RemoteConst.REQUEST_APP_VALUE;
		token = Md5Util.getMD5Str(token).toUpperCase();

		Logger.d("token2MD5=" + token);

		map.put(RemoteConst.REQUEST_KEY_TOKEN, token);
		return map;
	}
	public static String[] stringSort(String[] str){    
        List<String> arrList =  new ArrayList<String>(str.length);      
        for(int i=0;i<str.length;i++){      
            arrList.add(str[i]);           
        }           
        Collections.sort(arrList);      
        // toArray fills the array passed in because it is large enough, so the caller's keys array
        // is sorted in place and that same array is returned.
        return  arrList.toArray(str);       
    }

	public static String buildString(String[] keys, HashMap<String, String> params) {

		String[] str = stringSort(keys);
		System.out.println("1" + Arrays.toString(str));

		/*
		 * 把排好序的key和对应的value拼接成一个字符串，只拼接参数名和参数值，不加等号，
		 * 不在params中的key跳过
		 */
		StringBuffer paramString = new StringBuffer();
		for (int i = 0; i < str.length; i++) {
			// Only names present in both keys and params are signed; the rest are skipped.
			if (params.containsKey(str[i])) {
				paramString.append(str[i] + params.get(str[i]));

			}

		}
		String myParam = paramString.toString();

		// 末尾加上appkey后取MD5并转大写
		myParam += RemoteConst.REQUEST_APP_VALUE;

		return Md5Util.getMD5Str(myParam).toUpperCase();
	}

}
