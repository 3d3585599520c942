/*
 * Feeds a list view with offers the user has signed up for, built from a list of
 * ZhaoYouHuiDetailBean. Each row shows the image, the title and the stored name and phone. Rows
 * are recycled through a ViewHolder in the view tag and tinted from a seven-colour cycle chosen by
 * position. The detail button opens ZhaoYouHuiDetailActivity with the offer id. A null list counts
 * as empty, and an out-of-range position gives a null item.
 */
package com.elladex.lookpreferential;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iss.lrucache.AsyncLoadingImageTask;
import com.elladex.R;

import java.util.List;

public class PreferentialDetailAdapter extends BaseAdapter {
	private Context mContext;
	private List<ZhaoYouHuiDetailBean> zhaoYouHuiDetailBeans = null;
	private int colorCount = 0;
	/**
	 * Seven row-colour resource ids, indexed by position % 7.
	 */
	private int[] mBgColor;

	public PreferentialDetailAdapter(Context context,List<ZhaoYouHuiDetailBean> zhaoYouHuiDeatilBeans){
		mContext = context;
		zhaoYouHuiDetailBeans=zhaoYouHuiDeatilBeans;
		mBgColor = new int[] { R.color.color_listitem1,R.color.color_listitem2,R.color.color_listitem3,R.color.color_listitem4,
				R.color.color_listitem5,R.color.color_listitem6,R.color.color_listitem7} ;
	}

	@Override
	public int getCount() {
		return zhaoYouHuiDetailBeans == null ? 0 : zhaoYouHuiDetailBeans.size();
	}

	@Override
	public ZhaoYouHuiDetailBean getItem(int position) {
		return zhaoYouHuiDetailBeans != null && zhaoYouHuiDetailBeans.size() >0 && position >= 0 && position < zhaoYouHuiDetailBeans.size() ? zhaoYouHuiDetailBeans.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// On first use this inflates the sign-up row layout and caches its six child views;
		// recycled rows take the holder from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lookpreferential_sign_up_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.content_img);
			holder.titleTxt = (TextView) convertView.findViewById(R.id.title_tv);
			holder.nameTxt = (TextView) convertView.findViewById(R.id.name);
			holder.phoneTxt = (TextView) convertView.findViewById(R.id.phone);
			holder.detailBtn = (Button) convertView.findViewById(R.id.detail_btn);
			holder.detailLinear = (LinearLayout) convertView.findViewById(R.id.detail_linear);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Example: position 15 gives 15 % 7 = 1, the second colour, applied to both the panel
		// background and the button text.
		colorCount = position%7;
		holder.detailLinear.setBackgroundColor(mContext.getResources().getColor(mBgColor[colorCount]));
		holder.detailBtn.setTextColor(mContext.getResources().getColor(mBgColor[colorCount]));
		if(position%7 == 0){
			colorCount = 0;
		}
		
		final ZhaoYouHuiDetailBean mZhaoYouHuiDetailBean = getItem(position);
		
		if(mZhaoYouHuiDetailBean != null) {
			// A new loader is created for each row that has an item.
			AsyncLoadingImageTask loadingImage = new  AsyncLoadingImageTask(); 
			
			String path = mZhaoYouHuiDetailBean.focus_src;
			loadingImage.execute(holder.icon, path,R.drawable.design_grid_bitmap_default);
			
			String title = mZhaoYouHuiDetailBean.title;
			holder.titleTxt.setText(title);
			
			// Name and phone are shown after fixed labels; string concatenation turns a null field
			// into the text "null".
			holder.nameTxt.setText("姓名："+mZhaoYouHuiDetailBean.name);
			holder.phoneTxt.setText("电话："+mZhaoYouHuiDetailBean.phone);
			
			// Each bind replaces the listener, which captures the bean for this position, so a
			// recycled row opens the offer it now shows.
			holder.detailBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				    Intent intent = new Intent(mContext,ZhaoYouHuiDetailActivity.class);
				    intent.putExtra("id",mZhaoYouHuiDetailBean.id);
				    mContext.startActivity(intent);
				}
			});
		}
		return convertView;
	}
	
	/**
	 * Caches the row's views so the lookups happen once for each inflated row.
	 */
	class ViewHolder {
		ImageView icon;
		TextView titleTxt;
		TextView nameTxt;
		TextView phoneTxt;
		LinearLayout detailLinear;
		Button detailBtn;
	}

}
