/*
 * Hands this package's ImageLoader, itself a universal-image-loader ImageLoader, to the library's
 * pause-on-scroll listener, which does all of the pausing, resuming and forwarding.
 */
package com.iss.imageloader.core.assist;

import android.widget.AbsListView.OnScrollListener;

import com.iss.imageloader.core.ImageLoader;

/**
 * Pauses the image loader while a list scrolls or flings (as the flags say) and resumes it when
 * the list stops; scroll events are passed on to the given listener, which may be null.
 */
public class PauseOnScrollListener extends com.nostra13.universalimageloader.core.listener.PauseOnScrollListener {

	public PauseOnScrollListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling,
			OnScrollListener customListener) {
		super(imageLoader, pauseOnScroll, pauseOnFling, customListener);
	}
}
