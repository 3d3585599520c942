/*
 * Offers a text search and a video entry for decoration knowledge, reusing the fitment case "more"
 * layout with its three sort options hidden. Pressing Enter with non-empty text opens
 * KnowledgeSearchActivity with the text in the "kw" extra and finishes this screen. The video
 * entry opens FitmentCaseVideoActivity with isFromKnowledge set to true.
 */
package com.elladex.knowledge;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanbelia.utils.StringUtils;
import com.elladex.R;
import com.elladex.activity.BaseActivity;
import com.elladex.fitmentcase.activity.FitmentCaseVideoActivity;

/**
 * 更多
 */

public class KnowledgeMoreActivity extends BaseActivity implements
        View.OnClickListener, View.OnKeyListener {
    public static final int RESULT_CODE_MORE_SEARCH = 204;

    private EditText mSearchEdit;

    private TextView mTextViewVideo;

    /**
     * Prevents a second launch: a key listener receives both the press and the release of Enter,
     * and only the first of these events with text starts the search.
     */
    private boolean isFirst = true;

    @Override
    protected View onAddConentView() {
        return inflateView(R.layout.ac_fitment_case_more);
    }

    @Override
    protected void initView() {
        titleLayout.setBackListener(this);

        TextView sortRecommend = (TextView) findViewById(R.id.sort_recommend);
        TextView sortPopular = (TextView) findViewById(R.id.sort_popular);
        TextView sortNewest = (TextView) findViewById(R.id.sort_newest);

        sortRecommend.setVisibility(View.GONE);
        sortPopular.setVisibility(View.GONE);
        sortNewest.setVisibility(View.GONE);

        mTextViewVideo = (TextView) findViewById(R.id.textView_video);
        mTextViewVideo.setText("看视频知识");
        findViewById(R.id.fitment_video).setOnClickListener(this);

        mSearchEdit = (EditText) findViewById(R.id.search_edit);
        mSearchEdit.setHint("搜索装修知识");
        mSearchEdit.setOnKeyListener(this);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Every Enter event is handled here whatever its action. Empty text returns false, so the
        // key is passed on to the view.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            String kw = mSearchEdit.getText().toString();
            if (!StringUtils.isEmpty(kw)) {
                // 开始执行搜索
                if (isFirst) {
                    isFirst = false;
                    Intent intent = new Intent(mContext,
                            KnowledgeSearchActivity.class);
                    intent.putExtra("kw", kw);
                    startActivity(intent);
                    finish();
                    return true;
                } else {
                    return false;
                }
            }
            return false;
        }
        return false;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.imavBack:
            finish();
            break;
        case R.id.fitment_video:
            Intent video = new Intent(this, FitmentCaseVideoActivity.class);
            video.putExtra("isFromKnowledge", true);
            startActivity(video);
            break;
        default:
            break;
        }
    }
}
