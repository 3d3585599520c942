/*
 * Shows a web page whose address arrives as the "url" intent extra, on a screen with a title bar
 * and a progress bar. initView finds the views and turns on JavaScript. It then sets a page client
 * that shows the bar when a load starts and hides it when the load finishes, and a chrome client
 * that passes load progress to the bar. The title's back button closes the screen.
 */
package com.elladex.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lanbelia.view.TitleLayout;
import com.elladex.R;

/**
 * 爆款单品详情页Activity
 *
 */
public class JuPianYiDetailWebViewActivity extends BaseActivity {

	/** WebView */
	private WebView mWebView = null;
	
	/** 进度条 */
	private ProgressBar mThisProgressBar = null;
	
	/** Title栏 */
	private TitleLayout mTitleLayout = null;

	@Override
	protected View onAddConentView() {
		setNeedSetBaseFrameLayoutBackgroundDrawable(false);
		return inflateView(R.layout.ac_jupianyi_detail_webview);
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void initView() {
		mWebView = (WebView) findViewById(R.id.webView);
		mThisProgressBar = (ProgressBar) findViewById(R.id.progressbar);
		mTitleLayout = (TitleLayout) findViewById(R.id.llTitle);

		// Pages loaded here may run scripts; the lint warning for this is suppressed on the
		// method.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				mThisProgressBar.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				mThisProgressBar.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mThisProgressBar.setProgress(newProgress * 100);
				super.onProgressChanged(view, newProgress);
			}
		});
		
		mTitleLayout.setTitleName("爆款商品");
		mTitleLayout.setBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// The load comes last, so both clients and the title bar are in place before the first
		// page callbacks arrive.
		mWebView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	protected void initData() {}

	@Override
	protected void setListener() {}

	@Override
	public void onClick(View v) {}
}
