/*
 * Renders a View into a bitmap and compresses it to JPEG bytes, using one lazily created shared
 * instance.
 */
package com.elladex.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ScrollView;

import java.io.ByteArrayOutputStream;

/**
 * 把 View 画成 JPEG 字节，供分享使用
 */
public class GetViewBackGroundUtils {

	private static GetViewBackGroundUtils instance;

	private GetViewBackGroundUtils() {
	}

	public static synchronized GetViewBackGroundUtils getInstance() {
		if (instance == null) {
			instance = new GetViewBackGroundUtils();
		}
		return instance;
	}

	/**
	 * ScrollView 画出其全部内容，其它 View 画出当前大小；View 尚未布局（宽或高为 0）时返回 null
	 */
	public byte[] convertViewToByte(View view) {
		int width = view.getWidth();
		int height = view.getHeight();
		// A ScrollView is only as tall as its window, so the first child's height is used to
		// capture all the content. For example, width 720 with a 3000 px child gives a 720x3000
		// bitmap, about 4.3 MB.
		if (view instanceof ScrollView && ((ScrollView) view).getChildCount() > 0) {
			height = ((ScrollView) view).getChildAt(0).getHeight();
		}
		if (width <= 0 || height <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		// RGB_565 has no alpha, so transparent areas would come out black; white is painted first.
		canvas.drawColor(Color.WHITE);
		view.draw(canvas);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		// The pixels are not needed once they are compressed into out.
		bitmap.recycle();
		return out.toByteArray();
	}
}
