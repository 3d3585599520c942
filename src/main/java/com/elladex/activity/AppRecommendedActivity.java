/*
 * Shows recommended apps and promotional banners, first from rows cached in the local database and
 * then from a network request. Records marked as apps fill the bottom grid, and the rest become up
 * to three top banners that open their download link in a browser. The recommApps field is shared
 * state: the cached query, the success handler and the background save all read or replace it.
 * setTopAndBottom must run after each replacement so that picBeans and appBeans match it. A
 * successful, non-empty response replaces the whole cached table.
 */
package com.elladex.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.iss.imageloader.core.DisplayImageOptions;
import com.iss.imageloader.core.ImageLoader;
import com.iss.imageloader.core.assist.FailReason;
import com.iss.imageloader.core.assist.ImageLoadingListener;
import com.lanbelia.utils.PublicUtils;
import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.elladex.R;
import com.elladex.adapter.AppRecommAdapter;
import com.elladex.db.DatabaseOpenHelper;
import com.elladex.db.bean.RecommendAppBean;
import com.elladex.service.Service;
import com.elladex.service.remote.RSCommonRecommend;
import com.elladex.service.remote.jsonparse.ParseCaseJson;
import com.elladex.view.RoundCornerImageView;
import com.umeng.analytics.MobclickAgent;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用推荐界面
 */
public class AppRecommendedActivity extends OrmLiteBaseActivity<DatabaseOpenHelper> implements View.OnClickListener {

    private static final String TAG = "AppRecommendedActivity";

