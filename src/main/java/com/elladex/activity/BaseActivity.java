/*
 * Base activity that wraps each screen's content in a shared layout with a title bar, no-data,
 * loading and failure views, a bottom menu and a tip image. onCreate sets that layout, looks up
 * the shared views in init, adds the subclass's onAddConentView result to the content container,
 * and pairs four state views with type constants so showView can switch between them. It then
 * calls afterInit and initView. onStart calls setListener and then initData on every start. It
 * also provides helpers for a non-cancelable progress dialog, one reused toast, the title bar,
 * alert dialogs, and Umeng analytics reporting in onResume and onPause.
 */
package com.elladex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbelia.view.BaseBottomMenu;
import com.lanbelia.view.TitleLayout;
import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.elladex.R;
import com.elladex.db.DatabaseOpenHelper;
import com.elladex.utils.TipsUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * 活动基类，主要实现3个方法： <br/>
 * {@link BaseActivity#initView()} 初始化控件 <br/>
 * {@link BaseActivity#initData()} 初始化数据 <br/>
 * {@link BaseActivity#setListener()} 设置监听器
 * 
 */
public abstract class BaseActivity extends OrmLiteBaseActivity<DatabaseOpenHelper> {
	/** 底部菜单 */
	protected BaseBottomMenu mBottomMenu = null;
	/** 当前活动 */
	protected Activity mActivity = null;
	/** 当前活动上下文 */
	protected Context mContext = null;
	/** layout Inflater */
	protected LayoutInflater inflater = null;
	/** 标题栏 */
	protected TitleLayout titleLayout;
	/** 没有数据统一在这里进行处理 */
	protected TextView mNoData = null;
	/** 加载loading,统一出现loading由view来出现和消失 */
	protected View mLoading = null;
	/** 加载失败布局，里面必须有一个reload按钮 */
	protected View mLoadingFaild;
	/** 数据布局 */
	protected View mDataLayout = null;
	/**
	 * These four values are matched against mViewTypes in showView; the value passed there makes
	 * its paired view visible.
	 */
	protected static final int VIEW_TYPE_NODATA = 1;
	protected static final int VIEW_TYPE_LOADING = 2;
	protected static final int VIEW_TYPE_FAIL = 3;
	protected static final int VIEW_TYPE_CONTENT = 4;
	/** 不可取消的加载框 */
	protected ProgressDialog uncancelProgressDialog = null;
	/**
	 * Parallel to mViews: the type at index i selects the view at index i. Both arrays are built
	 * once in onCreate.
	 */
	private int[] mViewTypes;
	private View[] mViews;
	private FrameLayout baseFrameLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must run before init, because init looks up the title, state and menu
		// views in ac_base.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_base);

		// init also sets inflater, so it must come before onAddConentView, where subclasses
		// usually call inflateView.
		init();
		LinearLayout mContentParent = (LinearLayout) findViewById(R.id.lyotContent);
		// The subclass content fills the container in both directions.
		mContentParent.addView(onAddConentView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// 获取数据布局，可能为content本身
		int dataLayoutId = getDataLayoutId();
		// Id 0 makes the whole container the data view. A nonzero id is searched only inside the
		// container; if it is not found, mDataLayout is null and showView fails on it.
		if (dataLayoutId != 0) {
			mDataLayout = mContentParent.findViewById(dataLayoutId);
		} else {
			mDataLayout = mContentParent;
		}
		// 数据布局，无数据布局，加载中布局，加载失败布局
		mViews = new View[] { mDataLayout, mNoData, mLoading, mLoadingFaild };
		mViewTypes = new int[] { VIEW_TYPE_CONTENT, VIEW_TYPE_NODATA, VIEW_TYPE_LOADING, VIEW_TYPE_FAIL };
		afterInit();
		// initView runs after the arrays are built, so a subclass may already call showView there.
		initView();
	}

	protected void afterInit() {
		isNeedSetBaseFrameLayoutBackgroundDrawable();
	}

	private void init() {
		mActivity = this;
		mContext = this;
		inflater = LayoutInflater.from(this);
		titleLayout = (TitleLayout) findViewById(R.id.llTitle);
		mNoData = (TextView) findViewById(R.id.no_data);
		mLoading = findViewById(R.id.loading);
		mLoadingFaild = findViewById(R.id.faild_layout);
		// The failure layout must contain a view with id reload; a tap on it goes to reLoad, which
		// does nothing unless a subclass overrides it.
		mLoadingFaild.findViewById(R.id.reload).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reLoad();
			}
		});
		// 初始化底部菜单
		mBottomMenu = (BaseBottomMenu) findViewById(R.id.mBottomMenu);
		// Used by showFuDongView and released in onDestroy.
		baseImageView = (ImageView) findViewById(R.id.base_fudong_image);
		baseFrameLayout = (FrameLayout) findViewById(R.id.ac_base_frame_layout);
	}

	/**
	 * 需要判断的view
	 * 
	 * @return 0表示以整个content作为需要判断的view
	 */
	protected int getDataLayoutId() {
		// Subclasses return a view id inside their content to limit state switching to that view.
		return 0;
	}

	protected abstract void initView();

	protected abstract View onAddConentView();

	private ImageView baseImageView = null;

	/**
	 * Each call replaces the image and the listener; a tap hides the image until the next call.
	 */
	protected void showFuDongView(int imageId) {
		baseImageView.setVisibility(View.VISIBLE);
		baseImageView.setImageResource(imageId);
		baseImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				baseImageView.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Same as the single-argument form, but it shows nothing unless TipsUtils.isTip returns true
	 * for this page key.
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

	/***
	 * 
	 * 显示一个不可取消的进度条
	 * 
	 * @param msg
	 *            进度提示
	 */
	protected void showUncancelProgressDialog(String msg) {
		// Each call creates a new dialog and overwrites the field, so hideUncancelProgressDialog
		// reaches only the most recent one.
		uncancelProgressDialog = new ProgressDialog(this);
		// A null message is shown as an empty string.
		uncancelProgressDialog.setMessage(msg == null ? "" : msg);
		uncancelProgressDialog.setCancelable(false);
		uncancelProgressDialog.show();
	}

	/**
	 * 
	 * 隐藏进度条
	 */
	protected void hideUncancelProgressDialog() {
		// The null check covers a hide before any show; isShowing skips a dialog that is already
		// dismissed.
		if (uncancelProgressDialog != null && uncancelProgressDialog.isShowing()) {
			uncancelProgressDialog.dismiss();
		}
	}

	/**
	 * 内容显示，错误，无数据，加载中
	 * 
	 * @param type
	 */
	protected void showView(int type) {
		// Example: showView(VIEW_TYPE_LOADING) matches index 2, so mLoading is visible and the
		// data, no-data and failure views are gone. A type that matches no entry hides all four.
		for (int i = 0; i < mViewTypes.length; i++) {
			if (type == mViewTypes[i]) {
				mViews[i].setVisibility(View.VISIBLE);
			} else {
				mViews[i].setVisibility(View.GONE);
			}
		}
	}

	protected void reLoad() {
	};

	/**
	 * 
	 *加载布局
	 * 
	 * @param type
	 *            布局资源id
	 * @return 内容view
	 */
	protected View inflateView(int type) {
		// With no parent, the root's layout params are not applied; onCreate supplies MATCH_PARENT
		// params when it adds the content view.
		return inflater.inflate(type, null);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Both run on every start, including a return from another screen. Listeners are set
		// before data is loaded.
		setListener();
		initData();
	}

	/**
	 * 初始化数据
	 */
	protected abstract void initData();

	/**
	 * 事件监听
	 */
	protected abstract void setListener();

	/**
	 * 初始化底部菜单
	 * 
	 * @param names
	 *            底部菜单按钮名字列表
	 */
	protected void initBottomMenu(String... names) {
		mBottomMenu.addButton(names);
	}

	/**
	 * 初始化底部菜单
	 * 
	 * @param b
	 */
	protected void initBottomMenu(Button... b) {
		mBottomMenu.addButton(b);
	}

	/**
	 * 显示底部菜单
	 */
	protected void showBottomMenu() {
		mBottomMenu.show();
	}

	/**
	 * 隐藏底部菜单
	 */
	protected void dismissBottomMenu() {
		mBottomMenu.dismiss();
	}

	/**
	 * 设置底部菜单按钮点击监听器
	 * 
	 * @param index
	 *            第几个按钮
	 * @param listener
	 *            监听器
	 */
	protected void setBottomMenuButtonListener(int index, View.OnClickListener listener) {
		mBottomMenu.setListener(index, listener);
	}

	public void onResume() {
		super.onResume();
		// Umeng session timing needs onResume and onPause to be paired for each activity.
		MobclickAgent.onResume(this);
	};

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	};

	@Override
	protected void onDestroy() {
		isNeedSetBaseFrameLayoutBackgroundDrawable();
		// The cast expects the background to be a BitmapDrawable or null; any other drawable type
		// throws ClassCastException here.
		BitmapDrawable bdOne = (BitmapDrawable) this.baseImageView.getBackground();
		// The background is detached from the view before its bitmap is recycled, so the view
		// never draws a recycled bitmap.
		this.baseImageView.setBackgroundResource(0);
		if (bdOne != null) {
			// Clearing the callback removes the drawable's reference to this activity's view.
			bdOne.setCallback(null);
			bdOne.getBitmap().recycle();
		}
		super.onDestroy();
	}

	public abstract void onClick(View v);

	private Toast toast = null;

	public void showToast(String text) {
		// One Toast is created lazily and then reused, so fast repeated calls change the text of
		// the same toast instead of queuing several.
		if (toast == null) {
			toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
			toast.show();
		} else {
			toast.setView(toast.getView());
			toast.setText(text);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	/**
	 * 
	 * 弹出Toast消息
	 * 
	 */
	public void showToast(int textId) {
		showToast(getString(textId));
	}

	/**
	 * Defaults to true; it is read only through isNeedSetBaseFrameLayoutBackgroundDrawable, and
	 * subclasses can change it with the setter.
	 */
	private boolean needSetBaseFrameLayoutBackgroundDrawable = true;

	protected boolean isNeedSetBaseFrameLayoutBackgroundDrawable() {
		return needSetBaseFrameLayoutBackgroundDrawable;
	}

	protected void setNeedSetBaseFrameLayoutBackgroundDrawable(boolean needSetBaseFrameLayoutBackgroundDrawable) {
		this.needSetBaseFrameLayoutBackgroundDrawable = needSetBaseFrameLayoutBackgroundDrawable;
	}

	/**
	 * 标题栏设置名称
	 */
	protected void setTitleName(String title) {
		titleLayout.setTitleName(title);
	}

	/***
	 * 标题栏设置名称
	 * 
	 * @param titleId
	 */
	protected void setTitleName(int titleId) {
		setTitleName(getString(titleId));
	}

	/**
	 * 右侧按钮图片设置
	 */
	protected void serRightBtnResource(String text, int resid) {
		// Passes both the text and the image resource id to the title bar's function button.
		titleLayout.setFunc1TextOrResId(text, resid);
	}
	
	public void showAlertDialog(String msg, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
		// Either listener may be null; that button then only closes the dialog.
		AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("提示").setMessage(msg)
				.setPositiveButton("确定", positiveListener).setNegativeButton("取消", negativeListener).create();
		dialog.show();
	}

}
