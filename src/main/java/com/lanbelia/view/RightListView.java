/*
 * A ListView that measures itself against a very large height limit, so its height grows to fit
 * all of its rows instead of being capped by the parent.
 */
package com.lanbelia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class RightListView extends ListView {

	public RightListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RightListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RightListView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size is shifted by 2 because MeasureSpec keeps the mode in the top two bits, and
		// this is the largest size that fits.
		int expandHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST); //以最大高度测量，使列表展开显示全部条目
		super.onMeasure(widthMeasureSpec, expandHeightMeasureSpec);
	}
}
