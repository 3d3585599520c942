/*
 * Sets the bitmap on the view only when the view has a parent, and returns null otherwise so
 * callers can tell nothing was shown.
 */
package com.iss.imageloader.core.display;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Just displays source {@link android.graphics.Bitmap}.
 * 
 */
public final class SimpleBitmapDisplayer implements BitmapDisplayer {

	@Override
	public Bitmap display(Bitmap bitmap, ImageView imageView) {
		if (imageView.getParent() == null) {
			bitmap = null;
		} else {
			imageView.setImageBitmap(bitmap);
		}
		return bitmap;
	}
}
