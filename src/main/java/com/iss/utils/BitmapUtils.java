/*
 * Decodes a drawable resource from its raw stream into a 16-bit bitmap.
 */
package com.iss.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap helpers.
 */
public class BitmapUtils {

	/**
	 * Decodes a drawable resource with 2 bytes per pixel (RGB_565) and purgeable pixels, which
	 * uses less memory than BitmapFactory.decodeResource. Returns null if it cannot be decoded.
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// For example, a 1000x1000 image then takes about 2 MB instead of the 4 MB of ARGB_8888.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}
}
