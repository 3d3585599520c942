/*
 * Payment web page. initData URL-encodes the order_pay, total_fee, body and subject extras into a
 * form body and POSTs it to the payUrl extra with JavaScript enabled. The WebViewClient set in
 * setListener checks each navigation for trade_status TRADE_SUCCESS. On a match it forwards the
 * incoming intent to JuPianYiBuySuccessActivity and closes this screen.
 */
package com.elladex.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elladex.R;

/**
 * 网页支付: shows the order's payment page (posted to payUrl with the order's pay data). When the
 * page returns a successful trade, the purchase-success screen opens with the caller's extras.
 */
public class JuPianYiPayWebActivity extends BaseActivity {

	private WebView mWebView = null;

	@Override
	protected View onAddConentView() {
		return inflateView(R.layout.ac_jupianyi_detail_webview);
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void initView() {
		mWebView = (WebView) findViewById(R.id.webView);
		mWebView.getSettings().setJavaScriptEnabled(true);
		setTitleName("网页支付");
	}

	@Override
	protected void initData() {
		Intent data = getIntent();
		// Uri.encode escapes each value, so an & or = inside a value can't split the form into
		// extra fields.
		String form = "order_pay=" + Uri.encode(data.getStringExtra("order_pay")) + "&total_fee="
				+ Uri.encode(data.getStringExtra("total_fee")) + "&body=" + Uri.encode(data.getStringExtra("body"))
				+ "&subject=" + Uri.encode(data.getStringExtra("subject"));
		mWebView.postUrl(data.getStringExtra("payUrl"), form.getBytes());
	}

	@Override
	protected void setListener() {
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load every other URL itself; a redirect such as
				// ...?trade_status=TRADE_SUCCESS is intercepted and never loaded.
				if (!"TRADE_SUCCESS".equals(Uri.parse(url).getQueryParameter("trade_status"))) {
					return false;
				}
				// Copying the incoming intent passes all of its extras on unchanged to the success
				// screen.
				Intent intent = new Intent(getIntent());
				intent.setClass(JuPianYiPayWebActivity.this, JuPianYiBuySuccessActivity.class);
				startActivity(intent);
				finish();
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs after every page load, so the progress bar is gone from the first finished
				// page onward.
				findViewById(R.id.progressbar).setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
		});
	}

	@Override
	public void onClick(View v) {
	}
}
