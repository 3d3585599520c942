/*
 * A fragment that builds a side menu, sends each row click to an activity, and shows a progress
 * dialog while data is uploaded or downloaded. onCreateView inflates contentView. initView and
 * setListener look up rows through it, so they need it to exist first. Most rows open
 * MyFavoritesActivity and differ only in the ACTIVITY_WHERE_FROM number they pass. UserData
 * decides the login state, which onResume repaints each time. The isOrder flag remembers, across a
 * trip to LoginActivity, that the order list should open once login succeeds. Upload and download
 * hand mHandler to PackageResUpDownUtils, whose messages drive the dialog's text and close it.
 */
package com.lanbelia.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbelia.app.LanbeliaBaseFragment;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.elladex.R;
import com.elladex.activity.LoginActivity;
import com.elladex.activity.MyFavoritesActivity;
import com.elladex.activity.MyOrderListActivity;
import com.elladex.activity.MyPhotoManageActivity;
import com.elladex.activity.RegistActivity;
import com.elladex.app.OrmLiteBaseSlideFragmentActivity;
import com.elladex.app.UserData;
import com.elladex.db.DatabaseOpenHelper;
import com.elladex.db.bean.UserBean;
import com.elladex.knowledge.MyHistoryFavouriteActivity;
import com.elladex.utils.PackageResUpDownUtils;

public class LeftView extends LanbeliaBaseFragment implements View.OnClickListener {

	/**
	 * Root view inflated in onCreateView; every findViewById in initView goes through it, so it is
	 * null until then.
	 */
	private View contentView = null;
	
	/** 最近收藏> 预算*/
	private RelativeLayout leftViewFavoriteBudget = null;
	/** 最近收藏> 设计师*/
	private RelativeLayout leftViewFavoriteDesign = null;
	/** 最近收藏> 工长*/
	private RelativeLayout leftViewFavoriteConstruction = null;
	/** 最近收藏> 公司*/
	private RelativeLayout leftViewFavoriteEvent = null;
	/** 最近收藏> 知识*/
	private RelativeLayout leftViewFavoriteKnowledge = null;
	/** 最近收藏>商品*/
	private RelativeLayout leftViewFavoriteGoods = null;
	/** 最近收藏>优惠券*/
	private RelativeLayout leftViewFavoritePreferential = null;
	/** 最近收藏>装修日记*/
	private RelativeLayout leftViewFavoriteDiary = null;
	
	/** 优惠券*/
	private RelativeLayout leftViewOrderPrivilege = null;
	
	/** 历史浏览>案列*/
	private RelativeLayout leftViewHistoryCase = null;
	/** 历史浏览>小知识*/
	private RelativeLayout leftViewHistoryKnowledge = null;
	
	/** 咨询>设计师*/
	private RelativeLayout leftViewConsultDesigner = null;
	/** 咨询>工长*/
	private RelativeLayout leftViewConsultForeman = null;
	/** 咨询>建材*/
	private RelativeLayout leftViewBuilding = null;
	
	/** 我的照片*/
	private RelativeLayout leftViewPhoto = null;
	
	/** 预约>预约量房*/
	private RelativeLayout leftViewOrder = null;
	
	/** 登录按钮*/
	private TextView loginBtn = null;
	
	/** 注册*/
	private TextView registeBtn = null;
	
	/** 登录状态*/
	private TextView loginStateContent = null;
	
	/**
	 * Created lazily by showLoadingDialog and reused for every stage of upload and download, so
	 * later messages only replace its text.
	 */
	private ProgressDialog mLoadingDialog;
	
	/** 登录后是否打开预约列表*/
	private boolean isOrder = false;
	
