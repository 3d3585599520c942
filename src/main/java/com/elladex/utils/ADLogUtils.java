package com.elladex.utils;

public class ADLogUtils {

	// Logging is disabled.
	public static void E(String TAG,Throwable ex){
	}
	
}
