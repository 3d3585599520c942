/*
 * Screen that lists video cases in a pull-to-refresh list. onAddConentView supplies the layout at
 * full width and height. initView wires the title bar's back listener and the list's item clicks
 * to this activity and fills the adapter. A tap on any row starts a view intent for one fixed web
 * address.
 */
package com.elladex.video.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbelia.view.TitleLayout;
import com.elladex.R;
import com.elladex.activity.BaseActivity;
import com.elladex.fitmentcase.adapter.FitmentCaseVideoAdapter;
import com.elladex.video.adapter.VideoBean;

import java.util.ArrayList;
import java.util.List;

public class VideoListActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private PullToRefreshListView mListView;

	private TitleLayout mTitleLayout;
	private FitmentCaseVideoAdapter mAdapter;
	private List<VideoBean> mDatas;

	@Override
	protected View onAddConentView() {
		View view = inflateView(R.layout.ac_fitment_video_list);
		view.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		return view;
	}

	@Override
	protected void initView() {
		mListView = (PullToRefreshListView) findViewById(R.id.video_list);
		mTitleLayout = (TitleLayout) findViewById(R.id.llTitle);
		mTitleLayout.setTitleName("视频案例");
		mTitleLayout.setBackListener(this);
		mListView.setOnItemClickListener(this);
		mDatas = new ArrayList<VideoBean>();
		mAdapter = new FitmentCaseVideoAdapter(this, mDatas);

		// The rows are five VideoBean objects built with no data, and they are added before the
		// adapter is attached to the list.
		for (int i = 0; i < 5; i++)
			mDatas.add(new VideoBean());
		mListView.setAdapter(mAdapter);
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
		// Only a click from the view with id imavBack finishes the screen; clicks from other ids
		// are ignored.
		case R.id.imavBack:
			this.finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position and id are unused, so every row opens the same address in whatever app handles
		// the ACTION_VIEW intent.
		Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("http://video.sina.com.cn/v/b/106288102-1595076834.html"));
		startActivity(it);
	}

}
