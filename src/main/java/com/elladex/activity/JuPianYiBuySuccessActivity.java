/*
 * Shows the outcome of a JuPianYi purchase: price, quantity and name are read from the launching
 * intent. It offers links to the order list and the JuPianYi list, and a share option. The share
 * row opens the BaseActivity bottom menu. Its first button starts Sina Weibo SSO authorization;
 * AuthDialogListener then stores the token, makes sure the share image sits under an MD5-based
 * file name, and starts ShareActivity. Its second button checks the WeChat client and opens
 * weixinBottomMenu to send shareTitle. Authorization results come back as toasts through
 * MainHandler. isShowBottomView and weixinBottomMenu decide what the back key closes first.
 */
package com.elladex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iss.imageloader.core.ImageLoader;
import com.lanbelia.utils.Md5Util;
import com.lanbelia.utils.PublicUtils;
import com.lanbelia.view.BaseBottomMenu;
import com.lanbelia.view.TitleLayout;
import com.elladex.R;
import com.elladex.app.AppContext;
import com.elladex.utils.AccessTokenKeeper;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.sso.SsoHandler;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 
 * @Description 巨便宜购买成功后 返回的界面
 *
 */

public class JuPianYiBuySuccessActivity extends BaseActivity {

	private TextView buyPrice = null;
	private TextView buyNum = null;
	private TextView buyName = null;
	private RelativeLayout buyOrder = null;
	private RelativeLayout buyShare = null;
	private Button buyContinue = null;
	private TitleLayout mTitleLayout = null;
	private IWXAPI weixinApi = null;

	private static final String TAG = "JuPianYiBuySuccessActivity";
	/**
	 * set() puts total_fee into the price view, body into the quantity view and subject into the
	 * name view.
	 */
	private String total_fee, subject, body;

	private String shareImageSrc;
	private String shareTitle;

	/**
	 * Chooses what back does: a normal back when true, otherwise a return to the JuPianYi list.
	 */
	private boolean isFromMyOrderDetail;
	// 微信相关
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

	/**
	 * Set and cleared only by the overridden show and dismiss methods, so onKeyDown knows whether
	 * the first menu is open.
	 */
	private boolean isShowBottomView = false;

	private BaseBottomMenu weixinBottomMenu = null;

	@Override
	protected View onAddConentView() {
		return inflateView(R.layout.ac_jupianyi_buy_success);
	}

	private void getDataFromIntent() {
		Intent data = getIntent();
		total_fee = data.getStringExtra("total_fee");
		subject = data.getStringExtra("subject");
		body = data.getStringExtra("body");
		shareImageSrc = getIntent().getStringExtra("shareImageSrc");
		shareTitle = getIntent().getStringExtra("shareTitle");
		isFromMyOrderDetail = getIntent().getBooleanExtra("isFromMyOrderDetail",
				false);
	}

	@Override
	protected void initView() {
		// mWeibo must exist before doShareWeibo, which passes it to the SsoHandler.
		weixinApi = WXAPIFactory.createWXAPI(this,
				"YOUR_WEIXIN_APP_ID", false);
		mWeibo = Weibo.getInstance("YOUR_SINA_APP_KEY",
				"http://www.share.example");
		mTitleLayout = (TitleLayout) findViewById(R.id.llTitle);
		buyPrice = (TextView) findViewById(R.id.buy_success_price);
		buyNum = (TextView) findViewById(R.id.buy_success_num);
		buyName = (TextView) findViewById(R.id.buy_success_name);
		buyOrder = (RelativeLayout) findViewById(R.id.buy_success_order);
		buyShare = (RelativeLayout) findViewById(R.id.buy_success_share);
		buyContinue = (Button) findViewById(R.id.continue_buy_button);
		mTitleLayout.setTitleName("提示");
		mTitleLayout.setFunc1TextOrResId("首页", 0);
		// Intent data must be read before set() copies it into the views.
		getDataFromIntent();
		initBottomMenu();
		set();
	}

