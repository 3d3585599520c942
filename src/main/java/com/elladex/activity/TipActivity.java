/*
 * Shows a three-page introduction whose pages sit stacked and slide vertically. A swipe or each
 * page's button moves between them through startAnimation, which tracks the front page in
 * mCurPage. The last page's button seeds the city table if it is empty, then opens HomeActivity
 * and finishes. animationRunning, set through the animation listener, stops a new slide from
 * starting while one is underway.
 */
package com.elladex.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.elladex.R;
import com.elladex.db.DatabaseOpenHelper;
import com.elladex.db.bean.ProvinceCityBean;
import com.elladex.service.db.DSCityInsert;
import com.elladex.utils.Logger;

import java.util.List;

/**
 * 介绍页
 */
public class TipActivity extends OrmLiteBaseActivity<DatabaseOpenHelper> implements View.OnClickListener, Animation.AnimationListener {
    /**
     * Pixel distance and pixels-per-second speed that a vertical fling must exceed to turn a page.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

    protected ProgressDialog uncancelProgressDialog = null;

    private View page1;
    private View page2;
    private View page3;

    /**
     * up1 and down1 move the current page out, while up2 and down2 move the neighbour in. Only up1
     * and down1 report to the listener, which is enough because each pair starts together with the
     * same duration.
     */
    private Animation up1;
    private Animation up2;
    private Animation down1;
    private Animation down2;

    private View mCurPage;

    private int animationFromType = Animation.RELATIVE_TO_PARENT;
    private int duration = 500;

    private boolean animationRunning = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.tip);

        page1 = findViewById(R.id.page_1);
        page2 = findViewById(R.id.page_2);
        page3 = findViewById(R.id.page_3);

        page1.findViewById(R.id.page_btn_1).setOnClickListener(this);
        page2.findViewById(R.id.page_btn_2).setOnClickListener(this);
        page3.findViewById(R.id.page_btn_3).setOnClickListener(this);

        mCurPage = page1;
        mGestureDetector = new GestureDetector(this, gestureListener);
        initAnimation();
    }

    private void initAnimation() {
        // Y values are fractions of the parent's height. up1 goes from 0 to -1 and slides off the
        // top, while up2 goes from 1 to 0 and rises from below into place; down1 and down2 mirror
        // this.
        up1 = new TranslateAnimation(animationFromType, 0f, animationFromType, 0f, animationFromType, 0, animationFromType, -1);
        up2 = new TranslateAnimation(animationFromType, 0f, animationFromType, 0f, animationFromType, 1, animationFromType, 0);
        down1 = new TranslateAnimation(animationFromType, 0f, animationFromType, 0f, animationFromType, 0, animationFromType, 1);
        down2 = new TranslateAnimation(animationFromType, 0f, animationFromType, 0f, animationFromType, -1, animationFromType, 0);

        up1.setAnimationListener(this);
        down1.setAnimationListener(this);

        // fillAfter keeps each page at its end position once the slide finishes.
        up1.setFillAfter(true);
        up2.setFillAfter(true);
        up1.setDuration(duration);
        up2.setDuration(duration);

        down1.setFillAfter(true);
        down2.setFillAfter(true);
        down1.setDuration(duration);
        down2.setDuration(duration);
    }

    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A finger moving upward: pressing at y=700 and lifting at y=500 gives 200 > 120, and
            // with speed over 200 the next page comes up. The second test is the downward mirror.
            if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
                startAnimation(mCurPage.getId(), true);
            }
            if (e1.getY() - e2.getY() < -SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
                startAnimation(mCurPage.getId(), false);
            }
            // Returns false in every case, so the fling is never reported as consumed.
            return false;
        }
    };

    private GestureDetector mGestureDetector;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches not consumed by child views reach here and feed the gesture detector.
        return mGestureDetector.onTouchEvent(event);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // The buttons on pages 1 and 2 go forward, just as an upward swipe would.
            case R.id.page_btn_1:
                startAnimation(R.id.page_1, true);
                break;
            case R.id.page_btn_2:
                startAnimation(R.id.page_2, true);
                break;
            case R.id.page_btn_3:
                // Cities are seeded before leaving, so HomeActivity opens with the table filled
                // unless seeding throws.
                setupCitys();
                goNext();
                break;
        }
    }

    private void goNext() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        this.finish();
    }

    /**
     * 首次安装，向数据库添加全国城市数据
     */
    private void setupCitys() {
        ProvinceCityBean bean=new ProvinceCityBean();
        List<ProvinceCityBean> list;
        try {
            list = ProvinceCityBean.queryForAll(getHelper().getProvinceCityBeanDao(), getHelper());
            // Inserts only when the query returns no rows, so later runs skip the bulk insert. Any
            // failure is logged and swallowed, and the caller moves on regardless.
            if (list == null || list.size() == 0) {
                DSCityInsert ds = new DSCityInsert(getHelper().getWritableDatabase());
                ds.syncExecute(this);
            }
        } catch (Exception e) {
            Logger.d("初始化城市数据出错..");
            e.printStackTrace();
        }
    }

    private void startAnimation(int curViewId, boolean up) {
        // Requests made while a slide is running are dropped, not queued.
        if (!animationRunning) {
            switch (curViewId) {
                case R.id.page_1:
                    // Page 1 has nothing above it and page 3 nothing below, so those directions
                    // leave mCurPage unchanged.
                    if (up) {
                        page1.startAnimation(up1);
                        page2.startAnimation(up2);
                        mCurPage = page2;
                    }
                    break;
                case R.id.page_2:
                    if (up) {
                        page2.startAnimation(up1);
                        page3.startAnimation(up2);
                        mCurPage = page3;
                    } else {
                        page2.startAnimation(down1);
                        page1.startAnimation(down2);
                        mCurPage = page1;
                    }
                    break;
                case R.id.page_3:
                    if (!up) {
                        page3.startAnimation(down1);
                        page2.startAnimation(down2);
                        mCurPage = page2;
                    }
                    break;
            }
            // Raises the page that is now current so it is drawn above the others and receives its
            // button touches.
            mCurPage.bringToFront();
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
        animationRunning = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        animationRunning = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

}