    private ImageView appBack;
    private RoundCornerImageView topOne, topTwoleft, toptwoRight;
    private ProgressBar topOneProg, topTwoleftProg, toptwoRightProg, notDataProg;
    private GridView bottomGridView;
    private AppRecommAdapter recommAdapter;
    /**
     * Starts as an empty list, so the size checks in the network handlers work even if the cached
     * query threw before assigning it.
     */
    private List<RecommendAppBean> recommApps = new ArrayList<RecommendAppBean>();
    /**
     * Banner records in source order; index 0, 1 and 2 feed topOne, topTwoleft and toptwoRight,
     * both for loading images and for clicks.
     */
    private List<RecommendAppBean> picBeans = new ArrayList<RecommendAppBean>();
    private List<RecommendAppBean> appBeans = new ArrayList<RecommendAppBean>();
    // 没有数据界面
    private LinearLayout notHaveDataLayout;
    private TextView notHaveDataText, appRecommText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_app_recommended);
        // initView must run first because setListener and initData use the views it looks up.
        initView();
        setListener();
        initData();
    }

    private void initView() {

        appBack = (ImageView) findViewById(R.id.app_recomm_back);
        topOne = (RoundCornerImageView) findViewById(R.id.app_recomm_top_one);
        topTwoleft = (RoundCornerImageView) findViewById(R.id.app_recomm_top_two_left);
        toptwoRight = (RoundCornerImageView) findViewById(R.id.app_recomm_top_two_right);
        bottomGridView = (GridView) findViewById(R.id.app_recomm_bottom_gridView);

        topOneProg = (ProgressBar) findViewById(R.id.app_recomm_top_one_prog);
        topTwoleftProg = (ProgressBar) findViewById(R.id.app_recomm_top_two_left_prog);
        toptwoRightProg = (ProgressBar) findViewById(R.id.app_recomm_top_two_right_prog);
        notDataProg = (ProgressBar) findViewById(R.id.not_have_data_prog);
        notHaveDataLayout = (LinearLayout) findViewById(R.id.not_have_data_layout);
        notHaveDataText = (TextView) findViewById(R.id.not_have_data_text);
        appRecommText = (TextView) findViewById(R.id.app_recomm_title);
    }

    private void setImageWidthAndHeight(ImageView image, int width, int height) {
        ViewGroup.LayoutParams params = image.getLayoutParams();
        params.width = width;
        params.height = height;
        image.setLayoutParams(params);
    }

    private void initData() {
        DatabaseOpenHelper openHelper = getHelper();
        try {
            recommApps = openHelper.getRecommendAppDao().queryForAll();
            // Cached rows fill only the grid here; the top banners are loaded only after a
            // successful response, through setTopImageData.
            if (recommApps == null || recommApps.size() == 0) {
                notHaveDataLayout.setVisibility(View.VISIBLE);
            } else {
                setTopAndBottom();
                recommAdapter = new AppRecommAdapter(AppRecommendedActivity.this, appBeans);
                bottomGridView.setAdapter(recommAdapter);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        // The request runs whether or not a cache exists, so cached content is refreshed.
        requestAppRecommend();
    }

    private void setListener() {
        appBack.setOnClickListener(this);
        topOne.setOnClickListener(this);
        topTwoleft.setOnClickListener(this);
        toptwoRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_recomm_back:
                this.finish();
                break;
            case R.id.app_recomm_top_one:
                // Each banner checks the list size first, so tapping a banner with no matching
                // record does nothing; the analytics label names the banner position.
                if (1 <= picBeans.size()) {
                    MobclickAgent.onEvent(AppRecommendedActivity.this, "more_recommendation_click", "应用推荐1");
                    openBrowser(picBeans.get(0).getDownload_link());
                }
                break;
            case R.id.app_recomm_top_two_left:
                if (2 <= picBeans.size()) {
                    MobclickAgent.onEvent(AppRecommendedActivity.this, "more_recommendation_click", "应用推荐2");
                    openBrowser(picBeans.get(1).getDownload_link());
                }
                break;
            case R.id.app_recomm_top_two_right:
                if (3 <= picBeans.size()) {
                    MobclickAgent.onEvent(AppRecommendedActivity.this, "more_recommendation_click", "应用推荐3");
                    openBrowser(picBeans.get(2).getDownload_link());
                }
                break;
            default:
                break;
        }
    }

    private void openBrowser(String url) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            // The link is trimmed before parsing; if no installed activity can handle the
            // resulting VIEW intent, the catch shows a cancelable error dialog instead.
            Uri content_url = Uri.parse(url.trim());
            intent.setData(content_url);
            startActivity(intent);

        } catch (ActivityNotFoundException e1) {
            new AlertDialog.Builder(this).setTitle("错误信息")
                    .setMessage("无法请求到网页数据.").setCancelable(true)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    }).create().show();
        }
    }

    private void setTopImageData() {
        // Banners are filled in index order, and any position beyond the number of banner records
        // keeps its layout image and spinner.
        if (1 <= picBeans.size()) {
            loadIcon(topOne, picBeans.get(0), topOneProg, R.drawable.app_recomm_top_one_src);
        }
        if (2 <= picBeans.size()) {

            loadIcon(topTwoleft, picBeans.get(1), topTwoleftProg, R.drawable.app_recomm_top_two_src);
        }
        if (3 <= picBeans.size()) {
            loadIcon(toptwoRight, picBeans.get(2), toptwoRightProg, R.drawable.app_recomm_top_two_src);
        }
    }

    private void loadIcon(ImageView topImageView, RecommendAppBean bean, final ProgressBar topProg, int imageId) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // The stub drawable is shown until the network image arrives, and cacheOnDisc lets later
        // visits reuse the download.
        builder.showStubImage(imageId); // resource or drawable
        builder.cacheOnDisc();
        builder.decodingOptions(PublicUtils.getOptions());
        DisplayImageOptions options = builder.build();
        ImageLoader.getInstance().displayImage(bean.getPic(), topImageView, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Only completion hides the spinner, so after a failure or cancel the stub image
                // stays with its progress bar visible.
                topProg.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    private void setTopAndBottom() {
        // Both lists are cleared before splitting, so repeated calls don't duplicate entries; for
        // example, [pic A, app B, pic C] yields picBeans [A, C] and appBeans [B].
        if (appBeans.size() > 0) {
            appBeans.clear();
        }
        if (picBeans.size() > 0) {
            picBeans.clear();
        }
        for (int i = 0; i < recommApps.size(); i++) {
            RecommendAppBean bean = recommApps.get(i);
            if (bean.isApp()) {
                appBeans.add(bean);
            } else {
                picBeans.add(bean);
            }
        }
    }

    /**
     * 应用推荐
     */
    private void requestAppRecommend() {
        RSCommonRecommend rs = new RSCommonRecommend();
        rs.setOnSuccessHandler(new Service.OnSuccessHandler() {
            @Override
            public void onSuccess(Object result) {
                try {
                    // The old list is cleared and then replaced by the parsed one, so the
                    // background save stores the new records.
                    if (recommApps.size() > 0) {
                        recommApps.clear();
                    }
                    // parseAppRecommJson receives the result's string form; a null result would
                    // throw here and be caught below.
                    recommApps = ParseCaseJson.parseAppRecommJson(result.toString());
                    // An empty response makes the no-data layout visible, hides its spinner and
                    // shows the no-data text, even if cached rows were displayed; the grid adapter
                    // is left as it was.
                    if (recommApps == null || recommApps.size() == 0) {
                        notHaveDataLayout.setVisibility(View.VISIBLE);
                        notDataProg.setVisibility(View.GONE);
                        notHaveDataText.setText("暂无数据");
                    } else {
                        setTopAndBottom();
                        setTopImageData();
                        // A new adapter is built on each success instead of updating the old one,
                        // so the grid rebinds to the refreshed appBeans.
                        recommAdapter = new AppRecommAdapter(AppRecommendedActivity.this, appBeans);
                        bottomGridView.setAdapter(recommAdapter);
                        notHaveDataLayout.setVisibility(View.GONE);
                        // Saving happens only after a non-empty parse, so a failed or empty
                        // response leaves the previous cache in place.
                        saveDataToDB();
                    }

                } catch (Exception e) {
                    // Any parse or view error is only logged, leaving the screen in whatever state
                    // it had reached.
                    Log.e(TAG, "获取应用推荐成功：", e);
                }
            }
        });
        rs.setOnFaultHandler(new Service.OnFaultHandler() {
            @Override
            public void onFault(Exception ex) {
                Log.e(TAG, "获取应用推荐失败：", ex);
                // With cached rows already shown, a network failure keeps them, and only the toast
                // reports the problem.
                if (recommApps == null || recommApps.size() == 0) {
                    notHaveDataLayout.setVisibility(View.VISIBLE);
                    notDataProg.setVisibility(View.GONE);
                    notHaveDataText.setText("暂无数据");
                }
                Toast.makeText(AppRecommendedActivity.this, "网络不可用", Toast.LENGTH_SHORT).show();
            }
        });
        // The handlers are set before asyncExecute is called, so they are in place when the
        // request finishes.
        rs.asyncExecute(this);
    }

    private void saveDataToDB() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {

                    DatabaseOpenHelper openHelper = getHelper();
                    DeleteBuilder<RecommendAppBean, Integer> builder = openHelper.getRecommendAppDao()
                            .deleteBuilder();
                    // Matching every row with a non-null id clears the table before the fresh list
                    // is inserted. There is no transaction, so an exception midway leaves the rows
                    // deleted or created up to that point.
                    builder.where().isNotNull("id");
                    builder.delete();

                    // The loop reads the recommApps field when it runs on the worker thread, not a
                    // copy taken when the task was scheduled.
                    for (int i = 0; i < recommApps.size(); i++) {
                        RecommendAppBean bean = recommApps.get(i);
                        openHelper.getRecommendAppDao().create(bean);
                    }
                    return null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();
    }

    @Override
    protected void onDestroy() {
        // The lifecycle overrides add nothing beyond calling the superclass.
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
