// Stand-in for afinal's FinalBitmap (locally extended copy of the library): loads images into views through universal-image-loader.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

import java.io.File;
import java.util.List;

public class FinalBitmap {

	/**
	 * Told how a download goes: callBack(status, total, current) with status STATUS_LOADING while
	 * bytes arrive, STATUS_DONE or STATUS_FAILED at the end; then setResponseBitmap(bitmap) once
	 * the image has loaded. Both run on the main thread.
	 */
	public interface DownLoadBitmapCallBack {
		int STATUS_LOADING = 0;
		int STATUS_DONE = 1;
		int STATUS_FAILED = -1;

		void callBack(int status, int totalCount, int currentCount);

		void setResponseBitmap(Bitmap bitmap);
	}

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private final Context context;
	private final ImageLoader loader = ImageLoader.getInstance();

	private FinalBitmap(Context context, int threadSize) {
		this.context = context.getApplicationContext();
		synchronized (ImageLoader.class) {
			if (!loader.isInited()) {
				loader.init(new ImageLoaderConfiguration.Builder(this.context).threadPoolSize(threadSize).build());
			}
		}
	}

	/**
	 * Every call makes a new FinalBitmap, unlike afinal, whose create(Context) keeps and returns
	 * one shared instance; here all instances still share the single ImageLoader of
	 * universal-image-loader.
	 */
	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context, 3);
	}

	public static FinalBitmap create(Context context, int threadSize) {
		return new FinalBitmap(context, threadSize);
	}

	public void display(View view, String uri, DownLoadBitmapCallBack callBack) {
		display(view, uri, null, callBack);
	}

	/**
	 * Shows the image at uri in the view (an ImageView gets it as its image, any other view as its
	 * background). Downloaded images are kept in memory and on disc. May be called on any thread.
	 */
	public void display(final View view, final String uri, BitmapDisplayConfig config,
			final DownLoadBitmapCallBack callBack) {
		if (view == null) {
			return;
		}
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
		if (config != null) {
			if (config.getLoadingBitmap() != null) {
				BitmapDrawable loading = new BitmapDrawable(context.getResources(), config.getLoadingBitmap());
				// The one loading bitmap also serves for a failed load and an empty uri, whereas
				// afinal takes a separate fail bitmap from its config.
				builder.showImageOnLoading(loading).showImageOnFail(loading).showImageForEmptyUri(loading);
			}
			builder.imageScaleType(config.isNeverCalculate() ? ImageScaleType.NONE : ImageScaleType.IN_SAMPLE_POWER_OF_2);
			if (config.getAnimationType() == BitmapDisplayConfig.ANIMATION_FADE_IN) {
				builder.displayer(new FadeInBitmapDisplayer(300));
			}
		}
		final DisplayImageOptions options = builder.build();
		final SimpleImageLoadingListener listener = new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View v, Bitmap bitmap) {
				if (!(view instanceof ImageView)) {
					view.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
				}
				if (callBack != null) {
					callBack.callBack(DownLoadBitmapCallBack.STATUS_DONE, 1, 1);
					callBack.setResponseBitmap(bitmap);
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View v, FailReason failReason) {
				if (callBack != null) {
					callBack.callBack(DownLoadBitmapCallBack.STATUS_FAILED, 0, 0);
				}
			}
		};
		final ImageLoadingProgressListener progress = callBack == null ? null : new ImageLoadingProgressListener() {
			@Override
			public void onProgressUpdate(String imageUri, View v, int current, int total) {
				callBack.callBack(DownLoadBitmapCallBack.STATUS_LOADING, total, current);
			}
		};
		Runnable task = new Runnable() {
			@Override
			public void run() {
				if (view instanceof ImageView) {
					loader.displayImage(uri, (ImageView) view, options, listener, progress);
				} else {
					loader.loadImage(uri, null, options, listener, progress);
				}
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			task.run();
		} else {
			MAIN.post(task);
		}
	}

	/** The image of uri from the memory cache or, failing that, decoded from the disc cache; null if neither has it. */
	public Bitmap getBitmapFromCache(String uri) {
		List<Bitmap> inMemory = MemoryCacheUtils.findCachedBitmapsForImageUri(uri, loader.getMemoryCache());
		if (!inMemory.isEmpty()) {
			return inMemory.get(0);
		}
		File file = DiskCacheUtils.findInCache(uri, loader.getDiskCache());
		return file == null ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	/** Empties the memory cache at once and the disc cache on a background thread. */
	public void clearCache() {
		loader.clearMemoryCache();
		new Thread() {
			@Override
			public void run() {
				loader.clearDiskCache();
			}
		}.start();
	}
}
