/*
 * Shows the detail of one discount item and lets the user favorite, share or sign up for it.
 * initView reads the "id" extra, shows the loading state and sends a GET request. onSuccess parses
 * the JSON into bean, and setData then shows either a WebView page (view_type 2 with a URL) or a
 * native title, image and HTML text. The title bar's two function buttons toggle a row in the
 * local favorites table and open a three-entry share menu. The bean field is the shared state: the
 * favorite, share and sign-up handlers all read it, so they only do real work after a response has
 * arrived.
 */
package com.elladex.lookpreferential;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iss.lrucache.AsyncLoadingImageTask;
import com.lanbelia.view.TitleLayout;
import com.j256.ormlite.dao.Dao;
import com.elladex.R;
import com.elladex.activity.BaseActivity;
import com.elladex.service.Service;
import com.elladex.tools.QQShareUtils;
import com.elladex.tools.SinaMicroBlogShareUtils;
import com.elladex.tools.WeChatShareUtils;
import com.elladex.utils.DataCollectionUtil;
import com.elladex.utils.GetViewBackGroundUtils;
import com.elladex.utils.HttpUtils;
import com.elladex.utils.Logger;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class ZhaoYouHuiDetailActivity extends BaseActivity implements
		Service.OnFaultHandler, Service.OnSuccessHandler {
	protected static final String TAG = "ZhaoYouHuiDetailActivity";
	
	private TitleLayout titleLayout = null;// 标题栏
	private TextView mTitleTv;
	private ScrollView detailScrollView;
	private ImageView mContentImg;
	private TextView mContentTv;
	private Button mBtn;
	private WebView mWebView;
	/**
	 * Set by the WebView client when a load fails and cleared when the next page starts, so that
	 * onPageFinished keeps the error state instead of showing the page.
	 */
	private boolean mLoadError;

	/**
	 * Stays null until the first successful response. The favorite and share buttons test it and
	 * show a toast instead of acting.
	 */
	private ZhaoYouHuiDetailBean bean;
	/**
	 * Defaults to 0 when the intent has no "id" extra. It is sent as the "id" request parameter,
	 * for example 15 becomes "15".
	 */
	private int listid;// 列表id

	@Override
	protected View onAddConentView() {
		setNeedSetBaseFrameLayoutBackgroundDrawable(false);
		return inflateView(R.layout.zhaoyouhuidetail);
	}

	@Override
	protected void initView() {
		// 初始化控件
		initTitleLayout();
		initContentView();
		initBottomMenu();
		// 获取显示信息
		listid = getIntent().getIntExtra("id", 0);
		// 显示加载界面
		showView(2);
		// 请求网路
		requestInfo();
	}

	private void initContentView() {
		mTitleTv=(TextView)findViewById(R.id.title_tv);
		detailScrollView = (ScrollView)findViewById(R.id.detail_layout);
		mContentImg=(ImageView)findViewById(R.id.content_img);
		mContentTv=(TextView)findViewById(R.id.content_tv);
		mBtn = (Button) findViewById(R.id.public_btn);
	}
	
	private void initTitleLayout() {
		titleLayout = (TitleLayout) findViewById(R.id.llTitle);
		titleLayout.setBackBtnShow(true);
	}

	private void initBottomMenu() {
		initBottomMenu("分享到新浪微博", "分享到微信", "分享到QQ空间");
	}

	@Override
	protected void initData() {

	}

	@Override
	protected int getDataLayoutId() {
		return R.id.detail_layout;
	}

	private void requestInfo() {
		// 请求网络数据
		HttpUtils httpUtil = new HttpUtils(HttpUtils.MethodType.METHOD_GET,
				"v2/jiaju/offsale/detail.json");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", listid + "");
		httpUtil.setParams(params);
		httpUtil.setOnFaultHandler(this);
		httpUtil.setOnSuccessHandler(this);
		// The response comes back through this activity's onSuccess or onFault.
		httpUtil.asyncExecute(ZhaoYouHuiDetailActivity.this);
	}

	@Override
	protected void setListener() {
		titleLayout.setBackListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		titleLayout.setFunc1Listener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 收藏
				try {
					if (bean != null) {
						// The favorite state is whether the favorites table holds a row with
						// bean.id. A missing row is created from a copy of five detail fields, and
						// an existing row is deleted, so each click flips the state.
						Dao<ZhaoYouHuiRecomBean, Integer> zhaoyouhuiRecomDao = getHelper()
								.getDao(ZhaoYouHuiRecomBean.class);
						ZhaoYouHuiRecomBean bean1 = zhaoyouhuiRecomDao
								.queryForId(bean.id);
						if (bean1 == null) {
							ZhaoYouHuiRecomBean bean2 = new ZhaoYouHuiRecomBean();
							bean2.id = bean.id;
							bean2.title = bean.title;
							bean2.focus_src = bean.focus_src;
							bean2.view_type = bean.view_type;
							bean2.view_url = bean.view_url;
							zhaoyouhuiRecomDao.createOrUpdate(bean2);
							showToast(R.string.collection_sucess);
							// Favorite data is sent only when an item is added, not when it is
							// removed.
							caijiFavoredData();
						} else {
							zhaoyouhuiRecomDao.deleteById(bean.id);
							showToast(R.string.collection_cancel);
						}
						// 设置收藏的样式
						setFavordImgSeletor();
					} else {
						showToast("数据未加载!");
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		});

		titleLayout.setFunc2Listener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 分享
				if(bean!=null){
					showBottomMenu();
				}else{
					showToast("数据未加载!");
				}
				
			}
		});

		mBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ZhaoYouHuiDetailActivity.this, PhoneSignUpActivity.class);
				// The sign-up screen gets the whole detail bean. setData makes this button visible
				// only in native mode when type is 2.
				intent.putExtra("bean", bean);
				startActivity(intent);
			}
		});
		
		setBottomMenuListeners();
	}

	@Override
	protected void reLoad() {
		// 显示加载界面
		showView(2);
		// 请求网络
		requestInfo();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onSuccess(Object result) {
		Logger.d("zhaoyouhuiDetail", "result" + result);
		Gson gson=new Gson();
		// Gson maps JSON keys onto the bean's public fields by name. Fields not present in the
		// response keep their defaults.
		bean=gson.fromJson(result.toString(), ZhaoYouHuiDetailBean.class);
		setData();
	}

	private void setData(){
		// 显示数据，view_type 为 2 时用网页显示
		if (2 == bean.view_type) {
			String url=bean.view_url;
			if (!TextUtils.isEmpty(url)) {
				mWebView=(WebView)findViewById(R.id.webview);
				mWebView.setVisibility(View.VISIBLE);
				//设置焦点
				mWebView.setFocusable(true);
				WebSettings webSetting = mWebView.getSettings();
				webSetting.setAllowFileAccess(false);
				webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
				webSetting.setSupportZoom(true);
				webSetting.setBlockNetworkLoads(false);
				webSetting.setSupportMultipleWindows(true);
				webSetting.setCacheMode(WebSettings.LOAD_NORMAL);
				webSetting.setBlockNetworkImage(false);
				webSetting.setPluginsEnabled(true);
				
				//加载数据
				mWebView.setWebViewClient(new WebViewClientRingTone());
				mWebView.loadUrl(url);
				
				// Both function buttons are enabled. The favorite icon is read from the table, and
				// the share icon is fixed.
				titleLayout.setFuncShow(true, true);
				setFavordImgSeletor();
				titleLayout.setFunc2TextOrResId(0, R.drawable.ic_topbar_share_bg);
			}else{
				showView(1);
			}
		} else {
			showView(4);
			titleLayout.setFuncShow(true, true);
			setFavordImgSeletor();
			titleLayout.setFunc2TextOrResId(0, R.drawable.ic_topbar_share_bg);

			findViewById(R.id.detail_layout).setVisibility(View.VISIBLE);

			mTitleTv.setText(bean.title);
			new AsyncLoadingImageTask().execute(mContentImg, bean.focus_src,
					R.drawable.design_opic_bitmap_default);
			// content holds HTML, which is rendered as styled text rather than shown as raw
			// markup.
			mContentTv.setText(Html.fromHtml(bean.content));

			// The sign-up button appears only when type is 2 and is hidden for any other value.
			if (bean.type == 2) {
				mBtn.setVisibility(View.VISIBLE);
			} else {
				mBtn.setVisibility(View.GONE);
			}
		}
	}

	/** 判断是否收藏 */
	private boolean isFavord() {
		boolean isFavorite = false;
		try {
			Dao<ZhaoYouHuiRecomBean, Integer> zhaoyouhuiRecomDao = getHelper()
					.getDao(ZhaoYouHuiRecomBean.class);

			// bean must be non-null here. Both callers reach this point only after bean is set. A
			// SQLException leaves the result false, so the outline icon is shown.
			ZhaoYouHuiRecomBean bean2 = zhaoyouhuiRecomDao.queryForId(bean.id);
			isFavorite = bean2 != null;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return isFavorite;
	}

	/** 设置收藏的样式 */
	private void setFavordImgSeletor() {
		if (isFavord()) {
			titleLayout.setFunc1TextOrResId(0,
					R.drawable.ic_topbar_favorite_solid_bg);
		} else {
			titleLayout.setFunc1TextOrResId(0,
					R.drawable.ic_topbar_favorite_bg);
		}
	}

	@Override
	public void onFault(Exception ex) {
		// Any request failure shows state 3, and reLoad can then retry.
		showView(3);
	}

	private void setBottomMenuListeners() {
		setBottomMenuButtonListener(0, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissBottomMenu();
				
				sharetype = "微博";
				
				if (blogUtils == null) {
					blogUtils = new SinaMicroBlogShareUtils(
							ZhaoYouHuiDetailActivity.this);
				}
				
				 // The snapshot is the WebView in web mode or the scroll view in native mode. Its
				 // bytes are posted with text built from the title, an arrow string and the share
				 // link.
				 byte[] data = GetViewBackGroundUtils.getInstance().convertViewToByte(bean.view_type==2?mWebView:detailScrollView);
				 blogUtils.postMicroBlogShare(data,new StringBuilder(getString(R.string.str_at_pocket_decorate,bean.title)).append(getString(R.string.str_double_arrow)).append(getString(R.string.str_share_href)).toString());
				
				caijiShareData();
			}
		});

		setBottomMenuButtonListener(1, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissBottomMenu();
				sharetype = "微信";
				
				if (wxShareUtils == null) {
					wxShareUtils = new WeChatShareUtils(
							ZhaoYouHuiDetailActivity.this);
				}

				// The same text is used as both title and description, and the link comes from
				// resources. No image is sent on this path.
				String gonggao = new StringBuilder(
						getString(R.string.str_at_pocket_decorate, bean.title))
						.append(getString(R.string.str_double_arrow))
						.append(getString(R.string.str_share_href)).toString();

				wxShareUtils.postWeChatShare(gonggao, gonggao,
						getString(R.string.str_share_href));
				caijiShareData();
			}
		});

		setBottomMenuButtonListener(2, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissBottomMenu();
				sharetype = "qq空间";
				
				if (qqUtils == null) {
					qqUtils = new QQShareUtils(
							ZhaoYouHuiDetailActivity.this);
				}
				
				byte[] data = GetViewBackGroundUtils.getInstance().convertViewToByte(bean.view_type==2?mWebView:detailScrollView);
				 qqUtils.postQQShare(data,new StringBuilder(getString(R.string.str_at_pocket_decorate,bean.title)).append(getString(R.string.str_double_arrow)).append(getString(R.string.str_share_href)).toString());
				
				caijiShareData();
			}
		});
	}

	private SinaMicroBlogShareUtils blogUtils;
	private WeChatShareUtils wxShareUtils;
	private QQShareUtils qqUtils;
	
	/**
	 * Sends a record tagged with the favorites table name, the "city" extra and the item title.
	 */
	private void caijiFavoredData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("table", "jiaju_discount_keep");
		params.put("discount_city", getIntent()
				.getStringExtra("city"));
		params.put("discount_name", bean.title);
		DataCollectionUtil.sendLejuData(ZhaoYouHuiDetailActivity.this, params);
	}

	/**
	 * Each share button sets this before caijiShareData reads it, so the record names the channel
	 * that was just used.
	 */
	private String sharetype;

	private void caijiShareData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("table", "jiaju_discount_share");
		params.put("discount_name", bean.title);
		params.put("discount_share_type", sharetype);
		DataCollectionUtil.sendLejuData(ZhaoYouHuiDetailActivity.this, params);
	}

	/**
	 * Tracks the share menu so that the back key can close it first.
	 */
	private boolean isShowBottomView = false;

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
		// On back, the open menu is closed and the activity always finishes. The event is still
		// passed to the superclass.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (isShowBottomView) {
				dismissBottomMenu();
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private class WebViewClientRingTone extends WebViewClient {
		/**
		 * 重写url加载方法
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every non-empty URL is loaded in this same WebView, and returning true stops the
			// system from handing it to another app. Empty URLs are dropped.
			if (!TextUtils.isEmpty(url)) {
				view.loadUrl(url);
			}
			return true;
		}

		/**
		 * Each page load moves the screen from state 2 (loading) to state 4. An error switches to
		 * state 3, which stays when the page then finishes.
		 */
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (mLoadError) {
				return;
			}
			showView(4);
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Clearing the flag at each start stops a previous page's error from hiding the next
			// page.
			mLoadError = false;
			showView(2);
		}

		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			mLoadError = true;
			showView(3);
		}

	}
}
