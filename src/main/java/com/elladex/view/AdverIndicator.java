/*
 * Horizontal row of dot images that marks which page of a carousel is current. Only the
 * four-argument constructor builds anything: it loads the two dot bitmaps, adds one ImageView per
 * page and checks the first one. The other constructors add no children. setChecked swaps the
 * unchecked and checked drawables between the previously checked dot and the newly checked one.
 */
package com.elladex.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iss.utils.BitmapUtils;
import com.elladex.R;

public class AdverIndicator extends LinearLayout {

	private static final String TAG = "AdverIndicator";
	private Context mContext;
	private BitmapDrawable[] dots = null;
	private int size = 0;
	private int lastCheckedIndex = 0;
	private int h_spacing = 0;

	public AdverIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AdverIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdverIndicator(Context context) {
		super(context);
	}

	public AdverIndicator(Context context, int size, int h_spacing) {
		super(context);

		this.mContext = context;
		this.size = size;
		this.h_spacing = h_spacing;
		initDots();
		// create needs the bitmaps that initDots loads, and setChecked(0) needs the children that
		// create adds, so these calls must run in this order.
		create();
		setChecked(0);
	}

	private void create() {
		for (int i = 0; i < size; i++) {
			ImageView view = new ImageView(mContext);
			LayoutParams params = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			view.setImageDrawable(getUncheckedDotDrawable());
			// Margins on both sides make the gap between neighbouring dots twice h_spacing.
			params.leftMargin = params.rightMargin = h_spacing;
			view.setLayoutParams(params);
			addView(view);
		}
	}

	public void setChecked(int index) {
		((ImageView) getChildAt(lastCheckedIndex))
				.setImageDrawable(getUncheckedDotDrawable());
		((ImageView) getChildAt(index)).setImageDrawable(getCheckedDotDrawable());
		lastCheckedIndex = index;
	}

	private void initDots() {
		// Index 0 holds the unchecked dot and index 1 the checked dot; each drawable instance is
		// shared by all the dot views.
		dots = new BitmapDrawable[2];
		dots[0] = new BitmapDrawable(getResources(), BitmapUtils.readBitMap(
				mContext, R.drawable.dot_white_unchecked));
		dots[1] = new BitmapDrawable(getResources(), BitmapUtils.readBitMap(
				mContext, R.drawable.dot_white_checked));
	}

	private BitmapDrawable getUncheckedDotDrawable() {
		return dots[0];
	}

	private BitmapDrawable getCheckedDotDrawable() {
		return dots[1];
	}
}
