/*
 * Shows a splash screen and marks machine sampling as needed in AppContext. On every resume it
 * waits one second, then opens TipActivity when the version stored in preferences differs from the
 * current one, storing the new version, or HomeActivity otherwise, and finishes.
 */
package com.elladex.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.elladex.R;
import com.elladex.app.AppContext;
import com.elladex.db.DatabaseOpenHelper;
import com.elladex.utils.StringUitls;

/**
 * logo 界面
 * 
 */
public class LogoActivity extends OrmLiteBaseActivity<DatabaseOpenHelper> {
	private static final String TAG = "LogoActivity";
	/** 是否需要导航 */
	private static final String NEED_GUIDE = "is_need_guide";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logo);
		// The flag and preferences are refreshed before any navigation is scheduled.
		AppContext.needCaiJiMachine = true;
		AppContext appContext = (AppContext) getApplication();
		appContext.updateCaiJiPreferences();
	}

	/**
	 * 跳转到新的界面
	 */
	private void gotoNextActivity() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// 根据version的不同显示不同的画面
				SharedPreferences pref = getSharedPreferences("legaldaily.shareInfo",
						MODE_PRIVATE);
				// "0" is the default when nothing is stored, so a first launch shows the guide
				// unless the current version string is also "0".
				String version = pref.getString(NEED_GUIDE, "0");
				String curVersion = StringUitls.getVersion(LogoActivity.this);

				if (!version.equals(curVersion)) {
					// Storing the version means the guide appears once per version; commit writes
					// synchronously before the next screen starts.
					pref.edit().putString(NEED_GUIDE, curVersion).commit();
					Intent mainIntent = new Intent(LogoActivity.this,
							TipActivity.class);
					startActivity(mainIntent);
				} else {
					Intent mainIntent = new Intent(LogoActivity.this,
							HomeActivity.class);
					startActivity(mainIntent);
				}
				// Finishing keeps Back from returning to the splash screen.
				finish();
			}
		}, 1000);
	}

	private void updateDatabase() {
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage("应用升级中，请稍候...");
		dialog.setCancelable(false);
		dialog.show();
		
		SQLiteDatabase db = null;
		try {
			db =  getHelper().getReadableDatabase();
			db.close();
		} catch (Exception e) {
			Log.i(TAG, "update db error ", e);
		} finally {
			if(db != null){
				db.close();
			}
		}
		
		dialog.dismiss();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Scheduling from onResume means every resume posts a new navigation after 1000 ms.
		gotoNextActivity();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
