/*
 * Wraps a CheckBox inflated from a layout inside a transparent FrameLayout, taking its text and
 * initial checked state from XML attributes. The CheckBox is not clickable, so its state changes
 * only through setChecked, which also updates the field that isChecked returns.
 */
package com.elladex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.elladex.R;

/**
 * 全部铺底图，中心CheckBox居中显示
 * android:text="@string/firstTwo_designTime"
 * android:checked=["true"|"false"]
 *
 */
public class WideBackgroundCheckBox extends FrameLayout {
	
	private Context context=null;
	private CheckBox mCheckBox=null;
	private boolean checked=false;

	public WideBackgroundCheckBox(Context context) {
		super(context);
	}
	
	public WideBackgroundCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		// Only this constructor builds the inner CheckBox.
		TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.FullBackgroundButCenterInsideScaleCheckBox);
		initCheckBox(typedArray);
		initEnding();
	}
	
	public WideBackgroundCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private void initEnding() {
		this.setBackgroundColor(Color.TRANSPARENT);
	}
	
	private void initCheckBox(TypedArray typedArray){
		// The text attribute must be present in XML, because getText returns null when it is
		// absent and toString is called on the result.
		mCheckBox=(CheckBox) LayoutInflater.from(context).inflate(R.layout.item_check_box, null);
		// 1: android:text, 3: android:checked
		String text=typedArray.getText(1).toString();
		checked=typedArray.getBoolean(3, false);
	    
		mCheckBox.setText(text);
		mCheckBox.setChecked(checked);
		mCheckBox.setGravity(Gravity.CENTER);
		// Clicks reach the frame rather than toggling the box; callers must call setChecked
		// themselves.
		mCheckBox.setClickable(false);	
		addView(mCheckBox);
	}

	public void setChecked(boolean checked) {
		this.checked=checked;
		// mCheckBox is null when a constructor without attribute parsing was used; the state is
		// still kept in the field.
		if (mCheckBox != null) {
			mCheckBox.setChecked(checked);
		}
	}

	public boolean isChecked() {
		return checked;
	}
	
}
