/*
 * ViewPager that, when it is built, creates an empty Path and stores 10 dp in whole pixels in
 * radio. dispatchDraw hands drawing to ViewPager unchanged, so pages are drawn as in a plain
 * ViewPager.
 */
package com.elladex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * ViewPager that keeps a Path and a corner radius sized in dp.
 */
public class LejuPageView extends ViewPager {

    private Path mPath;
    /**
     * This value holds only until init() runs in either constructor.
     */
    private int radio = 1;

    public LejuPageView(Context context) {
        super(context);
        init();
    }

    public LejuPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPath = new Path();
        // 10 dp converted to whole pixels. For example, density 2 gives 20.
        radio = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }
}
