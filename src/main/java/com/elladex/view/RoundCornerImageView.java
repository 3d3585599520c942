/*
 * ImageView that clips its drawing to a rounded rectangle the size of the view. init sets both
 * radii to 5 dp. The setters change a radius and invalidate, so onDraw rebuilds the clip path on
 * the next frame.
 */
package com.elladex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * ImageView drawn with rounded corners; roundWidth and roundHeight are the x and y radii in
 * pixels (5dp by default).
 */
public class RoundCornerImageView extends ImageView {

	private int roundWidth;
	private int roundHeight;
	/**
	 * Reused across frames and reset before each use, so onDraw allocates nothing.
	 */
	private final Path path = new Path();
	private final RectF rect = new RectF();

	public RoundCornerImageView(Context context) {
		super(context);
		init();
	}

	public RoundCornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RoundCornerImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// For example, density 3 gives 15 px for both radii; the cast drops any fraction.
		roundWidth = roundHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
				getResources().getDisplayMetrics());
	}

	public void setRoundWidth(int roundWidth) {
		this.roundWidth = roundWidth;
		invalidate();
	}

	public void setRoundHeight(int roundHeight) {
		this.roundHeight = roundHeight;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The image is drawn unclipped only when both radii are zero or less.
		if (roundWidth <= 0 && roundHeight <= 0) {
			super.onDraw(canvas);
			return;
		}
		rect.set(0, 0, getWidth(), getHeight());
		path.reset();
		path.addRoundRect(rect, roundWidth, roundHeight, Path.Direction.CW);
		// save and restore limit the clip to the image, so whatever the View draws after onDraw is
		// not cut.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
