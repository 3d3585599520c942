/*
 * Byte-answer request built on StringRS.request. The URL always goes through StringRS.url with the
 * basic prefix allowed, the params are sent exactly as given, and any status of 400 or more fails
 * before the body is used. getMethod chooses GET or POST, and getResultType chooses raw bytes or a
 * decoded Bitmap.
 */
package com.elladex.service.remote;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.elladex.service.RemoteService;
import com.elladex.service.exception.ADServerException;

import java.util.Map;

/**
 * Remote call answered with bytes: result type 1 gives a {@link Bitmap}, any other the byte[].
 * Only the own params are sent (no common params, no token).
 */
public abstract class StreamRS extends RemoteService {

	public static final int RESULT_TYPE_BYTES = 0;
	public static final int RESULT_TYPE_BITMAP = 1;

	public abstract Map<String, String> getUsingParams();

	/** Path under URL_BASIC, or a full URL. */
	public abstract String getCustomUrl();

	public abstract int getResultType();

	/** 0 = GET (default), 1 = POST. */
	public int getMethod() {
		return 0;
	}

	@Override
	protected Object onExecute(Context context) throws Exception {
		int[] code = new int[1];
		byte[] bytes = StringRS.request(context, StringRS.url(getCustomUrl(), true), getUsingParams(),
				getMethod() == 1, code);
		if (code[0] >= 400) {
			throw new ADServerException("HTTP " + code[0]);
		}
		if (getResultType() != RESULT_TYPE_BITMAP) {
			return bytes;
		}
		// decodeByteArray returns null for bytes that are not a decodable image, including an
		// empty body, and that null becomes the exception below.
		Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		if (bitmap == null) {
			throw new ADServerException("invalid image");
		}
		return bitmap;
	}
}