	private void initBottomMenu() {
		// Button index 0 is Weibo and index 1 is WeChat, the same indexes that
		// setBottomMenuButtonListener uses.
		initBottomMenu("分享到新浪微博", "分享到微信");
		weixinBottomMenu = (BaseBottomMenu) findViewById(R.id.weixin_share_menu);
		weixinBottomMenu.addButton(new String[] { "分享给微信好友", "分享到朋友圈" });
	}

	private void set() {
		buyPrice.setText(total_fee);
		buyNum.setText(body);
		buyName.setText(subject);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setListener() {
		mTitleLayout.setBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mTitleLayout.setFunc1Listener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, HomeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		buyContinue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backToListActivity();
			}
		});
		buyOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 跳转到我的巨便宜列表界面
				Intent intent = new Intent(mContext, MyOrderListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		buyShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBottomMenu();
			}
		});
		setBottomMenuListeners();
	}

	@Override
	public void onBackPressed() {
		// When the screen was not opened from an order detail, back goes to the JuPianYi list with
		// CLEAR_TOP instead of the previous screen.
		if (isFromMyOrderDetail) {
			super.onBackPressed();
		} else {
			backToListActivity();
		}
	}

	private void setBottomMenuListeners() {
		setBottomMenuButtonListener(0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "share_click", "分享到新浪微博");
				dismissBottomMenu();
				doShareWeibo();
			}
		});
		setBottomMenuButtonListener(1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "share_click", "分享到微信");
				// The app is registered before the installed and API-level checks run.
				weixinApi.registerApp("YOUR_WEIXIN_APP_ID");
				dismissBottomMenu();
				if (weixinApi.isWXAppInstalled()) {
					if (weixinApi.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION) {
						weixinBottomMenu.show();
					} else {
						showToast("不支持分享到朋友圈，请尽快升级您的微信客户端。");
						weixinBottomMenu.addButton(new String[] { "分享给微信好友" });
					}
				} else {
					showToast("您未安装微信客户端");
				}
			}
		});
		weixinBottomMenu.setListener(0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				weixinBottomMenu.dismiss();
				// The first argument is true for index 0, labelled as sending to a WeChat friend,
				// and false for index 1, labelled as the moments feed.
				PublicUtils.sendMsgToWeiXin(true, weixinApi, shareTitle);
			}
		});
		weixinBottomMenu.setListener(1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				weixinBottomMenu.dismiss();
				PublicUtils.sendMsgToWeiXin(false, weixinApi, shareTitle);
			}
		});
		weixinBottomMenu.setListener(2, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Index 2 closes the WeChat menu and reopens the first share menu.
				weixinBottomMenu.dismiss();
				showBottomMenu();
			}
		});
	}

	/** 掺入handler的MsgWhat */
	private static final int MSG_SHOW_TOAST = 100;

	private static class MainHandler extends Handler {

		private WeakReference<JuPianYiBuySuccessActivity> mActivity = null;

		public MainHandler(JuPianYiBuySuccessActivity act) {
			mActivity = new WeakReference<JuPianYiBuySuccessActivity>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			JuPianYiBuySuccessActivity act = mActivity.get();
			if (act == null) {
				// Once the activity has been collected, every pending message is removed instead
				// of shown.
				removeCallbacksAndMessages(null);
			} else {
				if (msg.what == MSG_SHOW_TOAST) {
					act.showToast(msg.obj.toString());
				}
			}
		}
	}

	/**
	 * Lets the Weibo auth callbacks show toasts through the handler, which was built on the thread
	 * that created the activity.
	 */
	private void sendMsgToHandle(final String message) {
		Message msg = new Message();
		msg.what = MSG_SHOW_TOAST;
		msg.obj = message;
		mHandler.sendMessage(msg);
	}

	// 新浪微博登录相关
	private MainHandler mHandler = new MainHandler(this);
	/**
	 * Static and public, so the token survives this instance. It is replaced on each successful
	 * authorization and persisted by AccessTokenKeeper.
	 */
	public static Oauth2AccessToken accessToken = null;
	private Weibo mWeibo = null;
	/**
	 * Created in doShareWeibo. onActivityResult passes results to it so the SSO flow can finish.
	 */
	private SsoHandler mSsoHandler = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	class AuthDialogListener implements WeiboAuthListener {
		@Override
		public void onComplete(Bundle values) {
			sendMsgToHandle("认证成功");
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			// Built from the access_token and expires_in values of the callback bundle.
			accessToken = new Oauth2AccessToken(token, expires_in);
			
			new StatusesAPI(accessToken);
			
			// An invalid session stops here with no toast; only a valid one is saved and leads to
			// sharing.
			if (accessToken.isSessionValid()) {
				AccessTokenKeeper.keepAccessToken(
						JuPianYiBuySuccessActivity.this, accessToken);
				// 以下是分享代码
				if (!isExist(shareImageSrc)) {
					// If no file exists at the MD5-named path, the disk-cache file of the image
					// URL is renamed to that path, so the picture path given to ShareActivity
					// names that file.
					ImageLoader.getInstance().getDiscCache().get(shareImageSrc)
							.renameTo(
									new File(getCurrentFilePath(shareImageSrc)));
				}
				// The share text is the title, a space, then PublicUtils.url.
				String desc = shareTitle + " " + PublicUtils.url;
				String filePath = getCurrentFilePath(shareImageSrc);
				// 实现有图分享

				Intent i = new Intent(JuPianYiBuySuccessActivity.this,
						ShareActivity.class);
				i.putExtra("com.weibo.android.content", desc);
				i.putExtra("com.weibo.android.pic.uri", filePath);
				JuPianYiBuySuccessActivity.this.startActivity(i);
			}
		}

		@Override
		public void onError(WeiboDialogError e) {
			sendMsgToHandle("认证失败,请稍后重试");

		}

		@Override
		public void onCancel() {
			sendMsgToHandle("新浪微博分享已取消");
		}

		@Override
		public void onWeiboException(WeiboException e) {
			sendMsgToHandle("认证失败,请稍后重试");
		}

	}

	@Override
	protected void showBottomMenu() {
		super.showBottomMenu();
		isShowBottomView = true;
	}

	@Override
	protected void dismissBottomMenu() {
		super.dismissBottomMenu();
		isShowBottomView = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Back first closes the share menu, then the WeChat menu, then leaves the screen; in
			// every case the key is reported as handled.
			if (isShowBottomView) {
				dismissBottomMenu();
			} else if (weixinBottomMenu != null && weixinBottomMenu.isShown()) {
				weixinBottomMenu.dismiss();
			} else {
				onBackPressed();
			}
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	private void doShareWeibo() {
		Class<?> sso = null;
		try {
			// If the SSO class cannot be loaded, the user is told to upgrade instead of being sent
			// to authorization.
			sso = Class.forName("com.weibo.sdk.android.sso.SsoHandler");
		} catch (ClassNotFoundException e) {
			Log.i(TAG, "com.weibo.sdk.android.sso.SsoHandler not found");
		}
		if (sso == null) {
			sendMsgToHandle("您的新浪微博版本较低，请尽快升级您的客户端。");
		} else {
			mSsoHandler = new SsoHandler(JuPianYiBuySuccessActivity.this,
					mWeibo);
			mSsoHandler.authorize(new AuthDialogListener());
		}
	}

	private boolean isExist(String src) {
		// 获取根名
		String imgName = getCurrentFileNames(src);

		// It checks the same folder plus MD5 name that getCurrentFilePath builds, so the check and
		// the later share use one path.
		return new File(AppContext.getDesignOpicFolderPath() + imgName)
				.exists();
	}

	private String getCurrentFileNames(String src) {
		// 获取根名
		String imgName = Md5Util.getMD5Str(src);

		return imgName;
	}

	private String getCurrentFilePath(String src) {
		return AppContext.getDesignOpicFolderPath() + getCurrentFileNames(src);
	}

	@Override
	public void onClick(View v) {
	}

	private void backToListActivity() {
		Intent intent = new Intent(mContext, JuPianYiActivity.class);
		// CLEAR_TOP finishes this screen and any others above an existing JuPianYiActivity in the
		// task.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

}
