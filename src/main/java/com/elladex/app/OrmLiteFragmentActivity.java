/*
 * FragmentActivity that creates one ORMLite open helper lazily through getHelper and releases it
 * in onDestroy, so subclasses can use DAOs without managing the helper themselves.
 */
package com.elladex.app;

import android.support.v4.app.FragmentActivity;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

/**
 * FragmentActivity twin of ORMLite's OrmLiteBaseActivity: gets the database helper named by the
 * type argument on first use and releases it when the activity is destroyed.
 */
public abstract class OrmLiteFragmentActivity<H extends OrmLiteSqliteOpenHelper> extends FragmentActivity {
	private H helper;

	@SuppressWarnings("unchecked")
	public H getHelper() {
		if (helper == null) {
			helper = (H) OpenHelperManager.getHelper(this);
		}
		return helper;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (helper != null) {
			// Released only if getHelper was called, which keeps OpenHelperManager's get and
			// release calls paired.
			OpenHelperManager.releaseHelper();
			helper = null;
		}
	}
}
