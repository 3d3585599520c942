/*
 * Shows the about screen: inflates a fixed layout, titles the header and closes the activity when
 * its back control is tapped; it loads no data and handles no other clicks.
 */
package com.elladex.activity;

import android.view.View;

import com.lanbelia.view.TitleLayout;
import com.elladex.R;

/**
 * 关于界面
 */
public class AboutActivity extends BaseActivity {

    private TitleLayout titleLayout = null;

    @Override
    protected View onAddConentView() {
        return inflateView(R.layout.ac_about);
    }

    @Override
    protected void initView() {
        titleLayout = (TitleLayout) findViewById(R.id.llTitle);
    }

    @Override
    protected void initData() {
        titleLayout.setTitleName("关于");
        // Both flags are false here, whereas the category screen passes true for the first one to
        // show its done button.
        titleLayout.setFuncShow(false, false);
    }

    @Override
    protected void setListener() {
        titleLayout.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

}
