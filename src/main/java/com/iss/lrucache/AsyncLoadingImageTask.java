/*
 * Wraps a FinalBitmap loader so callers can load a URL into an ImageView, with an optional
 * placeholder resource, a fixed-size flag and a completion callback. init must run first: it
 * stores the Context in a static field, and the constructor creates the loader only when that
 * Context is set. Every execute overload funnels into doExecute. doExecute chooses between the
 * shared static display config and the loader's own default display. The config and the map of
 * decoded placeholders are static, so all instances share them.
 */
package com.iss.lrucache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;
import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

public class AsyncLoadingImageTask {
    
    /**
     * Set by init to a path relative to storage; for package "a.b" it becomes
     * "/Android/data/a.b/files/".
     */
    public static String filePath = null;
    private final int THREAD_SIZE = 7;

    private FinalBitmap mFinalBitmap;

    public AsyncLoadingImageTask() {
	// If init has not run yet, the loader stays null and every later display request is silently
	// skipped.
	if (context != null) {
	    mFinalBitmap = FinalBitmap.create(context, THREAD_SIZE);
	}
	// Created once and reused by all instances; the loading bitmap and neverCalculate flag set in
	// doExecute overwrite whatever an earlier call left here.
	if (config == null) {
	    config = new BitmapDisplayConfig();
	    config.setAnimationType(1);
	}
        
        if(bitmapMap == null){
            bitmapMap = new HashMap<String, Bitmap>();
        }
    }

    public static Context context;
    private static BitmapDisplayConfig config;
    private static HashMap<String, Bitmap> bitmapMap;

    /**
     * execute doing AsyncLoadingImageTask
     * 
     * @param imageView
     * @param url
     */
    public void execute(ImageView imageView, String url) {
        // -1 means no placeholder resource; with neverCalculate false this takes the plain display
        // path.
        doExecute(imageView, url, null, -1, false, null);
    }

    public void execute(ImageView imageView, String url, int defaultBitmap) {
        doExecute(imageView, url, null, defaultBitmap, false, null);
    }

    public void execute(ImageView imageView, String url, String tokenPath, int defaultBitmap) {
        doExecute(imageView, url, tokenPath, defaultBitmap, false, null);
    }
    
    public  Bitmap getLocalBitmapByUrl(String url){
        return mFinalBitmap.getBitmapFromCache(url);
    }

    public void execute(ImageView imageView, String url, int defaultBitmap, boolean neverCalculate) {
        doExecute(imageView, url, null, defaultBitmap, neverCalculate, null);
    }

    public void execute(ImageView imageView, String url, int defaultBitmap, boolean neverCalculate,
            FinalBitmap.DownLoadBitmapCallBack displayCallback) {
        doExecute(imageView, url, null, defaultBitmap, neverCalculate, displayCallback);
    }

    public void execute(ImageView imageView, String url, FinalBitmap.DownLoadBitmapCallBack displayCallback) {
        doExecute(imageView, url, null, -1, false, displayCallback);
    }

    /**
     * Resource ids are positive, so defaultBitmap > 0 is the test for whether a placeholder was
     * given.
     */
    private void doExecute(ImageView imageView, String url, String tokenPath, int defaultBitmap,
            boolean neverCalculate, FinalBitmap.DownLoadBitmapCallBack displayCallback) {

        // With a default image or a fixed size, load through the shared config; otherwise display directly
        if (defaultBitmap > 0 || neverCalculate) {
            if (defaultBitmap > 0) {
                if (imageView != null) {
                    // Shows the placeholder immediately, before the loader starts, so the view is
                    // not blank while the URL loads.
                    imageView.setImageResource(defaultBitmap);
                }
            }
            if(bitmapMap == null){
                bitmapMap = new HashMap<String, Bitmap>();
            }
            // Decoded placeholders are cached by resource id as a string, so each resource is
            // decoded from Context resources at most once across all instances.
            if(bitmapMap.get(defaultBitmap+"") == null){
                bitmapMap.put(String.valueOf(defaultBitmap),BitmapFactory.decodeResource(context.getResources(), defaultBitmap));
            }
            // Puts the cached placeholder into the shared config; the loader shows it while the
            // URL is loading.
            config.setLoadingBitmap(bitmapMap.get(String.valueOf(defaultBitmap)));
            config.setNeverCalculate(neverCalculate);
            if (mFinalBitmap != null) {
                mFinalBitmap.display(imageView, url, config, displayCallback);
            }
        } else {
            if (mFinalBitmap != null) {
                mFinalBitmap.display(imageView, url, displayCallback);
            }
        }
    }

    /**
     * Must be called before any instance is constructed, because the constructor reads the static
     * context.
     */
    public static void init(Context context) {

        AsyncLoadingImageTask.context = context;
        filePath = File.separator + "Android" + File.separator + "data" + File.separator
                + context.getPackageName() + File.separator + "files" + File.separator;

    }

}
