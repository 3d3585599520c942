/*
 * Callbacks for one image load, which ImageLoader relays from the library's own listener; a
 * failure arrives with a FailReason holding only the cause.
 */
package com.iss.imageloader.core.assist;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Listener for the steps of one image load.
 */
public interface ImageLoadingListener {

	void onLoadingStarted(String imageUri, View view);

	void onLoadingFailed(String imageUri, View view, FailReason failReason);

	void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

	void onLoadingCancelled(String imageUri, View view);
}
