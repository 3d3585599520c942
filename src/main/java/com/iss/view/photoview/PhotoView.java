/*
 * ImageView that hands zooming and panning to a PhotoViewAttacher made in its constructor, and
 * asks the attacher to refit whenever the image or the view size changes.
 */
package com.iss.view.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * ImageView that can be zoomed and dragged; see {@link PhotoViewAttacher}.
 */
public class PhotoView extends ImageView {

	private PhotoViewAttacher attacher;

	public PhotoView(Context context) {
		super(context);
		attacher = new PhotoViewAttacher(this);
	}

	public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
		attacher.setOnViewTapListener(listener);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Null while the ImageView constructor runs.
		if (attacher != null) {
			attacher.update();
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		if (attacher != null) {
			attacher.update();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// No null guard is needed here, since size changes only come after the constructor. This
		// refit makes an image set before layout fit once the view has a size, because update()
		// skips a zero-sized view.
		attacher.update();
	}
}
