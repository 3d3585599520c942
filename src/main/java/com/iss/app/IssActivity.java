/*
 * Base Activity whose setup steps are run from onPostCreate. Android calls that after onCreate and
 * onStart, so the content view set by the subclass is already in place when initView looks up its
 * views.
 */
package com.iss.app;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base activity of the iss screens. A subclass sets its content view in onCreate; once onCreate
 * has finished, initView(), setListener() and initData() are called in that order, once.
 */
public abstract class IssActivity extends Activity {

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		initView();
		// setListener sits in the middle, so listeners are on the views found by initView before
		// initData loads content into them.
		setListener();
		initData();
	}

	/** Finds and sets up the views. */
	protected abstract void initView();

	/** Loads the data to show. */
	protected abstract void initData();

	/** Sets the listeners of the views. */
	protected abstract void setListener();
}
