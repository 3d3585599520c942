/*
 * Lazily created singleton over universal-image-loader that configures the library on first use,
 * so callers never call init themselves. displayImage first makes sure of setup using the image
 * view's context. It then unwraps this package's options and adapts this package's listener to the
 * library's listener type. The cache accessor and stop/clear either set the library up or skip
 * their work while no configuration exists.
 */
package com.iss.imageloader.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.iss.imageloader.core.assist.FailReason;
import com.iss.imageloader.core.assist.ImageLoadingListener;
import com.iss.lrucache.AsyncLoadingImageTask;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Singleton image loader. The loading, the memory cache and the disc cache are done by
 * universal-image-loader, which is set up with its default configuration on first use.
 */
public class ImageLoader extends com.nostra13.universalimageloader.core.ImageLoader {

	/**
	 * volatile lets the double-checked locking in getInstance hand a fully built object to every
	 * thread.
	 */
	private volatile static ImageLoader instance;

	public static ImageLoader getInstance() {
		if (instance == null) {
			// The second null check inside the lock stops two threads that both saw null from
			// creating two instances.
			synchronized (ImageLoader.class) {
				if (instance == null) {
					instance = new ImageLoader();
				}
			}
		}
		return instance;
	}

	protected ImageLoader() {
	}

	/**
	 * Sets up the loader with the application context of the given context, or with the context
	 * given to AsyncLoadingImageTask.init() when none is given. Returns whether it is set up.
	 */
	private synchronized boolean ensureInited(Context context) {
		// Synchronized, so two threads cannot both find the loader unset and configure it twice.
		if (!isInited()) {
			if (context == null) {
				context = AsyncLoadingImageTask.context;
			}
			if (context != null) {
				// The application context is used so the library does not hold on to an Activity.
				init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
			}
		}
		return isInited();
	}

	public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
		displayImage(uri, imageView, options, (ImageLoadingListener) null);
	}

	public void displayImage(String uri, ImageView imageView, DisplayImageOptions options,
			final ImageLoadingListener listener) {
		ensureInited(imageView.getContext());
		// Null options or a null listener are passed through as null. Otherwise the listener is
		// wrapped so every callback reaches it, and each failure is passed on as a new FailReason
		// holding only the library's cause.
		displayImage(uri, imageView, options == null ? null : options.options, listener == null ? null
				: new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						listener.onLoadingStarted(imageUri, view);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							com.nostra13.universalimageloader.core.assist.FailReason failReason) {
						listener.onLoadingFailed(imageUri, view, new FailReason(failReason.getCause()));
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						listener.onLoadingComplete(imageUri, view, loadedImage);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						listener.onLoadingCancelled(imageUri, view);
					}
				});
	}

	/** The disc cache; get(uri) gives the file an image is (or would be) cached in. */
	@Override
	public DiskCache getDiscCache() {
		// No view is at hand here, so setup can only use the static context of
		// AsyncLoadingImageTask.
		ensureInited(null);
		return super.getDiskCache();
	}

	@Override
	public void clearMemoryCache() {
		// Before setup there is nothing to clear or stop, so these calls do nothing instead of
		// reaching the library.
		if (isInited()) {
			super.clearMemoryCache();
		}
	}

	@Override
	public void stop() {
		if (isInited()) {
			super.stop();
		}
	}
}
