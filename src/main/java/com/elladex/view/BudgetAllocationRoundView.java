package com.elladex.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.elladex.R;
import com.elladex.db.DBConstant;

/**
 * 预算分配饼状图
 */
public class BudgetAllocationRoundView extends View {

	private Paint colorPaint;
	private Paint bigRoundPaint;
	private Paint textRoundPaint;
	private RectF colorRectF;

	private Resources res;

	private int px, py;

	/**
	 * colors and allocations are paired by index and must have the same length.
	 */
	private int[] colors = { R.color.budget_shi_gong, R.color.budget_jian_cai,
			R.color.budget_jia_ju, R.color.budget_jia_dian,
			R.color.budget_ruan_zhuang };
	/**
	 * Ratios become whole percentages by truncation: 0.355 gives 35. A total under 100 leaves an
	 * empty gap before the top.
	 */
	private int[] allocations = { (int)(DBConstant.DEFAULT_BUDGET_RATIO[0] * 100),
			(int)(DBConstant.DEFAULT_BUDGET_RATIO[1] * 100),
			(int)(DBConstant.DEFAULT_BUDGET_RATIO[2] * 100),
			(int)(DBConstant.DEFAULT_BUDGET_RATIO[3] * 100),
			(int)(DBConstant.DEFAULT_BUDGET_RATIO[4] * 100) };

	public BudgetAllocationRoundView(Context context) {
		super(context);
		initView(context);
	}

	public BudgetAllocationRoundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public BudgetAllocationRoundView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context ctx) {
		res = getResources();
		colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		colorPaint.setStyle(Paint.Style.FILL);
		bigRoundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		bigRoundPaint.setStyle(Paint.Style.FILL);
		bigRoundPaint.setColor(Color.rgb(251, 251, 251));
		colorRectF = new RectF();
		textRoundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textRoundPaint.setColor(Color.rgb(111, 111, 111));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int r = Math.min(px, py);
		// The slices are inset 10 px from the background circle on every side.
		colorRectF.set(px - r + 10, py - r + 10, px + r - 10, py + r - 10);
		canvas.drawCircle(px, py, r, bigRoundPaint);
		// At -90 degrees the first slice starts at the top and the slices run clockwise.
		int start = -90;
		for (int i = 0; i < colors.length; i++) {
			colorPaint.setColor(res.getColor(colors[i]));
			// A zero share draws nothing and does not advance start.
			if (allocations[i] != 0) {
				// Each sweep is 1.5 degrees short of its step, which leaves a thin gap. For
				// example, 30 sweeps 106.5 degrees and advances start by 108.
				canvas.drawArc(colorRectF, start, allocations[i] * 360 / 100 - 1.5f,
						true, colorPaint);
				start += allocations[i] * 360 / 100;
			}
		}
		// A circle of 2/3 radius covers the centre and turns the pie into a ring.
		canvas.drawCircle(px, py, 2 * r / 3, bigRoundPaint);
		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measuredWidth = measure(widthMeasureSpec);
		int measuredHeight = measure(heightMeasureSpec);
		// The centre comes from the squared size: 400 by 300 gives a 300 px square view centred
		// at (150, 150).
		int d = Math.min(measuredWidth, measuredHeight);
		px = d / 2;
		py = d / 2;
		setMeasuredDimension(d, d);
	}

	/**
	 * Determines the size of this view along one dimension
	 * 
	 * @param measureSpec
	 *            A measureSpec packed into an int
	 * @return The size of the view, honoring constraints from measureSpec
	 */
	private int measure(int measureSpec) {
		int result = 0;

		// Decode the measurement specifications.
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		// UNSPECIFIED gives 200. AT_MOST and EXACTLY both return the full spec size.
		if (specMode == MeasureSpec.UNSPECIFIED) {
			// Return a default size of 200 if no bounds are specified.
			result = 200;
		} else {
			// As you want to fill the available space
			// always return the full available bounds.
			result = specSize;
		}
		return result;
	}

}
