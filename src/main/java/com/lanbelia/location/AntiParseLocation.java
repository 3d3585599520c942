/*
 * Reverse-geocodes a "lat,lng" string on a background thread and writes the resulting address into
 * a text view. executeWithView stores the target view and starts a task. The task requests the
 * Google geocode JSON and keeps the city, district, route and street-number names from the first
 * result. It then sets the view's text to a fixed prefix plus those names, or to a fallback label
 * when nothing was returned.
 */
package com.lanbelia.location;

import android.net.ParseException;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:逆编码输入的经纬度，设置逆编码后的地址
 */
public class AntiParseLocation {
	/**
	 * Shared with the task, which reads it on completion; each executeWithView call replaces it,
	 * so a still-running earlier task writes into the newest view.
	 */
	private View view = null;

	/**
	 * 将输入经纬度逆编码成地址并修改到视图
	 * 
	 * @param view
	 *            地址会被Set到此
	 * @param location
	 *            比如:33.494123,102.141241
	 */
	public void executeWithView(View view, String location) {
		this.view = view;
		new GetAntiTask().execute(location);
	}

	private class GetAntiTask extends AsyncTask<String, Object, String> {
		String jsonStr;
		String cityLong_name1 = "";
		String cityLong_name2 = "";
		String cityLong_name3 = "";
		String cityLong_name4 = "";

		@Override
		protected String doInBackground(String... params) {
			// params[0] is used verbatim as the latlng query value, e.g. "33.494123,102.141241".
			String uriAPI = "http://maps.google.com/maps/api/geocode/json?latlng="
					+ params[0] + "&&language=zh&&sensor=true";
			HttpGet httpRequest = new HttpGet(uriAPI);
			HttpResponse httpResponse = null;
			try {
				httpResponse = new DefaultHttpClient().execute(httpRequest);
			} catch (ClientProtocolException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			// A null response means the request threw; returning "" leads onPostExecute to show
			// the fallback label.
			if (httpResponse != null) {
				// For a non-200 status, the four names stay empty and the method returns "  " (the
				// two separator spaces). That is not "", so the fallback label is not used.
				if (httpResponse.getStatusLine().getStatusCode() == 200) {

					try {
						String strResult = EntityUtils.toString(httpResponse
								.getEntity());
						JSONObject jsonObject = new JSONObject(strResult);

						String resultsJson = jsonObject.getString("results");

						JSONArray array = new JSONArray(resultsJson);

						int len = array.length();

						// Only the first result's address components are kept; if there are no
						// results, jsonStr stays null and parsing it below throws, which the catch
						// blocks absorb.
						for (int i = 0; i < len; i++) {
							JSONObject obj = array.optJSONObject(i);

							if (i == 0) {
								jsonStr = obj.getString("address_components");
							}
						}
						JSONArray arrays = new JSONArray(jsonStr);

						int dlen = arrays.length();

						for (int i = 0; i < dlen; i++) {
							JSONObject dobj = arrays.optJSONObject(i);

							String types = dobj.getString("types");

							// The types array is compared as its raw JSON text, so a match needs
							// exactly this order and formatting, e.g. ["political","locality"]
							// would not match.
							if (types.equals("[\"locality\",\"political\"]")) {
								// 市
								cityLong_name1 = dobj.getString("long_name");

								// The literal text "null" is treated like a missing value and
								// replaced by an empty string.
								if (cityLong_name1 == null
										|| "null".equals(cityLong_name1)) {
									cityLong_name1 = "";
								}
							}

							if (types
									.equals("[\"sublocality\",\"political\"]")) {
								// 区
								cityLong_name2 = dobj.getString("long_name");

								if (cityLong_name2 == null
										|| "null".equals(cityLong_name2)) {
									cityLong_name2 = "";
								}
							}
							if (types.equals("[\"route\"]")) {
								// 就是 XXX街道了
								cityLong_name3 = dobj.getString("long_name");
								if (cityLong_name3 == null
										|| "null".equals(cityLong_name3)) {
									cityLong_name3 = "";
								}

							}

							if (types.equals("[\"street_number\"]")) {
								// 几号

								cityLong_name4 = dobj.getString("long_name");

								if (cityLong_name4 == null
										|| "null".equals(cityLong_name4)) {
									cityLong_name4 = "";
								}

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
			} else {

				return "";
			}

			// The district is followed by a space, but route and street number are joined
			// directly: "A", "B", "C Rd", "5" gives "A B C Rd5".
			return cityLong_name1 + " " + cityLong_name2 + " " + cityLong_name3
					+ cityLong_name4;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Clears the old text before the new text is set below.
			if (view instanceof TextView) {
				((TextView) view).setText("");
			} else if (view instanceof EditText) {
				((EditText) view).setText("");
			} else if (view instanceof Button) {
				((Button) view).setText("");
			}

			// Null or empty results are replaced by a fixed fallback label so the prefix is never
			// followed by nothing.
			if (result == null || result.equals("")) {
				result = " 未知";
			}
			setText(result);
		}

		private void setText(String result) {
			// Prefixes the result with a fixed label; views of other types are left unchanged.
			if (view != null) {
				if (view instanceof TextView) {
					((TextView) view).setText("当前位置：" + result);
				} else if (view instanceof EditText) {
					((EditText) view).setText("当前位置：" + result);
				} else if (view instanceof Button) {
					((Button) view).setText("当前位置：" + result);
				}
			}
		}
	}

}
