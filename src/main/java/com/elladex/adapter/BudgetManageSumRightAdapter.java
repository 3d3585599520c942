/*
 * Shows recommended budget cases, each with a thumbnail, user name, room, style and budget, and
 * opens the case detail activity with the tapped item. Rows are recycled through a ViewHolder
 * stored as the view tag. For positions at or beyond startSettingNULLPicFromPosition, the
 * thumbnail is first reset to a placeholder. The image loader then replaces it with the item's
 * first picture, or the placeholder stays when the item has none. Callers set that position and
 * the refresh flag through the accessors at the end.
 */
package com.elladex.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iss.imageloader.core.DisplayImageOptions;
import com.iss.imageloader.core.ImageLoader;
import com.iss.imageloader.core.assist.ImageScaleType;
import android.util.Log;
import com.lanbelia.utils.PublicUtils;
import com.elladex.R;
import com.elladex.activity.BudgetCaseDetailActivity;
import com.elladex.db.bean.NetworkBean;
import com.elladex.db.bean.NetworkPicBean;
import com.elladex.utils.ADCustomStringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BudgetManageSumRightAdapter extends BaseAdapter {

	private Context mContext = null;
	/**
	 * The constructor stores the caller's list itself, so clearData empties that same list object.
	 */
	private List<NetworkBean> mBudgetCaseBean = new ArrayList<NetworkBean>();
	private boolean needToRefreshIcon = true;
	
	
	/**
	 * 哪个位置开始设置NULL,开始设置
	 */
	private int startSettingNULLPicFromPosition = 0;
	
	/**
	 * A null list is tolerated by getCount and getItem, but clearData calls clear() on it and so
	 * needs a non-null list.
	 */
	public BudgetManageSumRightAdapter(Context context,
			List<NetworkBean> budgetCaseBean) {
		this.mContext = context;
		mBudgetCaseBean = budgetCaseBean;
	}
	
	public void clearData(){
		mBudgetCaseBean.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mBudgetCaseBean == null ? 0 : mBudgetCaseBean.size();
	}

	@Override
	public NetworkBean getItem(int position) {
		// Returns null for an empty list or an out-of-range position; getView then skips binding
		// but still sets the click listener.
		return (mBudgetCaseBean != null && mBudgetCaseBean.size() > 0
				&& position >= 0 && position < mBudgetCaseBean.size()) ? mBudgetCaseBean
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private static final int GREEN = 0xff7fad48;
	private static final int ORANGE = 0xffe1610e;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled view without a tag is treated like no view and a new row is inflated.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_budget_manage_sum_list_right, null);

			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.houseSize = (TextView) convertView
					.findViewById(R.id.houseSize);
			holder.houseStyle = (TextView) convertView
					.findViewById(R.id.houseStyle);
			holder.houseBudget = (TextView) convertView
					.findViewById(R.id.houseBudget);
			convertView.setTag(holder);
		}

		NetworkBean budgetCaseBean = getItem(position);

		if (budgetCaseBean != null) {
			List<NetworkPicBean> picBeans = budgetCaseBean.getPic();
			
			Log.e(TAG,"needtorefresh : "+isNeedToRefreshIcon());
			
			Log.e(TAG,"needtorefresh2 : "+isNeedToRefreshIcon());
			
			// A recycled row's ImageView still holds the previous row's picture, so this reset
			// shows the placeholder until the loader finishes. The default of 0 applies the reset
			// to every row.
			if(position>=startSettingNULLPicFromPosition){
				holder.icon.setImageResource(R.drawable.budget_manage_thumbnail_null);
			}
			
			if (picBeans != null && picBeans.size() > 0) {
				// Options: cache on disk, use decoding options from PublicUtils, and downsample by
				// powers of two to limit bitmap memory.
				DisplayImageOptions.Builder build = new DisplayImageOptions.Builder();
				build.cacheOnDisc();
				build.decodingOptions(PublicUtils.getOptions());
				build.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2);
				DisplayImageOptions options = build.build();
				ImageLoader.getInstance().displayImage(
						picBeans.get(0).getPicString(), holder.icon, options);
			}else{
				holder.icon.setImageResource(R.drawable.budget_manage_thumbnail_null);
			}
			
			holder.name.setText(budgetCaseBean.getUname());
			holder.houseSize.setText(budgetCaseBean.getRoom());
			holder.houseStyle.setText(budgetCaseBean.getStyle());
			String budgetStr = ADCustomStringUtil
					.convertToFloatTwoBit(budgetCaseBean.getBudget() * 1.0f);
			holder.houseBudget.setText(budgetStr);

			holder.title.setText(budgetStr + "万"+"预算预算案例");
		}
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the first three positions log an analytics event; all three use the same
				// event id and differ only in the label. Other positions log nothing.
				if(position ==0){
					MobclickAgent.onEvent(mContext, "total_budget_recommend_case_1", " 总预算页网友案例推荐1");
				}else if(position ==1){
					MobclickAgent.onEvent(mContext, "total_budget_recommend_case_1", " 总预算页网友案例推荐2");
				}else if(position ==2){
					MobclickAgent.onEvent(mContext, "total_budget_recommend_case_1", " 总预算页网友案例推荐3");
				}
				Intent intent = new Intent();
				intent.setClass(mContext, BudgetCaseDetailActivity.class);
				intent.putExtra("ACTIVITY_WHERE_FROM", -1);
				// getItem is called again at click time, so the extra is whatever is at that
				// position when the click happens, or null if the list no longer reaches it.
				intent.putExtra("NETWORK_MODEL", getItem(position));
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView name;
		TextView title;
		TextView houseSize;
		TextView houseStyle;
		TextView houseBudget;
	}

	private static final String TAG = "BudgetManageSumRightAdapter";

	public boolean isNeedToRefreshIcon() {
		return needToRefreshIcon;
	}

	public void setNeedToRefreshIcon(boolean needToRefreshIcon) {
		this.needToRefreshIcon = needToRefreshIcon;
	}

	public int getStartSettingNULLPicFromPosition() {
		return startSettingNULLPicFromPosition;
	}

	/**
	 * Rows at or after this position get the placeholder reset before their picture loads.
	 */
	public void setStartSettingNULLPicFromPosition(
			int startSettingNULLPicFromPosition) {
		this.startSettingNULLPicFromPosition = startSettingNULLPicFromPosition;
	}
	

}
