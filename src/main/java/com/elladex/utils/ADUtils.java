/*
 * Fetches ad lists for one or more ad slots in a single GET request, and opens an ad's link.
 * asyncRequestAD turns a bit mask of PLACE_* flags into a comma-joined place parameter and records
 * each slot code against its flag in mPlaceMap. onSuccess uses that map to pick each slot's JSON
 * out of the response and hands the listener lists keyed by flag. sendAD is static and works apart
 * from the request path.
 */
package com.elladex.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elladex.activity.WebViewActivity;
import com.elladex.bean.MsgADBean;
import com.elladex.service.Service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ADUtils implements Service.OnFaultHandler, Service.OnSuccessHandler
{
	private static final String PARAM_FIELD = "place";//参数的字段名

	/**
	 * Each flag is a distinct bit so callers can OR them together, and each has a matching slot
	 * code that is also the JSON key in the response.
	 */
	public static final int PLACE_HOME_CASE = 0x1;//首页案例广告位
	private static final String PLACE_HOME_CASE_VALUE = "INDEX_AD_1";

	public static final int PLACE_HOME_BOTTOM = 0x4;//首页底部广告位
	private static final String PLACE_HOME_BOTTOM_VALUE = "INDEX_AD_3";

	public static final int PLACE_HOME_PREFERENTIAL = 0x2;//首页优惠推荐广告位
	private static final String PLACE_HOME_PREFERENTIAL_VALUE = "INDEX_AD_2";

	public static final int PLACE_GOODS_LIST = 0x8;//商品列表广告位
	private static final String PLACE_GOODS_LIST_VALUE = "GOODS_LIST_AD_1";

	public static final int PLACE_KNOWLEGE_DETAIL = 0x10;//知识详情广告位
	private static final String PLACE_KNOWLEGE_DETAIL_VALUE = "KNOWLEDGE_DETAIL_AD_1";

	private HttpUtils mRequest;
	private OnRequestADComplateListener mListener;

	/**
	 * Maps each requested slot code to its flag. Entries from earlier calls on the same instance
	 * stay in it and are parsed again in later responses.
	 */
	private Map<String, Integer> mPlaceMap;

	public ADUtils()
	{
		mRequest = new HttpUtils(HttpUtils.MethodType.METHOD_GET, "v2/jiaju/adv/detail.json");
		mRequest.setOnFaultHandler(this);
		mRequest.setOnSuccessHandler(this);
		mPlaceMap = new HashMap<String, Integer>();
	}

	public void asyncRequestAD(Context context, int place, OnRequestADComplateListener listener)
	{
		mListener = listener;
		// Codes are appended in the order of the checks below, each followed by a comma:
		// PLACE_HOME_CASE | PLACE_GOODS_LIST (0x9) gives "INDEX_AD_1,GOODS_LIST_AD_1,".
		StringBuilder value = new StringBuilder();
		if (hasPlace(place, PLACE_HOME_CASE))
		{
			value.append(PLACE_HOME_CASE_VALUE).append(",");
			mPlaceMap.put(PLACE_HOME_CASE_VALUE, PLACE_HOME_CASE);
		}

		if (hasPlace(place, PLACE_HOME_BOTTOM))
		{
			value.append(PLACE_HOME_BOTTOM_VALUE).append(",");
			mPlaceMap.put(PLACE_HOME_BOTTOM_VALUE, PLACE_HOME_BOTTOM);
		}

		if (hasPlace(place, PLACE_HOME_PREFERENTIAL))
		{
			value.append(PLACE_HOME_PREFERENTIAL_VALUE).append(",");
			mPlaceMap.put(PLACE_HOME_PREFERENTIAL_VALUE, PLACE_HOME_PREFERENTIAL);
		}

		if (hasPlace(place, PLACE_GOODS_LIST))
		{
			value.append(PLACE_GOODS_LIST_VALUE).append(",");
			mPlaceMap.put(PLACE_GOODS_LIST_VALUE, PLACE_GOODS_LIST);
		}

		if (hasPlace(place, PLACE_KNOWLEGE_DETAIL))
		{
			value.append(PLACE_KNOWLEGE_DETAIL_VALUE).append(",");
			mPlaceMap.put(PLACE_KNOWLEGE_DETAIL_VALUE, PLACE_KNOWLEGE_DETAIL);
		}

		String placeValue = value.toString();
		// When no known flag is set, no request is sent and the listener is never called.
		if (TextUtils.isEmpty(placeValue))
			return;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(PARAM_FIELD, placeValue);
		mRequest.setParams(params);
		mRequest.asyncExecute(context);
	}

	public void cancel()
	{
		if (null != mRequest && !mRequest.isCanceled())
			mRequest.cancel();
	}

	/**
	 * An ad of type "http" opens its link in WebViewActivity; any other type views the trimmed
	 * link as a URI unless its host is "index". A null context or message, or an empty link, does
	 * nothing.
	 */
	public static void sendAD(Context context, MsgADBean msg)
	{
		Intent newIntent = new Intent();
		newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (context != null && msg != null && !TextUtils.isEmpty(msg.link))
		{
			if ("http".equals(msg.type))
			{
				newIntent.setClass(context, WebViewActivity.class);
				newIntent.putExtra("url", msg.link);
			}
			else
			{
				Uri uri = Uri.parse(msg.link.trim());
				if (uri == null || "index".equals(uri.getHost()))
					return;
				newIntent.setAction(Intent.ACTION_VIEW);
				newIntent.setData(uri);
			}
			context.startActivity(newIntent);
		}

	}

	private boolean hasPlace(int places, int place)
	{
		// True only when every bit of place is set in places; for example, 0x9 contains 0x8 but
		// not 0x4.
		return (places & place) == place;
	}

	@Override
	public void onSuccess(Object result)
	{
		Logger.d("guanggao", "result" + result);
		// Results that arrive after cancel() are dropped without a callback.
		if (mListener != null && !mRequest.isCanceled())
		{
			Map<Integer, List<MsgADBean>> datas = new HashMap<Integer, List<MsgADBean>>();
			if (result != null && (result instanceof String))
			{
				String res = (String) result;
				if (!TextUtils.isEmpty(res))
				{
					try
					{
						JSONObject obj = new JSONObject(res);
						for (String key : mPlaceMap.keySet())
						{
							// A slot missing from the response yields an empty string, so
							// parseMsgAD returns null, but the slot still gets an entry.
							datas.put(mPlaceMap.get(key), parseMsgAD(obj.optString(key)));
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			}

			// Code 0 is sent only when every mapped slot has an entry. A non-String result, empty
			// text or a JSON parse failure leaves the map short and reports -1 with null data.
			if (datas.size() == mPlaceMap.size())
				mListener.onRequestADComplate(0, datas);
			else
				mListener.onRequestADComplate(-1, null);
		}
	}

	@Override
	public void onFault(Exception ex)
	{
		if (mListener != null && !mRequest.isCanceled())
			mListener.onRequestADComplate(-1, null);
	}

	private List<MsgADBean> parseMsgAD(String json)
	{
		List<MsgADBean> lis = null;
		if (!TextUtils.isEmpty(json))
		{
			Gson gson = new Gson();
			lis = gson.fromJson(json, new TypeToken<ArrayList<MsgADBean>>()
			{
			}.getType());
		}
		return lis;
	}

	public interface OnRequestADComplateListener
	{
		public void onRequestADComplate(int resultCode, Map<Integer, List<MsgADBean>> datas);
	}
}
