package com.iss.imageloader.core.display;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Puts a loaded bitmap into an image view.
 */
public interface BitmapDisplayer {

	/** Returns the bitmap that is shown, or null when nothing was shown. */
	Bitmap display(Bitmap bitmap, ImageView imageView);
}
