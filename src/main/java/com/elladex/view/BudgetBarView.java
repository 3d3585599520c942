/*
 * Custom view that draws a budget progress bar and a flag labelled with the current amount in
 * units of ten thousand. Progress is kept as steps, one per UNIT_MONEY: initialize sets the
 * full-bar step count, and increaseStep, reduceStep and setCurMoney move the amount and the steps
 * together. onDraw turns the step fraction into a leftward shift of a full-width bar image, using
 * the width and height stored by onMeasure. Above the full step count the bar is drawn whole, red
 * unless the XML attribute turned that off, and the flag is pinned right.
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
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.elladex.R;

public class BudgetBarView extends View {

	private boolean overbalanceColorRed = true;// 如果超出预算，进度条是否变成红色

	/**
	 * Money per step; a step moves both currentSteps and curMoney, so 3 steps equal 3000.
	 */
	public static final int UNIT_MONEY = 1000;
	private static final int FLAG_XOFFSET_CONST = 25;

	private float currentSteps = 0f;// 当前进度(步数)
	private float defaultMaxSteps = 0f;// 预算的默认最大值
	/**
	 * Equals 1 / defaultMaxSteps; until initialize runs it stays 0, which draws an empty bar with
	 * the flag at the left.
	 */
	private float stepUnit = 0f;// 每一步占整条的比例

	private int defualtMoney = 0;// 初始金额
	private float curMoney = 0f;

	/*
	 * ＝＝=================== 底层的背景蓝 ＝＝=================== 进度根据进度(步数)而变化。这个蓝跟步数没关
	 * ＝＝=================== 超过预算，就变成红色 ＝＝=================== 上面的条形中的进度，改变的是偏移
	 */
	private Bitmap bgBarBitMap;
	private Bitmap blueBarBitMap; // 蓝色的点点
	private Bitmap redBarBitMap; // 红色的点点
	private Bitmap barFlagBitMap;

	private int width, height;

	private Matrix bgMatrix;
	private Matrix blueMatrix; // 背景蓝的
	private Matrix flagMatrix;

	private Paint defaultTextPaint;
	private Paint redTextPaint;

	public BudgetBarView(Context context) {
		super(context);
		this.initView(context);
	}

	public BudgetBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initFieldWithAttrs(context, attrs);
		this.initView(context);
	}

	public BudgetBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initFieldWithAttrs(context, attrs);
		this.initView(context);
	}

	public void increaseStep() {
		currentSteps += 1f;
		curMoney += UNIT_MONEY;
		postInvalidate();
	}

	public void reduceStep() {
		currentSteps -= 1f;
		if (currentSteps < 0f)
			currentSteps = 0f;

		curMoney -= UNIT_MONEY;
		if (curMoney < 0f)
			curMoney = 0f;
		postInvalidate();
	}

	/**
	 * Converts the money change into fractional steps rather than whole ones: going from 5000 to
	 * 3500 removes 1.5 steps.
	 */
	public void setCurMoney(int money) {
		if (curMoney < money) { // 现在的money比旧的money大，进度相应增加
			currentSteps += (money - curMoney) * 1f / UNIT_MONEY;
		} else if (curMoney > money) {
			currentSteps -= (curMoney - money) * 1f / UNIT_MONEY;
		}
		curMoney = money;
		postInvalidate();
	}

	public void initialize(int moneySum) {
		defualtMoney = moneySum;

		// moneySum / UNIT_MONEY is integer division, so 5500 gives 5 steps; stepUnit is then 0.2
		// and the bar starts full at 5 steps.
		currentSteps = defaultMaxSteps = moneySum / UNIT_MONEY;
		stepUnit = 1f / defaultMaxSteps;
		curMoney = moneySum;

		postInvalidate();
	}

	private void initView(Context context) {
		// 根据不同颜色的进度条，有不同的图片
		bgBarBitMap = BitmapFactory.decodeResource(getResources(), R.drawable.bar_bg);
		blueBarBitMap = BitmapFactory.decodeResource(getResources(), R.drawable.bar_blue);
		redBarBitMap = BitmapFactory.decodeResource(getResources(), R.drawable.bar_red);
		barFlagBitMap = BitmapFactory.decodeResource(getResources(), R.drawable.bar_flag);

		bgMatrix = new Matrix();
		blueMatrix = new Matrix();
		flagMatrix = new Matrix();

		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int scr_width = dm.widthPixels;
		int scr_height = dm.heightPixels;

		// Text size scales with screen width: 10 at 320 px wide, 15 at 480 px.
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
		// Bar images are stretched to the full width and 7/11 of the view height, then moved down
		// by 2/11 of it.
		bgMatrix.setScale((float) width / bgBarBitMap.getWidth(), 7f * height / 11f / bgBarBitMap.getHeight());
		bgMatrix.postTranslate(0, height * 2 / 11);
		canvas.drawBitmap(bgBarBitMap, bgMatrix, null);

		blueMatrix.setScale((float) width / blueBarBitMap.getWidth(), 7f * height / 11f / blueBarBitMap.getHeight());

		// 如果大于预算
		if (currentSteps > defaultMaxSteps) {
			blueMatrix.postTranslate(0, height * 2 / 11);
			canvas.drawBitmap(overbalanceColorRed ? redBarBitMap : blueBarBitMap, blueMatrix, null);
		} else {
			// The full-width bar is shifted left by the unfilled part: width 300 at 3 of 5 steps
			// gives fraction 0.6 and a shift of -120, leaving 180 px visible.
			blueMatrix.postTranslate(-width * (1 - currentSteps * stepUnit), height * 2 / 11);
			canvas.drawBitmap(blueBarBitMap, blueMatrix, null);
		}

		// floatCut truncates to one decimal, so 123450 becomes "￥12.3万" (six characters) and 35000
		// becomes "￥3.5万" (five); six-character labels get a wider horizontal scale and more right
		// margin.
		String flagStr = "￥" + floatCut(curMoney / 10000, 1) + "万";

		float flag_scale = 7f * height / 11f / barFlagBitMap.getHeight();
		flagMatrix.setScale(flagStr.length() == 6 ? 0.95f : 0.8f, flag_scale);

		// flag 向右最多能移动的距离
		float f_flag_all = width - barFlagBitMap.getWidth();

		if (flagStr.length() == 6)
			f_flag_all = width - barFlagBitMap.getWidth() - (0.15f * barFlagBitMap.getWidth());// 6个字符时，右边多留出一些位置

		if (currentSteps > defaultMaxSteps) {
			flagMatrix.postTranslate(f_flag_all, 0);
			canvas.drawBitmap(barFlagBitMap, flagMatrix, null);
			canvas.drawText(flagStr, barFlagBitMap.getWidth() * 0.1f + f_flag_all, barFlagBitMap.getHeight() * flag_scale * 0.6f, redTextPaint);
		} else {
			float flag_step = 0f;
			// 如果当前进度对应的长度不足flag宽度的一半，就把flag显示在最左边
			if (width * currentSteps * stepUnit < barFlagBitMap.getWidth() / 2 + FLAG_XOFFSET_CONST || defaultMaxSteps == 0f && currentSteps == 0f) {
				flagMatrix.postTranslate(FLAG_XOFFSET_CONST, 0);
				flag_step = FLAG_XOFFSET_CONST;
			} else {
				float ff = (float) (barFlagBitMap.getWidth() / 2) / width;
				float flag_all = width - barFlagBitMap.getWidth();
				float ffff = width - barFlagBitMap.getWidth() / 2;
				// Maps the fill fraction beyond half a flag width onto the flag's travel range:
				// width 300 and a 60 px flag give ff 0.1, flag_all 240 and ffff 270, so fraction
				// 0.6 puts the flag at 0.5 * 300 / 270 * 240 ≈ 133.
				flag_step = (currentSteps * stepUnit - ff) * width / ffff * flag_all;

				if (flag_step >= f_flag_all)
					flag_step = f_flag_all; // 右边要看到全文本
				flagMatrix.postTranslate(flag_step, 0);
			}

			canvas.drawBitmap(barFlagBitMap, flagMatrix, null);
			// Text starts 10% of the flag width into the flag, with its baseline at 60% of the
			// scaled flag height.
			canvas.drawText(flagStr, flag_step + barFlagBitMap.getWidth() * 0.1f, barFlagBitMap.getHeight() * flag_scale * 0.6f, defaultTextPaint);
		}
		super.onDraw(canvas);
	}

	/**
	 * Truncates toward zero to num decimals by scaling and casting: floatCut(3.47, 1) gives 34.7,
	 * then 34, then 3.4.
	 */
	private float floatCut(float x, int num) {
		int d = (int) Math.pow(10, num);
		x *= d;
		int xx = (int) x;
		return (float) xx / d;
	}

	/**
	 * Measures bounds with a fresh TextPaint at its default size, not with the view's text paints.
	 */
	private float getTextWidth(String str) {
		TextPaint paint;
		Rect rect;
		paint = new TextPaint();
		rect = new Rect();
		paint.getTextBounds(str, 0, str.length(), rect);
		return (float) rect.width();
	}

	@Deprecated
	private float getExtraTextWidth(float f) {
		return f - getTextWidth("￥0.1万");
	}

	@Deprecated
	private float getExtraTextWidth(String s) {
		return getTextWidth(s) - getTextWidth("￥0.1万");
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
		// Unspecified mode yields 200 px; EXACTLY and AT_MOST both take the given size as is.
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
		// Reads index 0 of the BudgetBarView styleable, defaulting to true; only the attribute
		// constructors call this, so the one-argument constructor keeps the field's initial true.
		overbalanceColorRed = attrArray.getBoolean(0, true);
		System.out.println("boolean is " + overbalanceColorRed);
		attrArray.recycle();
	}
}
