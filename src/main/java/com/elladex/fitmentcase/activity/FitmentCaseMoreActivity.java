/*
 * Gives the case list a screen for choosing a sort order, typing a search keyword, or opening the
 * video case list. Sort and search both return to the caller through setResult on the very Intent
 * that started this activity, then finish. The sort value goes in "sort" with RESULT_CODE_MORE,
 * and the keyword goes in "kw" with RESULT_CODE_MORE_SEARCH. The current sort arrives in the
 * "sort" extra and is marked with a check icon.
 */
package com.elladex.fitmentcase.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elladex.R;
import com.elladex.activity.BaseActivity;

public class FitmentCaseMoreActivity extends BaseActivity
        implements View.OnClickListener, View.OnKeyListener {

    public static final int RESULT_CODE_MORE_SEARCH = 204;
    public static final int RESULT_CODE_MORE = 203;
    /**
     * These sort values match the order codes that FitmentCaseVideoActivity sends: "1" newest, "2"
     * popular, "3" recommend.
     */
    public static final String SORT_VALUE_NEWEST = "1";
    public static final String SORT_VALUE_POPULAR = "2";
    public static final String SORT_VALUE_RECOMMEND = "3";

    private EditText mSearchEdit;

    @Override
    protected View onAddConentView() {
        View view = inflateView(R.layout.ac_fitment_case_more);
        view.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    protected void initData() {
        
    }

    @Override
    protected void initView() {
        // The title bar's back button reaches onClick with id imavBack, which finishes without
        // setting a result.
        titleLayout.setBackListener(this);

        TextView sortRecommend = (TextView) findViewById(R.id.sort_recommend);
        TextView sortPopular = (TextView) findViewById(R.id.sort_popular);
        TextView sortNewest = (TextView) findViewById(R.id.sort_newest);

        sortRecommend.setOnClickListener(this);
        sortNewest.setOnClickListener(this);
        sortPopular.setOnClickListener(this);

        findViewById(R.id.fitment_video).setOnClickListener(this);

        mSearchEdit = (EditText) findViewById(R.id.search_edit);
        mSearchEdit.setOnKeyListener(this);

        String curSort = getIntent().getStringExtra("sort");

        Drawable selected = getResources().getDrawable(R.drawable.ic_selected);
        // setCompoundDrawables draws using the drawable's bounds, so the bounds must be set to its
        // intrinsic size or the icon would not show at its natural size.
        selected.setBounds(
                0,
                0,
                selected.getIntrinsicWidth(),
                selected.getIntrinsicHeight());
        // If the incoming sort matches none of the three values, no row is marked.
        if (SORT_VALUE_RECOMMEND.equals(curSort)) {
            sortRecommend.setCompoundDrawables(null, null, selected, null);
        } else if (SORT_VALUE_POPULAR.equals(curSort)) {
            sortPopular.setCompoundDrawables(null, null, selected, null);
        } else if (SORT_VALUE_NEWEST.equals(curSort)) {
            sortNewest.setCompoundDrawables(null, null, selected, null);
        }
    }

    @Override
    protected void setListener() {

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean toNextRefresh = false;
        // Only the Enter key is handled. The typed text is returned even when empty, and returning
        // true consumes the key so the EditText does not also process it.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            toNextRefresh = true;

            // Reusing the starting Intent sends back all the extras the caller passed in, with
            // "kw" added.
            Intent data = getIntent();
            data.putExtra("kw", mSearchEdit.getText().toString());
            setResult(RESULT_CODE_MORE_SEARCH, data);
            finish();
        }
        return toNextRefresh;
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
        case R.id.sort_recommend:
        case R.id.sort_newest:
        case R.id.sort_popular:
            setSort(v.getId());
            break;
        case R.id.fitment_video:
            // The video list opens on top of this screen, which stays open behind it.
            intent = new Intent(this, FitmentCaseVideoActivity.class);
            break;
        case R.id.imavBack:
            finish();
            break;
        }

        if (intent != null) {
            startActivity(intent);
        }
    }

    private void setSort(int sort) {
        // The empty default is never sent, since onClick calls this only with the three sort ids.
        String sortValue = "";
        switch (sort) {
        case R.id.sort_recommend:
            sortValue = SORT_VALUE_RECOMMEND;
            break;
        case R.id.sort_newest:
            sortValue = SORT_VALUE_NEWEST;
            break;
        case R.id.sort_popular:
            sortValue = SORT_VALUE_POPULAR;
            break;
        }

        Intent data = getIntent();
        // Overwrites the incoming "sort" extra with the new choice before returning it under
        // RESULT_CODE_MORE.
        data.putExtra("sort", sortValue);
        setResult(RESULT_CODE_MORE, data);
        finish();
    }

}
