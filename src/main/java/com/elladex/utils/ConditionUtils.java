/*
 * Loads the case filter dictionaries (space, style, type, cost) and serves one of them to the
 * caller. asyncRequest answers from the static cache mCondMaps when the requested field is already
 * there. Otherwise it sends a request, and onSuccess parses all four fields into the cache before
 * reporting the requested one. Because the cache is static, one successful response serves every
 * later instance.
 */
package com.elladex.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elladex.fitmentcase.bean.ConditionBean;
import com.elladex.service.Service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConditionUtils implements Service.OnFaultHandler, Service.OnSuccessHandler
{
	private OnRequestComplateListener mListener;
	public static final String FIELD_SPACE = "space";
	public static final String FIELD_STYLE = "style";
	public static final String FIELD_TYPE = "type";
	public static final String FIELD_COST = "cost";
	private HttpUtils mRequest;
	private String mCurField;
	/**
	 * Shared by all instances, keyed by the FIELD_* names, and never cleared.
	 */
	private static HashMap<String, List<ConditionBean>> mCondMaps = new HashMap<String, List<ConditionBean>>();

	public ConditionUtils()
	{
		mRequest = new HttpUtils(HttpUtils.MethodType.METHOD_GET, "v2/jiaju/case/dict.json");
		mRequest.setOnFaultHandler(this);
		mRequest.setOnSuccessHandler(this);
	}

	public void asyncRequest(Context context, String field, OnRequestComplateListener listener)
	{
		mListener = listener;
		mCurField = field;
		// On a cache hit the listener is called synchronously, before asyncRequest returns.
		List<ConditionBean> datas = mCondMaps.get(mCurField);
		if (datas != null)
		{
			if (mListener != null)
				mListener.onRequestComplate(0, datas);
		}
		else
		{
			mRequest.setParams(new HashMap<String, String>());
			mRequest.asyncExecute(context);
		}
	}

	@Override
	public void onSuccess(Object result)
	{
		Logger.d("conditionresult", "==========" + result);

		String json = (String) result;
		try
		{
			JSONObject obj = new JSONObject(json);
			parseCondition(obj, FIELD_SPACE);
			parseCondition(obj, FIELD_STYLE);
			parseCondition(obj, FIELD_TYPE);
			parseCondition(obj, FIELD_COST);
			if (mListener != null)
				mListener.onRequestComplate(0, mCondMaps.get(mCurField));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onFault(Exception ex)
	{
		if (mListener != null && !mRequest.isCanceled())
			mListener.onRequestComplate(-1, null);
	}

	public void cancel()
	{
		if (null != mRequest && !mRequest.isCanceled())
			mRequest.cancel();
	}

	private void parseCondition(JSONObject obj, String type)
	{
		String condJson = obj.optString(type);
		if (!TextUtils.isEmpty(condJson))
		{
			Gson gson = new Gson();
			List<ConditionBean> data = gson.fromJson(condJson, new TypeToken<ArrayList<ConditionBean>>()
			{
			}.getType());
			// A field that is absent or empty leaves any earlier cached list in place.
			if (data != null)
				mCondMaps.put(type, data);
		}
	}

	public interface OnRequestComplateListener
	{
		public void onRequestComplate(int resultCode, List<ConditionBean> datas);
	}
}
