/*
 * Custom view that draws spending as a share of a budget: a bar filled to payout / budget and a
 * flag showing the truncated percentage. initialize stores both values and schedules a redraw, and
 * onDraw reads them together with the width and height set by onMeasure. Spending over the budget,
 * or any spending against a zero budget, draws the whole bar red unless the XML attribute turned
 * that off. A zero budget with spending shows a separate image near the right edge instead of a
 * percentage.
 */
package com.elladex.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.elladex.R;

public class SimpleBudgetBarView extends View {

	private boolean overbalanceColorRed = true;// 如果超出预算，进度条是否变成红色

	private int mBudget = 0;
	private int mPayout = 0;
	/*
	 * ＝＝=================== 底层的背景蓝 ＝＝=================== 进度根据进度(步数)而变化。这个蓝跟步数没关
	 * ＝＝=================== 超过预算，就变成红色 ＝＝=================== 上面的条形中的进度，改变的是偏移
	 */
	private Bitmap bgBarBitMap;
	private Bitmap blueBarBitMap; // 蓝色的点点
	private Bitmap blueBarLeftMap; // 蓝色的点点的左边圆圈
	private Bitmap redBarBitMap; // 红色的点点
	private Bitmap barFlagBitMap;
	private Bitmap noBudgetBitMap; //没有预算的时候显示的图片

	private int width, height;

	private Matrix bgMatrix;
	private Matrix blueMatrix; // 背景蓝的
	private Matrix blueLeftMatrix;
	private Matrix flagMatrix;

	private Paint defaultTextPaint;
	private Paint redTextPaint;

	public SimpleBudgetBarView(Context context) {
		super(context);
		this.initView(context);
	}

