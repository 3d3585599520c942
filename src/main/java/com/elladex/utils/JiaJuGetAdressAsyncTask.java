/*
 * Reverse-geocodes a coordinate string into an address line on a background AsyncTask and hands it
 * to one registered listener on the main thread. Callers register with addCallBack on the shared
 * instance, then call getAdress. The task queries the geocode endpoint, joins the locality,
 * sublocality, route and street-number names from the first result, and onPostExecute delivers the
 * text and clears the listener. A failure yields an empty or partial string rather than an error.
 */
package com.elladex.utils;

import android.net.ParseException;
import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JiaJuGetAdressAsyncTask {

	public static final JiaJuGetAdressAsyncTask adressTask = new JiaJuGetAdressAsyncTask();

	private JiaJuGetAdressAsyncTask() {};

	public static JiaJuGetAdressAsyncTask getInstance() {
		return adressTask;
	}

	/** 监听公共UI控件的刷新 */
	public interface AsyncRefreshListener {
		void refreshTextOfView(String asyncResult);
	}

	/**
	 * One slot shared by every pending task: the first task to finish consumes it, so each lookup
	 * needs its own addCallBack.
	 */
	private AsyncRefreshListener mListener;

	/** 增加一次逆地址解析 */
	public void addCallBack(AsyncRefreshListener listener) {
		this.mListener = listener;
	}

	public void getAdress(String geo) {
		new AsyncTask<String, Integer, String>() {

			@Override
			protected String doInBackground(String... params) {

				String cityLong_name1 = "";
				String cityLong_name2 = "";
				String cityLong_name3 = "";
				String cityLong_name4 = "";
				String cityType = "";
				String address = "";
				String jsonStr = "";
				// The base URL can be overridden with the system property elladex.url.geocode; geo
				// is appended as the latlng value without encoding.
				String uriAPI = System.getProperty("elladex.url.geocode", "http://maps.google.com/maps/api/geocode/json") + "?latlng="+ params[0]+ "&&language=zh&&sensor=true";
				HttpGet httpRequest = new HttpGet(uriAPI);
				HttpResponse httpResponse = null;
				try {
					httpResponse = new DefaultHttpClient().execute(httpRequest);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (httpResponse == null) {
					return "";
				}
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					try {
						String strResult = EntityUtils.toString(httpResponse.getEntity());
						JSONObject jsonObject = new JSONObject(strResult);
						final String asd = jsonObject.getString("results");
						JSONArray array = new JSONArray(asd);
						final int len = array.length();

						// 只取第一条结果的地址组成部分
						addr: for (int i = 0; i < len; i++) {
							JSONObject obj = array.optJSONObject(i);
							if (i == 0) {
								jsonStr = obj.getString("address_components");
								break addr;
							}
						}

						JSONArray arrays = new JSONArray(jsonStr);
						int dlen = arrays.length();
						for (int i = 0; i < dlen; i++) {
							JSONObject dobj = arrays.optJSONObject(i);
							cityType = dobj.getString("types");
							// types is matched as its exact serialized JSON text, so a component
							// with extra or reordered types is skipped.
							if (cityType.equals("[\"locality\",\"political\"]")) {
								cityLong_name1 = dobj.getString("long_name");
								cityLong_name1 = (cityLong_name1 == null || "null".equals(cityLong_name1)) ? "" : cityLong_name1;
							}
							if (cityType.equals("[\"sublocality\",\"political\"]")) {
								cityLong_name2 = dobj.getString("long_name");
								cityLong_name2 = (cityLong_name2 == null || "null".equals(cityLong_name2)) ? "": cityLong_name2;
							}
							if (cityType.equals("[\"route\"]")) {
								cityLong_name3 = dobj.getString("long_name");
								cityLong_name3 = (cityLong_name3 == null || "null".equals(cityLong_name3)) ? "" : cityLong_name3;
							}
							if (cityType.equals("[\"street_number\"]")) {
								cityLong_name4 = dobj.getString("long_name");
								cityLong_name4 = (cityLong_name4 == null || "null".equals(cityLong_name4)) ? "": cityLong_name4;
							}
						}
					} catch (ParseException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
				}
				// Parts join with no separator; a non-200 status leaves all of them empty.
				address = cityLong_name1 + cityLong_name2 + cityLong_name3 + cityLong_name4;
				return address;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (mListener != null) {
					mListener.refreshTextOfView(result);
				}
				// Clearing it means each listener receives at most one result.
				mListener = null;
			}

		}.execute(geo);
	}
}
