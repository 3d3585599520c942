/*
 * Shows one home-decoration knowledge article in a WebView, lets the user add or remove it from a
 * local ORMLite favourites table, shares it to three social targets, and may show an ad after
 * repeated views of one category. initView reads the NewKnowledgeCaseBean from the
 * "KNOWLEDGE_CASE_BEAN" intent extra, and initData, setUrlData, setFunc1Bg and the menu listeners
 * all depend on it. initData does its work only on its first call per instance. The progress
 * dialog opened before loading is closed when page progress reaches 100, when the remote request
 * fails or returns null, or in onDestroy. View counters and ad flags are static fields on
 * LanbeliaAppContext, so they carry over between instances.
 */
package com.elladex.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanbelia.app.LanbeliaAppContext;
import com.j256.ormlite.dao.Dao;
import com.elladex.R;
import com.elladex.db.DatabaseOpenHelper;
import com.elladex.db.bean.NewKnowledgeCaseBean;
import com.elladex.knowledge.view.KnowledgeADView;
import com.elladex.knowledge.view.KnowledgeDesignADView;
import com.elladex.service.Service;
import com.elladex.service.remote.RSKnowledgeDetail;
import com.elladex.tools.QQShareUtils;
import com.elladex.tools.SinaMicroBlogShareUtils;
import com.elladex.tools.WeChatShareUtils;
import com.elladex.utils.DataCollectionUtil;
import com.elladex.utils.GetViewBackGroundUtils;
import com.umeng.socialize.controller.UMSsoHandler;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 装修知识详情
 */
public class KnowledgeDetailActivity extends BaseActivity {

	/**
	 * Log tag, used when a favourite toggle throws in saveDataToDB.
	 */
	private static final String TAG="KnowledgeDetailActivity";
	
	/**
	 * Holds the article page; it is also the source of the screenshot bytes for Sina and QQ
	 * sharing, and onKeyDown uses its history.
	 */
	private WebView webView;

	//分享
	private QQShareUtils qqUtils;
	/**
	 * Share helpers stay null until their menu item is first tapped; onActivityResult uses that
	 * null state to pick which SSO handler to ask.
	 */
	private SinaMicroBlogShareUtils blogUtils;
	private WeChatShareUtils wxShareUtils;
	
	/**
	 * Receives a KnowledgeDesignADView for both the designer and the foreman categories.
	 */
	private FrameLayout include_ad_design;
	//家居
	private FrameLayout include_ad_goods;
	//泡泡家居广告
	private RelativeLayout mBottomADView;
	/**
	 * The bottom ad views are passed together to KnowledgeADView; the cancel image hides the whole
	 * RelativeLayout.
	 */
	private ViewPager mBottomADViewPager;
	private ImageView mBottomADViewCancle;

	//保存从知识首页传过来的参数
	private NewKnowledgeCaseBean knowledgeCaseBean;
	
	/**
	 * Codes compared against LanbeliaAppContext.ADCategory to choose the counter and ad type.
	 */
	private final int DESIGNER = 2;
	private final int FOREMAN = 3;
	private final int GOODS = 4;
	
	/**
	 * Lets initData's block run once per instance, so later initData calls neither recount the
	 * view nor reload the page.
	 */
	private boolean isFirst = true;
	
	/**
	 * Null until showProgressDialog runs, which is why onDestroy checks it before dismissing.
	 */
	private ProgressDialog mDialog = null;
	
	/**
	 * Holds the request started by requestKnowledgeDetail; it is reset to null when the reply is
	 * null or the request fails.
	 */
	private RSKnowledgeDetail rs = null;
	private String url = null;
	
	@Override
	public void onClick(View v) {

	}

	@Override
	protected View onAddConentView() {
		return inflateView(R.layout.ac_knowledge_detail);
	}

