/*
 * Lists the values of one case filter and returns the chosen one to the caller. The caller passes
 * a filter id as "type" and the current choice as "value". setTitleByType maps that id to a title
 * and a condition name, and ConditionUtils uses the name to fetch the list asynchronously.
 * onRequestComplate then fills the list or shows the empty state, and tapping a row returns its
 * key and value with RESULT_CODE.
 */
package com.elladex.fitmentcase.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elladex.R;
import com.elladex.activity.BaseActivity;
import com.elladex.fitmentcase.bean.ConditionBean;
import com.elladex.utils.ConditionUtils;

import java.util.List;

/** 装修案例------条件选择 */
public class FitmentCaseConditionActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,ConditionUtils.OnRequestComplateListener {

	public final static int REQUEST_CODE = 102; // 条件
	public final static int RESULT_CODE = 103; // 条件
	
	/**
	 * Holds a view id of a filter option, matched in setTitleByType.
	 */
	private int mCondType; // 条件类型
	/**
	 * Stays null if the type matches none of the four cases, and is then passed to the request
	 * unchanged.
	 */
	private String mCondName; // 条件名
	/**
	 * Compared with each item's key to mark the current choice.
	 */
	private String mCurSelectValue; // 当前选中的 value
	private ListView mListView; // 条件列表

	@Override
	protected View onAddConentView() {
		final View view = inflateView(R.layout.ac_fitment_case_condition_list);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		return view;
	}

	@Override
	protected void initView() {
		mListView = (ListView) findViewById(R.id.condition_list);
		mListView.setOnItemClickListener(this);
		titleLayout.setBackListener(this);
		mCondType = getIntent().getIntExtra("type", 0);
		mCurSelectValue = getIntent().getStringExtra("value");
		setTitleByType(mCondType);
		showView(2); // 加载中
		// 请求网络
		doRequest();
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setListener() {
	}

	private void doRequest() {
		ConditionUtils utils = new ConditionUtils();
		utils.asyncRequest(getApplicationContext(), mCondName, this);
	}
	
	/**
	 * Retrying simply repeats the same request.
	 */
	@Override
	protected void reLoad() {
		doRequest();
	}

	private void fillData(List<ConditionBean> datas) {
		if(datas != null && datas.size() > 0){
			mListView.setAdapter(new ConditionAdapter(datas));
		}
	}

	private void setTitleByType(int type) {
		switch (type) {
		case R.id.condition_space: // 空间
			setTitleName("空间");
			mCondName = "space";
			break;
		case R.id.condition_style: // 风格
			setTitleName("风格");
			mCondName = "style";
			break;
		case R.id.condition_type: // 户型
			setTitleName("户型");
			mCondName = "type";
			break;
		case R.id.condition_cost: // 造价
			setTitleName("造价");
			mCondName = "cost";
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imavBack: // 返回
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item comes from the row's tag, which getView sets.
		ConditionBean bean = (ConditionBean) view.getTag();
		// Reuses the launching intent, so the result also carries the original extras, with value
		// overwritten by the picked item's value.
		Intent data = getIntent();
		data.putExtra("key", bean.key);
		data.putExtra("value", bean.value);
		data.putExtra("param", mCondName);
		setResult(RESULT_CODE, data);
		finish();
	}

	@Override
	public void onRequestComplate(int code, List<ConditionBean> datas) {
		if (datas != null && datas.size() > 0) {
			showView(4); // 成功
			mListView.setAdapter(new ConditionAdapter(datas));
		} else {
			showView(3); // 无数据
		}
	}

	/**    条件列表适配器     */
	class ConditionAdapter extends BaseAdapter {

		private List<ConditionBean> mDatas;

		public ConditionAdapter(List<ConditionBean> datas) {
			mDatas = datas;
		}

		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return mDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so both branches set the mark's visibility; otherwise a reused
			// row could keep an old check mark.
			if(convertView == null){
				convertView = View.inflate(mContext, R.layout.ac_fitment_case_condition_list_item, null);
			}
			ConditionBean bean = mDatas.get(position);
			if(bean.key.equals(mCurSelectValue)){
				convertView.findViewById(R.id.img_select).setVisibility(View.VISIBLE);
			}else{
				convertView.findViewById(R.id.img_select).setVisibility(View.INVISIBLE);
			}
			((TextView) convertView.findViewById(R.id.name)).setText(bean.value);
			// Tagged so that onItemClick can recover the bean from the clicked view.
			convertView.setTag(bean);
			return convertView;
		}

	}

}
