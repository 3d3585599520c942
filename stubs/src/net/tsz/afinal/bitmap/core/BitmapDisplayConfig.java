// Stand-in for afinal's BitmapDisplayConfig (locally extended copy of the library): how FinalBitmap shows an image.
package net.tsz.afinal.bitmap.core;

import android.graphics.Bitmap;

/**
 * Unlike afinal's class, it has no fail bitmap or target width and height to set.
 */
public class BitmapDisplayConfig {

	/** Animation type that fades the loaded image in. */
	public static final int ANIMATION_FADE_IN = 1;

	private int animationType;
	private Bitmap loadingBitmap;
	private boolean neverCalculate;

	public int getAnimationType() {
		return animationType;
	}

	public void setAnimationType(int animationType) {
		this.animationType = animationType;
	}

	public Bitmap getLoadingBitmap() {
		return loadingBitmap;
	}

	/** Shown in the view until the image has loaded. */
	public void setLoadingBitmap(Bitmap loadingBitmap) {
		this.loadingBitmap = loadingBitmap;
	}

	public boolean isNeverCalculate() {
		return neverCalculate;
	}

	/** true: the image is decoded at full size instead of being scaled down to the view. */
	public void setNeverCalculate(boolean neverCalculate) {
		this.neverCalculate = neverCalculate;
	}
}
