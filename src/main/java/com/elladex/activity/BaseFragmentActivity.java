/*
 * Lighter base for fragment-hosting activities, backed by the OrmLite fragment activity with the
 * app's database helper. onCreate sets the as_base_fragment_act layout, adds the subclass's
 * onAddConentView result to the content container, and then calls initView. onStart calls initData
 * before setListener, the reverse of BaseActivity's order. It also provides a non-cancelable
 * progress dialog, a tip image gated by TipsUtils, a reused long toast, and Umeng reporting.
 */
package com.elladex.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elladex.R;
import com.elladex.app.OrmLiteFragmentActivity;
import com.elladex.db.DatabaseOpenHelper;
import com.elladex.utils.TipsUtils;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragmentActivity extends OrmLiteFragmentActivity<DatabaseOpenHelper> {
	protected Context mContext;
	private ImageView baseImageView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before any subclass hook runs, because showToast builds its toast from mContext.
		mContext = this;
		setContentView(R.layout.as_base_fragment_act);
		baseImageView = (ImageView) findViewById(R.id.base_fudong_image);
		LinearLayout mContentParent = (LinearLayout) findViewById(R.id.lyotContent);
		// The subclass view is created after the base layout is set and fills the container.
		mContentParent.addView(onAddConentView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		initView();
	}

	protected abstract void initView();

	protected abstract View onAddConentView();

	private ProgressDialog uncancelProgressDialog;

	/***
	 * 
	 * 显示一个不可取消的进度条
	 * 
	 * @param msg
	 *            进度提示
	 */
	protected void showUncancelProgressDialog(String msg) {
		// A new dialog replaces the field on each call; only the latest one can be hidden.
		uncancelProgressDialog = new ProgressDialog(this);
		uncancelProgressDialog.setMessage(msg == null ? "" : msg);
		uncancelProgressDialog.setCancelable(false);
		uncancelProgressDialog.show();
	}

	/**
	 * 
	 * 隐藏进度条
	 */
	protected void hideUncancelProgressDialog() {
		// Dismisses the latest dialog whether or not it is still showing.
		if (uncancelProgressDialog != null) {
			uncancelProgressDialog.dismiss();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, and data is loaded before listeners are attached.
		initData();
		setListener();
	}

	/**
	 * 初始化数据
	 */
	protected abstract void initData();

	/**
	 * 事件监听
	 */
	protected abstract void setListener();

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public abstract void onClick(View v);

	/**
	 * Shows the image only when TipsUtils.isTip returns true for this page key; a tap hides it.
	 */
	protected void showFuDongView(int imageId, String page) {
		if (TipsUtils.isTip(this, page)) {
			baseImageView.setVisibility(View.VISIBLE);
			baseImageView.setImageResource(imageId);
			baseImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					baseImageView.setVisibility(View.GONE);
				}
			});
		}
	}

	private Toast toast;

	protected void showToast(String text) {
		if (toast == null) {
			// The toast is created once with LENGTH_LONG; later calls only change its text and
			// show it again.
			toast = Toast.makeText(mContext, text, Toast.LENGTH_LONG);
			toast.show();
		} else {
			toast.setText(text);
			toast.show();
		}
	}

	protected void showToast(int textId) {
		showToast(getString(textId));
	}
}
