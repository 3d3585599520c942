/*
 * Text request pipeline: onExecute assembles the params, url picks the address, request sends it
 * over HttpURLConnection, and onExecute then unwraps the JSON envelope unless that step is turned
 * off. The five flags are plain fields set through chained setters and read only in onExecute, so
 * they must be set before execution. url and request are package-level statics that StreamRS
 * reuses.
 */
package com.elladex.service.remote;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.elladex.service.RemoteService;
import com.elladex.service.exception.ADNetworkNotAvailableException;
import com.elladex.service.exception.ADServerException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Remote call answered with text. Builds the URL (URL_BASIC + getCustomUrl(), or the custom URL
 * alone), adds the common params (appkey, keyid) and the token, sends by GET or POST and hands on
 * the envelope's "data" as JSON text (or the whole text, see the flags).
 */
public abstract class StringRS extends RemoteService {

	private static final String TAG = "StringRS";

	private boolean needProcessMsg = true;
	private boolean needCreateToken = true;
	private boolean needBasicUrl = true;
	private boolean needParams = true;
	private boolean needReturnEntireResult = false;

	/** Request params; may be null. */
	public abstract Map<String, String> getUsingParams();

	/** Path under URL_BASIC, or a full URL when the basic URL is off. */
	public abstract String getCustomUrl();

	/** 0 = GET, 1 = POST. */
	public abstract int getMethod();

	public StringRS builder() {
		return this;
	}

	/** true (default): check the envelope and hand on "data"; false: hand on the raw text. */
	public StringRS setNeedProcessMsg(boolean need) {
		needProcessMsg = need;
		return this;
	}

	public StringRS setNeedCreateToken(boolean need) {
		needCreateToken = need;
		return this;
	}

	public StringRS setNeedBasicUrl(boolean need) {
		needBasicUrl = need;
		return this;
	}

	/** false: neither appkey/keyid nor token are added; the own params still go. */
	public StringRS setNeedParams(boolean need) {
		needParams = need;
		return this;
	}

	/** true: after the envelope checks, hand on the whole answer text instead of "data". */
	public StringRS setNeedReturnEntireResult(boolean need) {
		needReturnEntireResult = need;
		return this;
	}

	@Override
	protected Object onExecute(Context context) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		Map<String, String> own = getUsingParams();
		if (own != null) {
			params.putAll(own);
		}
		// Removes any token the caller supplied, so only the generated token, if any, is sent.
		params.remove(RemoteConst.REQUEST_KEY_TOKEN);
		// Drops null values through the map's values view, so a null field from getUsingParams is
		// simply not sent.
		params.values().removeAll(Collections.singleton(null));
		if (needParams) {
			params.put(RemoteConst.REQUEST_APP_KEY, RemoteConst.REQUEST_APP_VALUE);
			params.put(RemoteConst.REQUEST_KEY_KEYID, RemoteConst.TEST_VALUE_KEYID);
			if (needCreateToken) {
				// Runs after appkey and keyid are in the map, so the token step sees the complete
				// parameter set.
				SinaParameterEncryptor.mapWithEncryptedToken(params);
			}
		}
		int[] code = new int[1];
		String text = new String(request(context, url(getCustomUrl(), needBasicUrl), params,
				getMethod() == 1, code), "UTF-8");
		// In raw mode, a status below 400 returns the text as is; an error status throws with only
		// the code and discards the body.
		if (!needProcessMsg) {
			if (code[0] >= 400) {
				throw new ADServerException("HTTP " + code[0]);
			}
			return text;
		}
		JSONObject envelope;
		try {
			envelope = new JSONObject(text);
		} catch (JSONException e) {
			// For a non-JSON answer, status 500 gives the message "HTTP 500" and status 200 gives
			// "invalid answer".
			throw new ADServerException(code[0] >= 400 ? "HTTP " + code[0] : "invalid answer");
		}
		// Accepted only when result, trimmed, is the string "1". For example,
		// {"result":"0","message":"bad"} throws with "bad", and a missing message falls back to
		// the HTTP code.
		if (!"1".equals(envelope.optString("result").trim())) {
			throw new ADServerException(envelope.optString("message", "HTTP " + code[0]));
		}
		if (needReturnEntireResult) {
			return text;
		}
		Object data = envelope.opt("data");
		// Missing or JSON-null data becomes "{}"; otherwise its JSON text is returned, so data
		// [1,2] gives "[1,2]" and a string value gives the bare string.
		return data == null || data == JSONObject.NULL ? "{}" : data.toString();
	}

	/** base + custom, unless the basic URL is off or custom is already a full URL. */
	static String url(String custom, boolean basic) {
		if (custom == null) {
			custom = "";
		}
		if (!basic || custom.startsWith("http://") || custom.startsWith("https://")) {
			return custom;
		}
		// The system property elladex.url.basic, when set, replaces RemoteConst.URL_BASIC as the
		// prefix. A custom "/a" becomes prefix + "/a", with no slash added or removed.
		return System.getProperty("elladex.url.basic", RemoteConst.URL_BASIC) + custom;
	}

	/**
	 * Sends params (null values left out) as query string (GET) or form body (POST) and returns
	 * the answer bytes; code[0] gets the HTTP status. No network → ADNetworkNotAvailableException.
	 */
	static byte[] request(Context context, String url, Map<String, String> params, boolean post,
			int[] code) throws Exception {
		// A null context skips the check; otherwise a missing connection fails here before any URL
		// work.
		checkNetwork(context);
		StringBuilder form = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				// Skips null keys and values, so an unfiltered map, such as the one StreamRS
				// passes, never reaches URLEncoder with null.
				if (e.getKey() == null || e.getValue() == null) {
					continue;
				}
				form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		}
		if (!post && form.length() > 0) {
			// Joins with ? or &, depending on whether the URL already has a query: "p?x=1" plus
			// "a=b" gives "p?x=1&a=b".
			url += (url.indexOf('?') < 0 ? "?" : "&") + form;
		}
		Log.d(TAG, (post ? "POST " : "GET ") + url + (post ? " " + form : ""));
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (post) {
				byte[] body = form.toString().getBytes("UTF-8");
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			code[0] = conn.getResponseCode();
			// The error stream can be null, in which case an error answer yields an empty body
			// instead of failing here.
			InputStream in = code[0] >= 400 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					bytes.write(buf, 0, n);
				}
				in.close();
			}
			return bytes.toByteArray();
		} catch (ConnectException e) {
			throw new ADNetworkNotAvailableException("network not available", e);
		} catch (UnknownHostException e) {
			throw new ADNetworkNotAvailableException("network not available", e);
		} catch (SocketTimeoutException e) {
			throw new ADNetworkNotAvailableException("network timeout", e);
		} catch (IOException e) {
			throw new ADNetworkNotAvailableException("network error", e);
		} finally {
			// Runs on success and failure alike, after the bytes have been copied out.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void checkNetwork(Context context) throws ADNetworkNotAvailableException {
		if (context == null) {
			return;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// A missing ConnectivityManager also skips the check; only a present manager with no
		// active or no connected network throws.
		if (cm != null && (info == null || !info.isConnected())) {
			throw new ADNetworkNotAvailableException("network not available");
		}
	}
}
