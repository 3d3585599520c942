/*
 * Draws a rounded track over the padded area and, when ratio is above 0, a second rounded rect in
 * the fill colour from the left edge. setRatio clamps the value and invalidates, so the next
 * onDraw picks it up.
 */
package com.elladex.tools.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal bar showing a share of a budget: a grey track filled from the left to ratio of its
 * width. The ratio is clamped to 0..1; NaN (a zero total) shows as 0.
 */
public class RatioView extends View {

	private float ratio;
	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public RatioView(Context context) {
		super(context);
		init();
	}

	public RatioView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RatioView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		trackPaint.setColor(0xFFE5E5E5);
		fillPaint.setColor(0xFF3FA9F5);
	}

	public void setRatio(float ratio) {
		// Example: setRatio(1.3) stores 1, and setRatio(-2) stores 0.
		if (Float.isNaN(ratio) || ratio < 0)
			ratio = 0;
		if (ratio > 1)
			ratio = 1;
		this.ratio = ratio;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float left = getPaddingLeft(), top = getPaddingTop();
		float right = getWidth() - getPaddingRight(), bottom = getHeight() - getPaddingBottom();
		// The corner radius is half the inner height, so both ends are fully rounded.
		float r = (bottom - top) / 2;
		rect.set(left, top, right, bottom);
		canvas.drawRoundRect(rect, r, r, trackPaint);
		if (ratio > 0) {
			// Example: width 200, no padding and ratio 0.25 put the fill's right edge at 50.
			rect.set(left, top, left + (right - left) * ratio, bottom);
			canvas.drawRoundRect(rect, r, r, fillPaint);
		}
	}
}
