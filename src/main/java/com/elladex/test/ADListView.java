/*
 * ListView subclass with no added behavior; the three constructors pass straight through, so it
 * can be built in code or inflated from layout XML, with or without a default style.
 */
package com.elladex.test;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The budget manage detail list; a plain ListView.
 */
public class ADListView extends ListView {

	public ADListView(Context context) {
		super(context);
	}

	public ADListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ADListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
