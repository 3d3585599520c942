/*
 * Provides a reusable title bar: it inflates a title layout, keeps references to its parts and
 * adds it filling this LinearLayout. Setters switch parts on and off: the back button, two
 * function buttons and a done frame on the right, a city selector, and a two-button segment that
 * takes the title text's place. The segment recolors its two labels on each check change and
 * forwards it to OnTitleCheckChangeListener. All setters use the references found in initView, so
 * both constructors call it before anything else.
 */
package com.lanbelia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elladex.R;

public class TitleLayout extends LinearLayout {

	/**
	 * Label color of the checked segment button.
	 */
	private static final int SAGMENT_COLOR_CHECKED = 0xffffffff;

	/**
	 * Label color of the unchecked segment button.
	 */
	private static final int SAGMENT_COLOR_NORMAL = 0xffd39653;

	private RelativeLayout titleLayout;

	// back button
	private ImageView imavBack;

	// title text
	private TextView tvTitleName;

	private TextView tvFunc1;

	private TextView tvFunc2;

	private LinearLayout citySelectLayout;

	/**
	 * Container of the first right-hand function text; hiding the frame hides the function.
	 */
	private View frameRightFunc1;

	private View frameRightFunc2;

	/**
	 * Done frame; showDoneButton shows it in place of the two function frames.
	 */
	private View frameRightFunc3_Done;

	private TextView tvPlace;

	private ImageView imgCitySelection;

	private RadioGroup radioGroup = null;
	private RadioButton radioButtonLeft = null;
	private RadioButton radioButtonRight = null;

