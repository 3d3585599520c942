/*
 * Configures a StringRS request through a settable method, relative URL and parameter map, which
 * the base class reads back through the overridden getters.
 */
package com.elladex.utils;

import com.elladex.service.remote.StringRS;

import java.util.HashMap;
import java.util.Map;

public class HttpUtils extends StringRS
{
	public enum MethodType
	{
		METHOD_GET(0), METHOD_POST(1);

		private int value;

		public int getValue()
		{
			return value;
		}

		MethodType(int v)
		{
			value = v;
		}
	}

	public HttpUtils()
	{

	}

	public HttpUtils(MethodType type, String customUrl)
	{
		this.type = type;
		this.customUrl = customUrl;
	}

	public void setParams(HashMap<String, String> params)
	{
		// The map is kept by reference, so the "token" removal in getUsingParams also changes the
		// caller's map.
		this.params = params;
	}

	public void setMethodType(MethodType type)
	{
		this.type = type;
	}

	public void setCustomUrl(String customUrl)
	{
		this.customUrl = customUrl;
	}

	private HashMap<String, String> params;

	@Override
	public Map<String, String> getUsingParams()
	{
		if (params != null)
			params.remove("token");
		return params;
	}

	private MethodType type;

	@Override
	public String getCustomUrl()
	{
		return customUrl;
	}

	private String customUrl;

	@Override
	public int getMethod()
	{
		// Needs a type, so after the no-argument constructor setMethodType must be called first.
		return type.getValue();
	}

	public void setNeedProcessResult(boolean isNeed)
	{
		setNeedProcessMsg(isNeed);
	}
}