	@Override
	protected void initView() {
		
		webView = (WebView) findViewById(R.id.knowledge_url_comm);
		include_ad_design =  (FrameLayout) findViewById(R.id.include_ad_design);
		include_ad_goods = (FrameLayout) findViewById(R.id.include_ad_goods);
		// 泡泡家居广告
		mBottomADView = (RelativeLayout) findViewById(R.id.knowledge_bottom_ad);
		mBottomADViewPager = (ViewPager) findViewById(R.id.btn_bottom_ad);
		mBottomADViewCancle = (ImageView) findViewById(R.id.knowledge_bottom_ad_cancle);
				
		// The second title button carries the share icon; its listener in setListener opens the
		// bottom menu.
		titleLayout.setFunc2TextOrResId(null, R.drawable.ic_topbar_share_bg);	
		
		//获得首页传来的bean 用于详情知识的展示
		knowledgeCaseBean = ((NewKnowledgeCaseBean) getIntent().getSerializableExtra("KNOWLEDGE_CASE_BEAN"));
	
		//分享dialog
		initBottomMenu("分享到新浪微博", "分享到微信", "分享到QQ空间");
		// Listener indexes 0, 1 and 2 match the order of the three labels passed to
		// initBottomMenu: Sina Weibo, WeChat, QQ Zone.
		setBottomMenuListeners();		
	}

	@Override
	protected void initData() {
		
		if (isFirst)
		{
			titleLayout.setFuncShow(true, true);
			titleLayout.setTitleName("装修知识");
			setFunc1Bg();
			// The dialog must exist before setUrlData starts loading, because the WebChromeClient
			// dismisses mDialog without a null check.
			showProgressDialog();
			setUrlData();
			//同类知识浏览满三次后显示广告
			int category = LanbeliaAppContext.ADCategory;
			// A counter grows only when the article was not opened from search or favourites.
			// Example: three designer articles opened from the list take lookDesignCounts from 0
			// to 3, so the check below passes on the third if receiveDesignAd is true.
			switch(category)
			{
			case DESIGNER:
				if(!LanbeliaAppContext.isSearchOrFavourite)
					LanbeliaAppContext.lookDesignCounts++;
				break;
			case FOREMAN:
				if(!LanbeliaAppContext.isSearchOrFavourite)
					LanbeliaAppContext.lookConstructCounts++;
				break;
			case GOODS:
				if(!LanbeliaAppContext.isSearchOrFavourite)
					LanbeliaAppContext.lookMaterialCounts++;
				break;
			}
			// Each of the three checks needs category to equal a different code, so one call
			// creates at most one ad view.
			if(LanbeliaAppContext.lookDesignCounts >= 3 && category == DESIGNER && LanbeliaAppContext.receiveDesignAd)
			{
				if(!LanbeliaAppContext.isSearchOrFavourite)
					new KnowledgeDesignADView(this,include_ad_design,DESIGNER);
			}			 
			if(LanbeliaAppContext.lookConstructCounts >= 3 && category == FOREMAN && LanbeliaAppContext.receiveforemanAd)
			{
				if(!LanbeliaAppContext.isSearchOrFavourite)
					new KnowledgeDesignADView(this,include_ad_design,FOREMAN);
			}			
			if(LanbeliaAppContext.lookMaterialCounts >= 3 && category == GOODS && LanbeliaAppContext.receiveGoodsAd)
			{
				if(!LanbeliaAppContext.isSearchOrFavourite)
					new KnowledgeADView(this,mBottomADView,mBottomADViewPager,include_ad_goods);
			}
		}
		isFirst = false;
	}

	
	/**
	 * 收藏颜色
	 */
	private void setFunc1Bg(){
		// knowledgeCaseBean is dereferenced without a check. A row with the same id means the
		// article is already a favourite, so the solid icon is shown; on SQLException the icon is
		// left as it was.
		DatabaseOpenHelper helper = getHelper();
		try {
			Dao<NewKnowledgeCaseBean, String> dao = helper.getDao(NewKnowledgeCaseBean.class);
			NewKnowledgeCaseBean bean = dao.queryForId(knowledgeCaseBean.id);
			if(bean != null){
				titleLayout.setFunc1TextOrResId(0, R.drawable.ic_topbar_favorite_solid_bg);
			}else{
				titleLayout.setFunc1TextOrResId(0, R.drawable.ic_topbar_favorite_bg);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * 设置知识web页面
	 */
	private void setUrlData(){
		
		webView.setWebChromeClient(new WebChromeClient() {

			// 获得网页加载进度
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The dialog closes at 100 percent; a page that never gets there keeps the dialog
				// until the user cancels it or the activity is destroyed.
				if (newProgress >= 100) {
					mDialog.dismiss();
				}
			}
		});
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Followed links are loaded into this same WebView, so the article's links stay
				// inside the activity.
				view.loadUrl(url);
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		webView.getSettings().setSupportZoom(true);
		//设置可以支持缩放 	
		webView.getSettings().setBuiltInZoomControls(true);
		// With no bean, nothing is loaded.
		if(knowledgeCaseBean != null){
			
			url = knowledgeCaseBean.web_url;
			webView.loadUrl(url);
		}
		
		
	}
	
	private void showProgressDialog(){
		mDialog = new ProgressDialog(this);
		mDialog.setMessage("正在加载网页...");
		mDialog.setIndeterminate(true);
		mDialog.setCancelable(true);
		mDialog.show();
		
	}
	
	private void requestKnowledgeDetail(){
		// Integer.parseInt throws NumberFormatException if the id is not numeric. On success the
		// reply text is parsed as JSON and its "web_url" field is loaded; a JSONException is only
		// printed, and the page's progress callback still closes the dialog if a page loads.
		int item_id = Integer.parseInt(knowledgeCaseBean.id);
		rs = new RSKnowledgeDetail(item_id);
		rs.builder().setNeedBasicUrl(true);
		rs.setOnSuccessHandler(new Service.OnSuccessHandler() {

			@Override
			public void onSuccess(Object data) {
				if(data == null){
					rs = null;
					mDialog.dismiss();
					showToast("网络不可用");
				}else{
					try {
						JSONObject obj = new JSONObject(data.toString());
						url = obj.getString("web_url");
						webView.loadUrl(url);
					} catch (JSONException e) {
						e.printStackTrace();
					}
			
				}

			}
		});

		rs.setOnFaultHandler(new Service.OnFaultHandler() {

			@Override
			public void onFault(Exception error) {
				mDialog.dismiss();
				showToast("网络不可用");
				rs = null;
				error.printStackTrace();
			}
		});

		rs.asyncExecute(this);
	}

	@Override
	protected void setListener() {
		
		// Clearing the static receiveGoodsAd flag stops goods ads in this and later detail screens
		// while the flag stays false.
		mBottomADViewCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				LanbeliaAppContext.receiveGoodsAd = false;
				mBottomADView.setVisibility(View.GONE);
			}
		});
		
