/*
 * Only measurement changes: the list is measured as if offered almost unlimited height, so it
 * reports the sum of its rows' heights.
 */
package com.lanbelia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that is as tall as all its rows and so never scrolls itself; used inside list rows
 * and scroll views.
 */
public class NoSlideListView extends ListView {

	public NoSlideListView(Context context) {
		super(context);
	}

	public NoSlideListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoSlideListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps its mode in the top two bits, so MAX_VALUE >> 2 is the largest size it
		// can carry.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