	public SimpleBudgetBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initFieldWithAttrs(context, attrs);
		this.initView(context);
	}

	public SimpleBudgetBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initFieldWithAttrs(context, attrs);
		this.initView(context);
	}

	public void initialize(int budget, int payout) {
		mBudget = budget;
		mPayout = payout;
		postInvalidate();
	}

	private void initView(Context context) {
		// 根据不同颜色的进度条，有不同的图片
		bgBarBitMap = BitmapFactory.decodeResource(getResources(), R.drawable.bar_bg);
		blueBarBitMap = BitmapFactory.decodeResource(getResources(), R.drawable.bar_blue);
		blueBarLeftMap = BitmapFactory.decodeResource(getResources(),R.drawable.bar_blue_left);
		redBarBitMap = BitmapFactory.decodeResource(getResources(), R.drawable.bar_red);
		barFlagBitMap = BitmapFactory.decodeResource(getResources(), R.drawable.bar_flag);
		noBudgetBitMap = BitmapFactory.decodeResource(getResources(),R.drawable.no_map_icon);

		bgMatrix = new Matrix();
		blueMatrix = new Matrix();
		blueLeftMatrix = new Matrix();
		flagMatrix = new Matrix();

		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int scr_width = dm.widthPixels;
		int scr_height = dm.heightPixels;

		float size = ((float) scr_width / 320) * 10;

		defaultTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		defaultTextPaint.setColor(Color.rgb(110, 120, 130));
		redTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		redTextPaint.setColor(Color.rgb(221, 73, 61));
		defaultTextPaint.setTextSize(size);
		redTextPaint.setTextSize(size);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		bgMatrix.setScale((float) width / bgBarBitMap.getWidth(), 7f * height / 11f / bgBarBitMap.getHeight());
		bgMatrix.postTranslate(0, height * 2 / 11);
		canvas.drawBitmap(bgBarBitMap, bgMatrix, null);

		blueMatrix.setScale((float) width / blueBarBitMap.getWidth(), 7f * height / 11f / blueBarBitMap.getHeight());
        // The left cap keeps its own width and takes only the bar's vertical scale.
        blueLeftMatrix.setScale(1,7f * height / 11f / blueBarBitMap.getHeight());
		// 如果大于预算，或者没有预算却有支出
		if (mPayout > mBudget || (mBudget == 0 && mPayout != 0)) {
			blueMatrix.postTranslate(0, height * 2 / 11);
			canvas.drawBitmap(overbalanceColorRed ? redBarBitMap : blueBarBitMap, blueMatrix, null);
		} else {
			// Budget 3000, payout 1000 and width 300 shift the bar left by 200, showing 100 px.
			blueMatrix.postTranslate(-width * (1 - (float)mPayout / mBudget), height * 2 / 11);
			canvas.drawBitmap(blueBarBitMap, blueMatrix, null);
            // The left cap is drawn only once something has been spent.
            if(mPayout != 0){
                blueLeftMatrix.postTranslate(0,height * 2 / 11);
                canvas.drawBitmap(blueBarLeftMap,blueLeftMatrix,null);
            }
		}

		// The flag is scaled to 1.3 times half the view height, so it stands 0.65 of the view
		// tall.
		float flag_scale = 1.3f * (height * 1f / 2) / barFlagBitMap.getHeight();
		flagMatrix.setScale(0.6f, flag_scale);
		
		String flagStr = "";
        if(mBudget == 0 && mPayout != 0)
            flagMatrix.setScale(0.7f,flag_scale);

		if(mBudget == 0){
			flagStr = "0%";
		} else {
			// The int cast truncates: payout 1000 of 3000 shows "33%" and 4500 of 3000 shows
			// "150%"; a zero budget takes the "0%" branch, so this division never sees a zero
			// budget.
			flagStr = (int)(mPayout * 100.f / mBudget) + "%";
		}

		if(mBudget == 0 && mPayout != 0){
			// Only the no-budget image is drawn here, with no text, shifted to the width minus
			// half the flag bitmap width minus 5.
			flagMatrix.postTranslate(width - barFlagBitMap.getWidth() / 2 - 5,
					0);
			canvas.drawBitmap(noBudgetBitMap, flagMatrix, null);

		} else if (mPayout > mBudget) {
			// Over budget, the flag and its red text sit at the width minus half a flag width
			// minus 13 pixels.
			flagMatrix.postTranslate(width - barFlagBitMap.getWidth() / 2 - 13,
					0);
			canvas.drawBitmap(barFlagBitMap, flagMatrix, null);

			canvas.drawText(flagStr,
					width - barFlagBitMap.getWidth() / 2 - 13
							+ barFlagBitMap.getWidth() * 0.1f,
					barFlagBitMap.getHeight() * flag_scale * 0.6f, redTextPaint);
		} else {
			float flag_step = 0f;
			
			// 进度对应的长度不足flag宽度的一半时，flag显示在最左边
			if (width * ((float)mPayout / mBudget) < barFlagBitMap.getWidth() / 2 || (mBudget == 0 || mPayout == 0)) {
				flagMatrix.postTranslate(0,0);
			} else {
				// Centres the flag on the end of the fill, 10 px further left: width 300, a 60 px
				// flag and 50% give 150 - 30 - 10 = 110.
				flag_step = (float)mPayout / mBudget * width - barFlagBitMap.getWidth() / 2 - 10;
				flagMatrix.postTranslate(flag_step, 0);
			}

			canvas.drawBitmap(barFlagBitMap, flagMatrix, null);

			// flag_step stays 0 when the flag is pinned left, so in both cases the text starts 10%
			// into the flag.
			canvas.drawText(flagStr, flag_step + barFlagBitMap.getWidth()
                    * 0.1f, barFlagBitMap.getHeight() * flag_scale * 0.6f,
					defaultTextPaint);
		}
		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		width = measure(widthMeasureSpec);
		height = measure(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	private int measure(int measureSpec) {
		// 把measureSpec里面的mode 和 size提取出来
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		// Unspecified mode yields 200 px; EXACTLY and AT_MOST both take the given size.
		int result = 200;
		if (specMode == MeasureSpec.UNSPECIFIED) {
			result = 200;
		} else {
			result = specSize;
		}
		return result;
	}

	private void initFieldWithAttrs(Context context, AttributeSet attrs) {
		// 通过 obtainStyledAttributes 读取自定义属性
		TypedArray attrArray = context.obtainStyledAttributes(attrs, R.styleable.BudgetBarView);
		// Shares the BudgetBarView styleable, reading index 0 with default true; the one-argument
		// constructor skips this and keeps true.
		overbalanceColorRed = attrArray.getBoolean(0, true);
		System.out.println("boolean is " + overbalanceColorRed);
		attrArray.recycle();
	}
}