	/**
	 * Receives status messages from PackageResUpDownUtils after onClick passes it this handler;
	 * codes not listed here are ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				hideLoadingDialog();
				showToast("准备数据失败!");
				break;
			case 100:
				hideLoadingDialog();
				showToast("备份数据失败!");
				
				break;
			case 54:
				// Percentage is arg2 * 100 / arg1 in integer math, so arg1 must be nonzero; arg2 =
				// 50 and arg1 = 200 shows 25%, and arg2 = 1 and arg1 = 3 shows 33%.
				showLoadingDialog("正在下载数据，请稍候..." + msg.arg2 * 100 / msg.arg1 + "%");
				break;
			case 202:
				hideLoadingDialog();
				showToast("恢复数据成功！");
				break;
			case 51:
				hideLoadingDialog();
				showToast("下载数据失败！");
				break;

			case 200:
				hideLoadingDialog();
				showToast("恢复数据失败！");
				break;

			case 201:
				showLoadingDialog("正在恢复数据，请稍候...");
				break;

			case 4:
				hideLoadingDialog();
				showToast("备份数据成功!");
				break;

			case 5:
				// Same percentage formula as the download case, so arg1 of zero would throw here
				// too.
				showLoadingDialog("正在备份数据，请稍候..." + msg.arg2 * 100 / msg.arg1 + "%");
				break;
			}
		};
	};
	
	@Override
	public void onClick(View v) {
		// Stays null for branches that only show a dialog or start background work; the null check
		// at the end then starts nothing.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.left_view_login://登录
			// Clears any pending order request so that a plain login does not open the order list
			// when this fragment resumes.
			isOrder = false;
			intent = new Intent(getActivity(),LoginActivity.class);
			break;
		case R.id.left_view_registe://注册
			// When logged in, the register button acts as logout; returning here skips the
			// startActivity at the end, since only the confirmation dialog is shown.
			if (UserData.isLogin()) {//已经登录，退出登录
				showDeleteUserDialog();
				return;
			} 
			intent = new  Intent();
			intent.setClass(getActivity(), RegistActivity.class);
			break;
		case R.id.left_view_favorite_budget://最近收藏 预算
			intent = new Intent(getActivity(),MyFavoritesActivity.class);
			// These rows all open the same activity and differ only in this number (0 to 10 across
			// the cases below), so each number must stay matched with what that activity reads.
			intent.putExtra("ACTIVITY_WHERE_FROM", 0);
			break;
		case R.id.left_view_favorite_design://最近收藏 设计师
			intent = new Intent(getActivity(),MyFavoritesActivity.class);
			intent.putExtra("ACTIVITY_WHERE_FROM", 1);
			break;
		case R.id.left_view_favorite_construction://最近收藏 工长
			intent = new Intent(getActivity(),MyFavoritesActivity.class);
			intent.putExtra("ACTIVITY_WHERE_FROM", 2);
			break;
		case R.id.left_view_favorite_knowledge://最近收藏 知识
			intent = new Intent(getActivity(),MyFavoritesActivity.class);
			intent.putExtra("ACTIVITY_WHERE_FROM", 3);
			break;
		case R.id.left_view_favorite_diary://最近收藏 装修日记
			intent = new Intent(getActivity(),MyFavoritesActivity.class);
			intent.putExtra("ACTIVITY_WHERE_FROM", 4);
			break;
		case R.id.left_view_favorite_goods://最近收藏 商品
			intent = new Intent(getActivity(),MyFavoritesActivity.class);
			intent.putExtra("ACTIVITY_WHERE_FROM", 5);
			break;
		case R.id.left_view_favorite_event://最近收藏 优惠券
			intent = new Intent(getActivity(),MyFavoritesActivity.class);
			intent.putExtra("ACTIVITY_WHERE_FROM", 6);
			break;
		case R.id.left_view_consult_design: //咨询 设计师
			intent = new Intent(getActivity(),MyFavoritesActivity.class);
			intent.putExtra("ACTIVITY_WHERE_FROM", 8);
			break;
		case R.id.left_view_consult_construction: //咨询 工长
			intent = new Intent(getActivity(),MyFavoritesActivity.class);
			intent.putExtra("ACTIVITY_WHERE_FROM", 9);
			break;
		case R.id.left_view_order_privilege: //优惠券
			intent = new Intent(getActivity(),MyFavoritesActivity.class);
			intent.putExtra("ACTIVITY_WHERE_FROM", 7);
			break;	
		case R.id.left_view_order_visit: //预约量房
			intent = new Intent(getActivity(),MyFavoritesActivity.class);
			intent.putExtra("ACTIVITY_WHERE_FROM", 10);
			break;	
		case R.id.left_view_photo: //我的照片
			intent = new Intent(getActivity(), MyPhotoManageActivity.class);
			break;
		case R.id.left_view_order:
			// Logged-in users go straight to their orders; otherwise isOrder is set so onResume
			// opens the order list after LoginActivity returns with a login.
			if (UserData.isLogin()) {
				intent = new Intent(getActivity(), MyOrderListActivity.class);
			} else {
				isOrder = true;
				 intent = new Intent(getActivity(),LoginActivity.class);
			}
			break;
		case R.id.left_view_history_case://历史记录 案列
			intent = new  Intent();
			intent.setClass(getActivity(), MyHistoryFavouriteActivity.class);
			// History rows use their own numbering starting at 0, separate from the favorites
			// numbers, and go to a different activity.
			intent.putExtra("ACTIVITY_WHERE_FROM", 0);
			break;
		case R.id.left_view_history_knowledge://历史记录 小知识
			intent = new  Intent();
			intent.setClass(getActivity(), MyHistoryFavouriteActivity.class);
			intent.putExtra("ACTIVITY_WHERE_FROM", 1);
			break;
		case R.id.left_view_upload://上传数据
			if(UserData.isLogin()){
				// The dialog is shown before the work starts so the handler's progress messages
				// update an open dialog; the result comes back only through mHandler.
				showLoadingDialog("正在准备数据，请稍候...");
				PackageResUpDownUtils.packResUp(getActivity(), mHandler);
			}else{
				intent = new Intent(getActivity(),LoginActivity.class);
			}
			break;
		case R.id.left_view_download://下载数据
			if(UserData.isLogin()){
				// Same flow as upload: the dialog appears first, then mHandler receives the
				// progress and result messages.
				showLoadingDialog("正在链接数据，请稍候...");
				PackageResUpDownUtils.downResUnpack(getActivity(), mHandler);
			}else{
				intent = new Intent(getActivity(),LoginActivity.class);
			}
			break;
		default:
			break;
		}
		
		
		// Single exit point for every branch that chose an activity.
		if (null != intent) {
			startActivity(intent);
		}
	}

	/**
	 * Only the upload and download rows get their listener here; every other row is wired in
	 * setListener, which therefore must run after this method.
	 */
	@Override
	protected void initView() {
		//最近收藏 
		leftViewFavoriteBudget = (RelativeLayout) contentView.findViewById(R.id.left_view_favorite_budget);//预算
		leftViewFavoriteDesign = (RelativeLayout) contentView.findViewById(R.id.left_view_favorite_design);//找设计师
		leftViewFavoriteConstruction = (RelativeLayout) contentView.findViewById(R.id.left_view_favorite_construction);//找工长
		leftViewFavoriteEvent = (RelativeLayout) contentView.findViewById(R.id.left_view_favorite_event);//找公司
		leftViewFavoriteKnowledge = (RelativeLayout) contentView.findViewById(R.id.left_view_favorite_knowledge);//小知识
		leftViewFavoriteGoods = (RelativeLayout) contentView.findViewById(R.id.left_view_favorite_goods);//商品
		leftViewFavoritePreferential = (RelativeLayout) contentView.findViewById(R.id.left_view_favorite_event);//优惠卷
		leftViewFavoriteDiary = (RelativeLayout) contentView.findViewById(R.id.left_view_favorite_diary);//装修日记
		//优惠卷
		leftViewOrderPrivilege = (RelativeLayout) contentView.findViewById(R.id.left_view_order_privilege);//优惠券
		//历史浏览
		leftViewHistoryCase = (RelativeLayout) contentView.findViewById(R.id.left_view_history_case);//案例
		leftViewHistoryKnowledge = (RelativeLayout)contentView.findViewById(R.id.left_view_history_knowledge);//小知识
		//咨询
		leftViewConsultDesigner = (RelativeLayout) contentView.findViewById(R.id.left_view_consult_design);//设计师
		leftViewConsultForeman = (RelativeLayout) contentView.findViewById(R.id.left_view_consult_construction);//工长
		leftViewBuilding = (RelativeLayout) contentView.findViewById(R.id.left_view_order_visit);//建材
		//我的照片
		leftViewPhoto = (RelativeLayout) contentView.findViewById(R.id.left_view_photo);//照片
		//预约
		leftViewOrder = (RelativeLayout) contentView.findViewById(R.id.left_view_order); //预约量房

		//登录状态
		loginStateContent = (TextView) contentView.findViewById(R.id.left_view_order_login_state);
		loginBtn = (TextView) contentView.findViewById(R.id.left_view_login);//登录按钮
		registeBtn = (TextView) contentView.findViewById(R.id.left_view_registe);//注册按钮
		
		// Resets the pending-order flag each time the view is built.
		isOrder = false;
		
		contentView.findViewById(R.id.left_view_upload).setOnClickListener(this);
		contentView.findViewById(R.id.left_view_download).setOnClickListener(this);
	}

