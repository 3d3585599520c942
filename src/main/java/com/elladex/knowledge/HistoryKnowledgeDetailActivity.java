/*
 * Displays the web page of a saved renovation-knowledge item and lets the user remove that item
 * from the local favorites. onCreate runs initView, setListener and initData in that order.
 * initView reads the KnowledgeCaseBean passed as the KNOWLEDGE_CASE_BEAN intent extra. initData
 * then picks the favorite icon from the database, opens a progress dialog and loads the item's
 * URL. The OrmLite helper from getHelper backs both the icon check and the delete, and mDialog is
 * shared by the page-progress callback and onDestroy.
 */
package com.elladex.knowledge;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.lanbelia.view.TitleLayout;
import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.elladex.R;
import com.elladex.db.DatabaseOpenHelper;
import com.elladex.db.bean.KnowledgeCaseBean;

import java.sql.SQLException;
import java.util.List;

/**
 * <h1>历史记录的详细页web页</h1>
 */

public class HistoryKnowledgeDetailActivity extends
        OrmLiteBaseActivity<DatabaseOpenHelper>
{

    private TitleLayout        knowledgeTitleLayout;
    private KnowledgeCaseBean  knowledgeCaseBean;

    private ProgressDialog     mDialog = null;
    private Toast              toast   = null;

    private static final String TAG     = "HistoryKnowledgeDetailActivity";


    private WebView            webView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_knowledge_detail);
        initView();
        setListener();
        initData();
    }

    /**
     * <p>
     * 初始化View
     * </p>
     */
    private void initView()
    {
        knowledgeTitleLayout = (TitleLayout) findViewById(R.id.llTitle);
        knowledgeTitleLayout.setVisibility(View.VISIBLE);
        webView = (WebView) findViewById(R.id.knowledge_url_comm);
        // The bean stays null when the extra is missing. In that case setFunc1Bg shows the outline
        // icon and setUrlData loads no page.
        knowledgeCaseBean = (KnowledgeCaseBean) getIntent().getSerializableExtra("KNOWLEDGE_CASE_BEAN");
    }
    
    
    /**
     * <p>显示进度条</p>
     */
    private void showProgressDialog()
    {
        mDialog = new ProgressDialog(this);
        mDialog.setMessage("正在加载网页...");
        mDialog.setIndeterminate(true);
        // Because the dialog is cancelable, the user can close it with back before the page
        // reaches full progress, including when no URL is loaded at all.
        mDialog.setCancelable(true);
        mDialog.show();
    }

    /**
     * <p>获取并设置初始数据</p>
     */
    private void initData()
    {
        knowledgeTitleLayout.setFuncShow(true, false);
        knowledgeTitleLayout.setTitleName("装修知识");
        setFunc1Bg();
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        showProgressDialog();
        setUrlData();
    }
    
    
    /**
     * <p>设置功能按钮</p>
     */
    private void setFunc1Bg()
    {
        // Scans every stored uid. A match with the current item's uid selects the filled favorite
        // icon. Otherwise the outline icon is shown, including when the item is null or the table
        // is empty.
        boolean isHaveAdd = false;
        DatabaseOpenHelper helper = getHelper();
        try
        {
            List<String> uids = KnowledgeCaseBean.queryByClumn(helper.getKnowledgeCaseDao());
            for (int i = 0; i < uids.size(); i++)
            {
                if (knowledgeCaseBean != null && uids.get(i).equals(knowledgeCaseBean.getUid()))
                {
                    isHaveAdd = true;
                }
            }
            if (isHaveAdd)
            {
                knowledgeTitleLayout.setFunc1TextOrResId(0,
                        R.drawable.ic_topbar_favorite_solid_bg);
            } else
            {
                knowledgeTitleLayout.setFunc1TextOrResId(0,
                        R.drawable.ic_topbar_favorite_bg);
            }
        } catch (SQLException e)
        {
            // On a query failure neither icon is set.
            e.printStackTrace();
        }
    }

    
    /**
     * <p>对webView加载网络链接</p>
     */
    private void setUrlData()
    {
        webView.setWebChromeClient(new WebChromeClient()
        {

            @Override
            public void onProgressChanged(WebView view, int progress)
            {
                // The dialog closes only once loading reports 100 percent; earlier progress
                // updates leave it showing.
                if (progress >= 100)
                {
                    mDialog.dismiss();
                }
            }

        });

        webView.setWebViewClient(new WebViewClient()
        {

            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Followed links load into this same WebView, so they build the page history that
                // onKeyDown walks back through.
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }

        });

        if (knowledgeCaseBean != null)
        {
            webView.loadUrl(knowledgeCaseBean.getUrl());
        }
    }

    /**
     * <p>绑定SetListener(设置监听事件)</p>
     */
    private void setListener()
    {
        knowledgeTitleLayout.setBackListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                HistoryKnowledgeDetailActivity.this.finish();
            }
        });

        knowledgeTitleLayout.setFunc1Listener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                saveDataToDB();
            }
        });

    }

    /**
     * <p>已收藏时从本地删除该条收藏</p>
     */
    private void saveDataToDB()
    {
        // Only removes a favorite. If the item's uid is among the stored ones, the first row
        // returned for that uid is deleted, the outline icon is set and a cancel toast is shown.
        // If the uid is not stored, the click does nothing.
        DatabaseOpenHelper openHelper = getHelper();
        try
        {
            boolean isHaveAdd = false;
            List<String> uids = KnowledgeCaseBean.queryByClumn(openHelper.getKnowledgeCaseDao());
            for (int i = 0; i < uids.size(); i++)
            {
                if (uids.get(i).equals(knowledgeCaseBean.getUid()))
                {
                    isHaveAdd = true;
                }
            }
            if (isHaveAdd)
            {
                List<KnowledgeCaseBean> KnowledgeCases = KnowledgeCaseBean.queryByUid(openHelper.getKnowledgeCaseDao(),knowledgeCaseBean.getUid());
                if (KnowledgeCases != null && KnowledgeCases.size() != 0)
                {
                    KnowledgeCaseBean nKnowledge = KnowledgeCases.get(0);
                    openHelper.getKnowledgeCaseDao().delete(nKnowledge);
                    knowledgeTitleLayout.setFunc1TextOrResId(0,
                            R.drawable.ic_topbar_favorite_bg);
                    showToast(R.string.collection_cancel);
                }
            }
        } catch (Exception e)
        {
            // Any failure in the queries or the delete is only logged, leaving the row and the
            // icon as they were.
            Log.e(TAG, "装修知识收藏出错: ", e);
        }
        
    }

    /**
     * <p>自定义吐司</p>
     * @param text
     */
    private void showToast(String text)
    {
        // One Toast is reused, so a new message replaces the text already showing instead of
        // queuing a second toast.
        if (this.toast == null)
        {
            this.toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
            this.toast.show();
        } else
        {
            toast.setView(toast.getView());
            toast.setText(text);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        }

    }

    public void showToast(int textId)
    {
        this.showToast(this.getString(textId));
    }
    
    /**
     * <p>按下返回键的处理事件</p>
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back first steps through the page history. Only when there is no history does the
        // Activity handle the key, which finishes it.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack())
        {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * <p>释放资源（关闭进度条）</p>
     */
    @Override
    protected void onDestroy()
    {
        // The dialog may still be open if the page never reached 100 percent. Dismissing it here
        // keeps its window from outliving the Activity.
        if (mDialog != null)
        {
            mDialog.dismiss();
        }
        super.onDestroy();
    }
}
