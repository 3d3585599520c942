/*
 * Reports whether the device has an active, connected network.
 */
package com.elladex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils
{
	public static boolean isNetworkAvailable(Context context)
	{
		boolean result = false;

		// Any exception, such as one from a null context, yields false instead of propagating.
		try
		{
			ConnectivityManager manger = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manger.getActiveNetworkInfo();
			if (null != info && info.isConnected())
				result = true;
		} catch (Exception e)
		{
		}

		return result;
	}

}