	public TitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public TitleLayout(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		// Inflated with a null root and then added with MATCH_PARENT params, so the bar fills this
		// view whatever the layout root declares.
		titleLayout = (RelativeLayout) inflate(context, R.layout.title_layout,
				null);
		citySelectLayout = (LinearLayout) titleLayout
				.findViewById(R.id.city_linear);
		imavBack = (ImageView) titleLayout.findViewById(R.id.imavBack);
		tvTitleName = (TextView) titleLayout.findViewById(R.id.tvTitleName);
		tvFunc1 = (TextView) titleLayout.findViewById(R.id.tvRightFunc1);
		tvFunc2 = (TextView) titleLayout.findViewById(R.id.tvRightFunc2);
		frameRightFunc1 = titleLayout.findViewById(R.id.frame1);
		frameRightFunc2 = titleLayout.findViewById(R.id.frame2);
		frameRightFunc3_Done = titleLayout.findViewById(R.id.frame3);
		tvPlace = (TextView) titleLayout.findViewById(R.id.place_tv);

		imgCitySelection = (ImageView) titleLayout
				.findViewById(R.id.city_selection_iv);

		radioGroup = (RadioGroup) titleLayout
				.findViewById(R.id.topBarRadioGroup);
		radioButtonRight = (RadioButton) titleLayout
				.findViewById(R.id.rdioRight);
		radioButtonLeft = (RadioButton) titleLayout.findViewById(R.id.rdioLeft);
		this.addView(titleLayout, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setBackBtnShow(boolean isShow) {
		if (isShow) {
			imavBack.setVisibility(View.VISIBLE);
		} else {
			imavBack.setVisibility(View.GONE);
		}
	}

	public void showDoneButton(boolean b) {
		// true hides both function frames and shows the done frame; false does the reverse.
		frameRightFunc1.setVisibility(b ? View.GONE : View.VISIBLE);
		frameRightFunc2.setVisibility(b ? View.GONE : View.VISIBLE);
		frameRightFunc3_Done.setVisibility(b ? View.VISIBLE : View.GONE);
	}

	/**
	 * Leaves the done frame's visibility unchanged.
	 */
	public void setFuncShow(boolean isFunc1Show, boolean isFunc2Show) {
		frameRightFunc1.setVisibility(isFunc1Show ? View.VISIBLE : View.GONE);
		frameRightFunc2.setVisibility(isFunc2Show ? View.VISIBLE : View.GONE);
	}

	public void setTitleName(int resId) {
		tvTitleName.setText(resId);
	}

	public void setTitleName(String s) {
		tvTitleName.setText(s);
	}

	public void leftCheck() {
		// Checking the left button fires the group's listener, if one is set, with the left id.
		radioButtonLeft.setChecked(true);
	}

	public boolean isRightChecked() {
		return radioButtonRight.isChecked();
	}

	public boolean isLeftChecked() {
		return radioButtonLeft.isChecked();
	}

	public void showRadioGroup(String left, String right,
			final OnTitleCheckChangeListener listener) {
		// Hides the title text and shows the segment, which takes its place.
		hideTitleName();
		showRadioGroup();
		radioButtonLeft.setText(left);
		radioButtonRight.setText(right);
		// Starts with left-checked colors but does not check either button itself.
		setRadioButtonTextCheckColor(true);
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// With a null listener the colors do not follow the selection either,
						// because recoloring happens only inside this check.
						if (listener != null) {
							if (checkedId == radioButtonLeft.getId()) {
								setRadioButtonTextCheckColor(true);
								listener.onLeftChecked();
							} else if (checkedId == radioButtonRight.getId()) {
								setRadioButtonTextCheckColor(false);
								listener.onRightChecked();
							}
						}
					}
				});
	}

	private void setRadioButtonTextCheckColor(boolean isLeft) {
		// Colors the two buttons oppositely: true gives the left label the checked color and the
		// right the normal one.
		radioButtonLeft.setTextColor(isLeft ? SAGMENT_COLOR_CHECKED
				: SAGMENT_COLOR_NORMAL);
		radioButtonRight.setTextColor(!isLeft ? SAGMENT_COLOR_CHECKED
				: SAGMENT_COLOR_NORMAL);
	}

	private void showRadioGroup() {
		radioGroup.setVisibility(View.VISIBLE);
	}

	private void hideTitleName() {
		tvTitleName.setVisibility(View.GONE);
	}

	public void setFunc1TextOrResId(int textResId, int resId) {
		frameRightFunc1.setVisibility(View.VISIBLE);
		// 0 means no text resource, so the text is cleared; for example (0, 0) shows a blank
		// button on the default background.
		tvFunc1.setText(textResId == 0 ? "" : getResources().getString(
				textResId));
		// A background of 0 falls back to the default title button drawable.
		tvFunc1.setBackgroundResource(resId == 0 ? R.drawable.pic_title_btn
				: resId);
	}

	public void setFunc1TextOrResId(String text, int resId) {
		frameRightFunc1.setVisibility(View.VISIBLE);
		// A null text is shown as empty instead of being passed on.
		tvFunc1.setText(text == null ? "" : text);
		tvFunc1.setBackgroundResource(resId == 0 ? R.drawable.pic_title_btn
				: resId);
	}

	public void setFunc2TextOrResId(int resId, int bgResId) {
		// Same rules as the first function: it shows the frame, 0 text clears the label and a 0
		// background uses the default drawable.
		frameRightFunc2.setVisibility(View.VISIBLE);
		tvFunc2.setText(resId == 0 ? "" : getResources().getString(resId));
		tvFunc2.setBackgroundResource(bgResId == 0 ? R.drawable.pic_title_btn
				: bgResId);
	}

	public void setFunc2TextOrResId(String text, int bgResId) {
		frameRightFunc2.setVisibility(View.VISIBLE);
		tvFunc2.setText(text == null ? "" : text);
		tvFunc2.setBackgroundResource(bgResId == 0 ? R.drawable.pic_title_btn
				: bgResId);

	}

	public void setBackListener(OnClickListener l) {
		imavBack.setOnClickListener(l);
	}

	public void setFunc1Listener(OnClickListener l) {
		tvFunc1.setOnClickListener(l);
	}

	public void setFunc2Listener(OnClickListener l) {
		tvFunc2.setOnClickListener(l);
	}

	public void setFunc3Listener(OnClickListener l) {
		// The listener is attached to the whole done frame, not to a text view inside it.
		frameRightFunc3_Done.setOnClickListener(l);
	}

	public void setCitySelectionImgListener(OnClickListener l) {
		// Attached to the whole city layout, so taps on its text or on its image both trigger it.
		citySelectLayout.setOnClickListener(l);
	}

	/** 设置城市文本 */
	public void setCityText(String cityTxt) {
		tvPlace.setText(cityTxt);
	}

	/** 展示城市选择布局 */
	public void showCitySelectLayout(boolean isShow) {

		if (isShow) {
			citySelectLayout.setVisibility(View.VISIBLE);
		} else {
			citySelectLayout.setVisibility(View.GONE);
		}
	}

	public void setCitySelectBG(int resId) {
		// Changes the background of the city selection image only, not the layout around it.
		imgCitySelection.setBackgroundResource(resId);
	}

	/**
	 * Receives segment changes; each method is called after the labels have been recolored.
	 */
	public interface OnTitleCheckChangeListener {
		void onRightChecked();

		void onLeftChecked();
	}
}
