/*
 * Adds zoom and pan to an ImageView by switching it to matrix scaling and taking its touch events.
 * The image is drawn through baseMatrix, which fits it into the view, followed by suppMatrix,
 * which collects the user's pinches, double taps and drags. apply() combines the two into
 * drawMatrix, shifts the image so no gap opens at an edge, and sets the result on the view.
 * update() must run after the drawable or the view size changes, because it rebuilds baseMatrix
 * and drops the zoom.
 */
package com.iss.view.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Makes an ImageView zoomable: the image is fitted to the view, pinch or double tap zooms it (up
 * to MAX_SCALE), dragging moves a zoomed image, and a single tap is reported to the
 * {@link OnViewTapListener}.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

	private static final float MAX_SCALE = 3f;

	/** Told of a single tap on the view, with the tap position in view coordinates. */
	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}

	private final ImageView imageView;
	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	/**
	 * Scratch array reused by getScale to read matrix entries without allocating.
	 */
	private final float[] values = new float[9];
	private final GestureDetector gestureDetector;
	private final ScaleGestureDetector scaleDetector;
	private OnViewTapListener viewTapListener;

	public PhotoViewAttacher(ImageView view) {
		imageView = view;
		Context context = view.getContext();
		view.setScaleType(ImageView.ScaleType.MATRIX);
		view.setOnTouchListener(this);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true on down makes the detector go on to report the taps and scrolls
				// that follow.
				return true;
			}

			// Fires only once a second tap can no longer come, so a double tap never also reports
			// a single tap.
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (viewTapListener != null) {
					viewTapListener.onViewTap(imageView, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Anything above 1.01 counts as zoomed, allowing for float error. A double tap
				// then returns to the fitted size; otherwise it doubles the size around the tap
				// point.
				if (getScale() > 1.01f) {
					suppMatrix.reset();
				} else {
					suppMatrix.postScale(2f, 2f, e.getX(), e.getY());
				}
				apply();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// dx and dy are how far the finger moved since the last call, positive left and
				// up, so the image moves by their negatives.
				suppMatrix.postTranslate(-dx, -dy);
				apply();
				return true;
			}
		});
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				// Clamps each step so the total suppMatrix scale stays between 1 and MAX_SCALE.
				// For example, at scale 2.5 a factor of 1.5 is cut to 1.2, which gives 3.
				float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
				suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				apply();
				return true;
			}
		});
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		viewTapListener = listener;
	}

	/** Fits a new image (or the image into a new view size) and drops the zoom. */
	public void update() {
		Drawable d = imageView.getDrawable();
		int vw = imageView.getWidth(), vh = imageView.getHeight();
		// Without a drawable, a laid-out view and a positive intrinsic size there is nothing to
		// fit, so the old matrices stay as they are.
		if (d == null || vw == 0 || vh == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()), new RectF(0, 0, vw, vh),
				Matrix.ScaleToFit.CENTER);
		suppMatrix.reset();
		apply();
	}

	private float getScale() {
		suppMatrix.getValues(values);
		// This is the scale of the user zoom alone, where 1 means the fitted size. Reading
		// MSCALE_X works because these gestures never rotate.
		return values[Matrix.MSCALE_X];
	}

	/** Keeps the image inside the view (centred where it is smaller) and shows it. */
	private void apply() {
		Drawable d = imageView.getDrawable();
		if (d == null) {
			return;
		}
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		drawMatrix.mapRect(rect);
		float dx = shift(rect.left, rect.right, imageView.getWidth());
		float dy = shift(rect.top, rect.bottom, imageView.getHeight());
		// The correction is added to suppMatrix too, so the next gesture starts from the corrected
		// place.
		suppMatrix.postTranslate(dx, dy);
		drawMatrix.postTranslate(dx, dy);
		imageView.setImageMatrix(drawMatrix);
	}

	private static float shift(float start, float end, int size) {
		if (end - start <= size) {
			// An image no bigger than the view is centred. For example, start 50 and end 450 in a
			// 600 px view give 100 - 50 = 50, which moves the image to 100..500.
			return (size - (end - start)) / 2 - start;
		}
		// An image larger than the view has any gap closed. A gap at the start is closed by moving
		// the start back to 0, and a gap at the end by moving the end out to size; for example,
		// end 500 in 600 gives +100.
		if (start > 0) {
			return -start;
		}
		return end < size ? size - end : 0;
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		scaleDetector.onTouchEvent(ev);
		gestureDetector.onTouchEvent(ev);
		// A zoomed image keeps the gesture, so a parent pager does not turn the page.
		if (v.getParent() != null) {
			v.getParent().requestDisallowInterceptTouchEvent(getScale() > 1.01f || scaleDetector.isInProgress());
		}
		// Always returning true means the view consumes every touch, so the ImageView's own touch
		// handling never sees them.
		return true;
	}
}
