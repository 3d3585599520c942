/*
 * Abstract adapter for recommended case rows showing a user name, a title built from the budget,
 * and up to three pictures. Subclasses supply onDefaultHandle, which runs when reading an item's
 * pictures throws. Each getView call inflates a new row and holder and does not reuse convertView.
 * Clicking a bound row logs an analytics event and opens the case detail activity with the item
 * captured at bind time.
 */
package com.elladex.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iss.imageloader.core.DisplayImageOptions;
import com.iss.imageloader.core.ImageLoader;
import com.iss.imageloader.core.assist.ImageScaleType;
import com.lanbelia.utils.PublicUtils;
import com.elladex.R;
import com.elladex.activity.BudgetCaseDetailActivity;
import com.elladex.db.bean.NetworkBean;
import com.elladex.db.bean.NetworkPicBean;
import com.elladex.utils.ADCustomStringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public abstract class FrFirstBudget2ListAdapter extends BaseAdapter {
	private static final String TAG = "FrFirstBudget2ListAdapter";
	private Context mContext = null;
	/**
	 * The list is shared with the caller; getCount and getView need it non-null, while clearData
	 * also accepts null.
	 */
	private List<NetworkBean> data = null;
	

	public FrFirstBudget2ListAdapter(List<NetworkBean> data, Context mContext) {
		this.data = data;
		this.mContext = mContext;
	}

	
	
	public void clearData(){
		if(null != data)
			data.clear();
		notifyDataSetChanged();
	}
	/**
	 * This is called when reading an item's pictures throws. getView then returns the row without
	 * its content.
	 */
	public abstract void onDefaultHandle();
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	static class ViewHolder {
		TextView name;
		TextView friend_type;
		TextView title;
		ImageView img1;
		ImageView img2;
		ImageView img3;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is overwritten right away, so no row is recycled; every call inflates the
		// layout again.
		ViewHolder holder = new ViewHolder();
		convertView = LayoutInflater.from(mContext).inflate(
				R.layout.item_fr_first_budget_2, null);

		holder = new ViewHolder();
		holder.name = (TextView) convertView.findViewById(R.id.name);
		holder.friend_type = (TextView) convertView
				.findViewById(R.id.friend_type);
		holder.title = (TextView) convertView.findViewById(R.id.title);
		holder.img1 = (ImageView) convertView.findViewById(R.id.img1);
		holder.img2 = (ImageView) convertView.findViewById(R.id.img2);
		holder.img3 = (ImageView) convertView.findViewById(R.id.img3);
		
		final NetworkBean nb = data.get(position);
		List<NetworkPicBean> pbs = null;
		DisplayImageOptions options = null;
		// A null item returns the bare inflated row with no text, images or click listener.
		if(nb!=null){
			try{
				//获取所有的图片
			    pbs = nb.getPic();
			}catch(Exception e){
				Log.e(TAG, "获取NetworkPicBeans失败",e);
				onDefaultHandle();
				// Returns before the texts and click listener are set, so this row keeps only its
				// layout defaults.
				return convertView;
			}
			ImageView[] imgs = {holder.img1,holder.img2,holder.img3};
			// Pictures are bound only when there are one to three of them, matching the three
			// image views, so imgs[i] stays in range. With four or more pictures all three views
			// keep their layout defaults.
			if (pbs!=null && pbs.size()>0 && pbs.size()<=3) {
				DisplayImageOptions.Builder build = new DisplayImageOptions.Builder();
				build.cacheOnDisc();
				build.decodingOptions(PublicUtils.getOptions());
				build.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2);
				options = build.build();
				for(int i=0;i<pbs.size() ;i++){
					String imgUrl = pbs.get(i).getPicString();
					// A null or empty URL gets the placeholder instead of a loader request.
					if(imgUrl == null || imgUrl.equals("")){
						imgs[i].setImageResource(R.drawable.budget_manage_thumbnail_null);
					}else{
						ImageLoader.getInstance().displayImage(imgUrl, imgs[i], options);
					}
				}
			}
			String name = data.get(position).getUname();
			// Example: the budget is formatted by convertToFloatTwoBit and then followed by 万 and
			// a fixed suffix.
			String title = ADCustomStringUtil.convertToFloatTwoBit(data.get(position).getBudget()) + "万装修笔记本";
			// A null name leaves the layout's own text in place; the title is always set.
			if(name!=null){
				holder.name.setText(name);
			}
			holder.title.setText(title);
	
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					MobclickAgent.onEvent(mContext, "budget_setting_recommend_case", "‘初始预算设置页面2’点击预算案例推荐列表子项进入‘预算案例详情’");
					Intent intent = new Intent();
					intent.setClass(mContext, BudgetCaseDetailActivity.class);
					intent.putExtra("ACTIVITY_WHERE_FROM", -1);
					// nb is the final item read at bind time, so the click sends that object
					// regardless of later list changes.
					intent.putExtra("NETWORK_MODEL",nb);
					mContext.startActivity(intent);
				}
			});
		}
		return convertView;
	}
}