	/**
	 * Left empty; the login state shown in this view is read from UserData in onResume.
	 */
	@Override
	protected void initData() {
		
	}
	
	/**
	 * 检查登录状态*/
	private void checkLoginState() {
		// The logged-in state shows the user name, turns the register button into logout, and
		// hides the login button.
		if (UserData.isLogin()) {
			String userName = UserData.getUser().getUname();
			loginStateContent.setText(userName);
			registeBtn.setText(getString(R.string.exit_login));
			loginBtn.setVisibility(View.GONE);
		} else {
			loginStateContent.setText(getString(R.string.no_login));
			registeBtn.setText(getString(R.string.regist));
		}
	}
	
	/**
	 * 删除数据用户信息*/
	public void deleteDataUserDB() {
		// Runs the delete off the main thread. Every UserBean row with a non-null id is removed,
		// and then the in-memory user is cleared. If any step throws, the stack trace is printed
		// and the user in UserData is left as it was, because setUser comes after the delete.
		new AsyncTask<Void, Void, Void>() {
			
			@Override
			protected Void doInBackground(Void... params) {
				try {
					// Requires the host activity to be an OrmLiteBaseSlideFragmentActivity; any
					// other host throws a ClassCastException, which the catch below swallows.
					DatabaseOpenHelper databaseHelper = (DatabaseOpenHelper) ((OrmLiteBaseSlideFragmentActivity) getActivity()).getHelper();
					DeleteBuilder<UserBean, Integer> deleteBuilder = databaseHelper.getUserBeanDao().deleteBuilder();
					deleteBuilder.where().isNotNull("id");
					deleteBuilder.delete();
					UserData.setUser(null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				return null;
			}
		}.execute();
	}

	@Override
	protected void setListener() {
		// Dereferences the views found in initView, so calling this first would throw a
		// NullPointerException.
		leftViewFavoriteBudget.setOnClickListener(this);
		leftViewFavoriteDesign.setOnClickListener(this);
		leftViewFavoriteConstruction.setOnClickListener(this);
		leftViewFavoriteEvent.setOnClickListener(this);
		leftViewFavoriteKnowledge.setOnClickListener(this);
		leftViewFavoriteDiary.setOnClickListener(this);
		leftViewOrderPrivilege.setOnClickListener(this);
		leftViewHistoryCase.setOnClickListener(this);
		leftViewHistoryKnowledge.setOnClickListener(this);
		leftViewFavoriteGoods.setOnClickListener(this);
		leftViewFavoritePreferential.setOnClickListener(this);
		leftViewPhoto.setOnClickListener(this);
		leftViewOrder.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		registeBtn.setOnClickListener(this);
		
		leftViewConsultDesigner.setOnClickListener(this);
		leftViewConsultForeman.setOnClickListener(this);
		leftViewBuilding.setOnClickListener(this);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// attachToRoot is false because the fragment framework attaches the returned view itself.
		contentView = inflater.inflate(R.layout.left_view, container, false);
		
		return contentView;
	}
	
	/**
	 * 弹出退出登录Dialog*/
	private void showDeleteUserDialog() {
		// On confirm, the labels switch to the logged-out state right away while the database
		// delete still runs in the background.
		new AlertDialog.Builder(getActivity()).setTitle(null).setMessage("是否确认退出登录？").setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				deleteDataUserDB();
				loginStateContent.setText(getString(R.string.no_login));
				loginBtn.setVisibility(View.VISIBLE);
				registeBtn.setText(getString(R.string.regist));
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	@Override
	public void onResume() {
		super.onResume();
		checkLoginState();
		// Finishes the login-then-order flow: the flag is cleared before the order list opens, so
		// it opens only once per request.
		if (isOrder && UserData.isLogin()) {
			isOrder = false;
			Intent intent = new Intent(getActivity(),MyOrderListActivity.class);
			startActivity(intent);
		}
	}
	
	private void showLoadingDialog(String msg) {
		// Built once and made non-cancelable, so Back cannot close it while a transfer is running.
		if (mLoadingDialog == null) {
			mLoadingDialog = new ProgressDialog(getActivity());
			mLoadingDialog.setCancelable(false);
		}
		// A null message is replaced with an empty string before it is set.
		if (msg == null) {
			msg = "";
		}
		mLoadingDialog.setMessage(msg);
		// A dialog that is already showing only gets its text changed, which lets repeated
		// progress messages update one dialog.
		if (!mLoadingDialog.isShowing()) {
			mLoadingDialog.show();
		}
	}
	
	private void hideLoadingDialog() {
		// Does nothing if no dialog was ever created.
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
	}

}