		titleLayout.setBackListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		titleLayout.setFunc1Listener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				saveDataToDB();
			}
		});

		titleLayout.setFunc2Listener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showBottomMenu();
			}
		});
		
	}
	
	//+  加入或移出收藏夹数据库
	private void saveDataToDB(){
	 // 到数据库中去查找这条数据，已存在则取消收藏，否则添加到收藏夹
		DatabaseOpenHelper helper = getHelper();
		// Looks the article up by id and then toggles it: an existing row is deleted and the
		// hollow icon returns, otherwise the bean is inserted and the solid icon is shown. Only
		// adding sends analytics. Any exception, including a null bean, ends in the failure toast
		// and a log entry.
		try {
			Dao<NewKnowledgeCaseBean, String> dao = helper.getDao(NewKnowledgeCaseBean.class);
			
		 	NewKnowledgeCaseBean bean = dao.queryForId(knowledgeCaseBean.id);
		 	if(bean != null){
		 		dao.delete(knowledgeCaseBean);
		 		titleLayout.setFunc1TextOrResId(0, R.drawable.ic_topbar_favorite_bg);
		 		showToast(R.string.collection_cancel);
			}else{
				helper.getNewKnowledgeCaseDao().create(knowledgeCaseBean);
				titleLayout.setFunc1TextOrResId(0, R.drawable.ic_topbar_favorite_solid_bg);
				showToast(R.string.collection_sucess);
				collectionFavouriteData(knowledgeCaseBean);
			}

		} catch (Exception e) {
			showToast(R.string.collection_failure);
			Log.e(TAG,"装修知识收藏出错: ", e);
		}		
	}
	
	private void setBottomMenuListeners() {
		
		// Sina gets a snapshot of the WebView as bytes, plus text made from the title formatted
		// into str_at_pocket_decorate, then the arrow string and the share link.
		setBottomMenuButtonListener(0, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(blogUtils == null)
					blogUtils = new SinaMicroBlogShareUtils(KnowledgeDetailActivity.this);
				//得到bitmap图片流
				byte[] bmpByte = GetViewBackGroundUtils.getInstance().convertViewToByte(webView);
				blogUtils.postMicroBlogShare(bmpByte, new StringBuilder()
						.append(getString(R.string.str_at_pocket_decorate, knowledgeCaseBean.title)).append(getString(R.string.str_double_arrow))
						.append(getString(R.string.str_share_href)).toString());
				collectionShareData(knowledgeCaseBean,"新浪微博");
			}
		});
		
		setBottomMenuButtonListener(1, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					if(wxShareUtils == null)
						wxShareUtils = new WeChatShareUtils(KnowledgeDetailActivity.this);
					String content = getString(R.string.str_at_pocket_decorate, knowledgeCaseBean.title)
						+ getString(R.string.str_double_arrow) + getString(R.string.str_share_href);
					// WeChat gets the same composed text as both title and body, with the share
					// link as the target, and no image.
					wxShareUtils.postWeChatShare(content,content,getString(R.string.str_share_href));
					collectionShareData(knowledgeCaseBean,"微信");
			}
		});
		
		setBottomMenuButtonListener(2, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					if(qqUtils == null)
						qqUtils = new QQShareUtils(KnowledgeDetailActivity.this);			
					//得到bitmap图片流
					byte[] bmpByte = GetViewBackGroundUtils.getInstance().convertViewToByte(webView);
					// QQ Zone uses the same snapshot-plus-text form as Sina.
					qqUtils.postQQShare(bmpByte, new StringBuilder().append(getString(R.string.str_at_pocket_decorate, knowledgeCaseBean.title))
							.append(getString(R.string.str_double_arrow)).append(getString(R.string.str_share_href)).toString());
					collectionShareData(knowledgeCaseBean,"qq空间");
			}
		});
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		super.onActivityResult(requestCode, resultCode, data);
		//使用SSO授权必须添加如下代码
		 if(qqUtils != null){
		     // QQ is checked first: when both helpers exist, only the QQ service's SSO handler
		     // receives the result, and the Sina branch is skipped.
		     UMSsoHandler ssoHandler = qqUtils.getUMSocialService().getConfig().getSsoHandler(requestCode);
		     if(ssoHandler != null){
		         ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		     }
		 } else if(blogUtils != null){
			 UMSsoHandler ssoHandler = blogUtils.getUMSocialService().getConfig().getSsoHandler(requestCode);
		     if(ssoHandler != null){
		         ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		     }
		 }
	}
	
	//+  根据知识标题统计收藏
	private void collectionFavouriteData(NewKnowledgeCaseBean knowledgeCaseBean){
		// Each analytics event is a flat string map whose "table" key names the target table; the
		// title is the other key.
		Map<String, String> data = new HashMap<String, String>();
		data.put("table", "jiaju_knowledge_keep");
		data.put("knowledge_keep_name", knowledgeCaseBean.title);
		DataCollectionUtil.sendLejuData(this, data);
	}
	
	//+  根据知识标题统计分享量
	private void collectionShareData(NewKnowledgeCaseBean knowledgeCaseBean,String shareDestination){
		Map<String, String> data = new HashMap<String, String>();
		data.put("table", "jiaju_knowledge_share");
		data.put("knowledge_name", knowledgeCaseBean.title);
		// The destination label passed in is recorded with the title, so each share button logs
		// its own target.
		data.put("knowledge_share_type", shareDestination);
		DataCollectionUtil.sendLejuData(this, data);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back first steps back through pages opened inside the WebView, and it leaves the
	    // activity only when no earlier page remains.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
	    	webView.goBack(); //goBack()表示返回webView的上一页面
	        return true;
	    }
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
		super.onDestroy();
	}
	
}
