/*
 * Shows the page whose address arrives in the Intent inside a WebView and keeps every navigation
 * inside that view. The two client classes drive the screen state, sharing mLoadError as a flag. A
 * page start shows loading, a reported error shows the error state, and a page finish shows the
 * content only if no error came in between. The title comes from the Intent when given, otherwise
 * from the page.
 */
package com.elladex.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lanbelia.view.TitleLayout;
import com.elladex.R;

public class WebViewActivity extends BaseActivity {
    private TitleLayout titleLayout;
    private WebView mWebView;
    /**
     * mTitle holds the Intent title; when it is empty, onReceivedTitle lets the page's own title
     * fill the bar.
     */
    private String mUrl, mTitle;
    /**
     * Reset at each page start and set on error, so it only ever describes the current load.
     */
    private boolean mLoadError;

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";


    @Override
    protected View onAddConentView() {
        return inflateView(R.layout.ac_webview);
    }

    @Override
    protected void initView() {
        titleLayout = (TitleLayout) findViewById(R.id.llTitle);
        TextView tvTitle = (TextView) titleLayout.findViewById(R.id.tvTitleName);
        // Caps the title's width at about ten ems so long page titles do not take over the bar.
        tvTitle.setMaxEms(10);

        findViewById(R.id.lyotContent).setBackgroundColor(Color.WHITE);
        mWebView = (WebView) findViewById(R.id.webView);
        mWebView.setFocusable(true);

        WebSettings webSetting = mWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setAllowFileAccess(false);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setBlockNetworkLoads(false);
        webSetting.setSupportMultipleWindows(true);
        webSetting.setCacheMode(WebSettings.LOAD_NORMAL);
        webSetting.setBlockNetworkImage(false);
        webSetting.setPluginsEnabled(true);

        mWebView.setWebChromeClient(new WebChromeClientRingTone());
        mWebView.setWebViewClient(new WebViewClientRingTone());

        mUrl = getIntent().getStringExtra(EXTRA_URL);

        // loading
        showView(2);
        loadUrl();

    }

    private void loadUrl() {
        // An empty or absent URL goes straight to the error state without touching the WebView.
        if (!TextUtils.isEmpty(mUrl)) {
            mWebView.loadUrl(mUrl);
        } else {
            // load error
            showView(1);
        }

    }

    /**
     * 重新加载
     */
    @Override
    protected void reLoad() {
        // Retries the same mUrl taken from the Intent; nothing is read again.
        loadUrl();
    }

    @Override
    protected void initData() {
        mTitle = getIntent().getStringExtra(EXTRA_TITLE);
        if (!TextUtils.isEmpty(mTitle)) {
            titleLayout.setTitleName(mTitle);
        }
        titleLayout.setFuncShow(false, false);

    }

    @Override
    protected void setListener() {
        titleLayout.setBackListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WebViewActivity.this.finish();
            }
        });

    }

    private class WebChromeClientRingTone extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (TextUtils.isEmpty(mTitle)) {
                titleLayout.setTitleName(title);
            }
            super.onReceivedTitle(view, title);
        }

    }

    private class WebViewClientRingTone extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link loads in this same view, and true is returned so the system does not
            // handle it elsewhere. An empty URL is ignored but still returns true.
            if (!TextUtils.isEmpty(url)) {
                view.loadUrl(url);
            }
            return true;

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Page loaded without error, so switch to the success state.
            super.onPageFinished(view, url);
            // onPageFinished can follow a failed load, so this check keeps the error state from
            // being replaced by the success view.
            if (mLoadError) {
                return;
            }
            // load success
            showView(4);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Clearing the flag here lets a reload after an error reach the success state.
            mLoadError = false;
            // loading
            showView(2);

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            mLoadError = true;
            // load error
            showView(3);
        }

    }

    @Override
    public void onClick(View v) {
    }
}
