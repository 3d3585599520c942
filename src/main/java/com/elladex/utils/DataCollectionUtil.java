/*
 * Sends analytics events. sendLejuData posts caller data together with device, location and
 * channel fields to the gather endpoint, and the sendUMengData overloads forward events to
 * MobclickAgent.
 */
package com.elladex.utils;

import android.content.Context;
import android.util.Log;

import com.lanbelia.utils.PublicUtils;
import com.elladex.app.AppContext;
import com.elladex.service.Service;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class DataCollectionUtil
{
	/** 数据采集 */
	public static void sendLejuData(Context context, Map<String, String> data)
	{
		// Without a context or an active network the event is dropped, not queued.
		if (context == null)
			return;

		if (!NetworkUtils.isNetworkAvailable(context))
			return;
		// A fresh map on each call, so events never share parameters.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appkey", "YOUR_APP_KEY");
		params.put("uuid", PublicUtils.getMachineCode(context));
		params.put("coordx", AppContext.coordXString);
		params.put("coordy", AppContext.coordYString);
		params.put("source", AppContext.CHANEL);
		// one request per event (a shared one, still queued, would send the params of the last
		// event); its handlers only log the outcome
		HttpUtils request = new HttpUtils(HttpUtils.MethodType.METHOD_POST, "gather/add.json");
		request.setNeedProcessResult(false);
		request.setOnSuccessHandler(new Service.OnSuccessHandler()
		{
			@Override
			public void onSuccess(Object result)
			{
				Log.i("COLLECTION", "采集成功：" + result.toString());
			}
		});
		request.setOnFaultHandler(new Service.OnFaultHandler()
		{
			@Override
			public void onFault(Exception ex)
			{
				Log.i("COLLECTION", "采集失败：Exception=" + ex);
			}
		});
		Log.i("COLLECTION", "发送一次数据采集......");
		// Caller data is merged last, so its keys override the device, location and source fields
		// of the same name.
		params.putAll(data);
		request.setParams(params);
		request.asyncExecute(context);
	}

	/** 友盟数据统计 */
	public static void sendUMengData(Context context, String event_id, HashMap<String, String> map)
	{
		// The overloads differ only in whether an attribute map, a single label or nothing goes
		// with the event id.
		MobclickAgent.onEvent(context, event_id, map);
	}
	
	public static void sendUMengData(Context context, String event_id)
	{
		MobclickAgent.onEvent(context, event_id);
	}
	
	public static void sendUMengData(Context context, String event_id, String label)
	{
		MobclickAgent.onEvent(context, event_id, label);
	}
	
	
}
