/*
 * Feeds the list view in LookingAndGiantCheapActivity with recommended offers, each row showing an
 * image, a title and a detail button. getView recycles rows through a ViewHolder tag, tints them
 * by position from seven colours and loads images through one shared AsyncLoadingImageTask. A
 * click on the button opens ZhaoYouHuiDetailActivity with the offer id and the activity's current
 * city. It then sends an analytics record with the same id, title and city.
 */
package com.elladex.lookpreferential;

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
import com.elladex.utils.DataCollectionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZhaoYouHuiAdapter extends BaseAdapter {
    /**
     * Typed as the concrete activity because getCity is read on each click and for each analytics
     * record.
     */
    private LookingAndGiantCheapActivity mContext;
    private int[] mBgColor;
    private int colorCount =0;
    /**
     * The constructor replaces this initial empty list with the list it is given.
     */
    List<ZhaoYouHuiRecomBean> list = new ArrayList<ZhaoYouHuiRecomBean>();
	private String title;
	private AsyncLoadingImageTask loadingImage;
	/**
	 * id and title are overwritten on every getView, so they hold the values of the last row
	 * bound; the click handler reads the item by position instead.
	 */
	private int id;
	
	ZhaoYouHuiAdapter(LookingAndGiantCheapActivity context,List<ZhaoYouHuiRecomBean> list) {
		mContext = context;
		this.list = list;
		mBgColor = new int[] {
	            R.color.color_listitem1,R.color.color_listitem2,R.color.color_listitem3,R.color.color_listitem4,
	            R.color.color_listitem5,R.color.color_listitem6,R.color.color_listitem7
		} ;
		loadingImage = new  AsyncLoadingImageTask();
	}

	public int getCount() {

		return list.size();
	}

	public ZhaoYouHuiRecomBean getItem(int pos) {
		// Returns null for a position outside 0..size-1.
		return pos>=0&&pos < list.size() ? list.get(pos):null;
	}

	public long getItemId(int pos) {

		return pos;
	}

	public View getView(final int position, View convertView, ViewGroup arg2) {
		// 使用ViewHolder显著提升ListView性能
		ViewHolder holder = null;
		if (convertView == null) {
			
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lookpreferential_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.content_img);
			holder.titleTxt = (TextView) convertView.findViewById(R.id.title_tv);
			holder.detailBtn = (Button) convertView.findViewById(R.id.detail_btn);
			holder.detailLinear = (LinearLayout) convertView.findViewById(R.id.detail_linear);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Example: position 20 gives 20 % 7 = 6, the seventh and last colour.
		colorCount = position%7;
		holder.detailLinear.setBackgroundColor(mContext.getResources().getColor(mBgColor[colorCount]));
		holder.detailBtn.setTextColor(mContext.getResources().getColor(mBgColor[colorCount]));
		
		if(position%7 == 0){
			colorCount = 0;
		}
		
		ZhaoYouHuiRecomBean bean = getItem(position);
		id = bean.id;
		title = bean.title;
		String iconUr = bean.focus_src;
		
		loadingImage.execute(holder.icon, iconUr,R.drawable.design_opic_bitmap_default);
		
		holder.titleTxt.setText(title);

		
		holder.detailBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ZhaoYouHuiDetailActivity.class);
				// The item is looked up again by the captured position at click time, so the
				// values come from the list as it is at that moment.
				intent.putExtra("id", getItem(position).id);
				// The city is read when the button is clicked, so the intent and the analytics
				// record carry the activity's city at that moment.
				intent.putExtra("city", mContext.getCity());
				mContext.startActivity(intent);
				
				//采集点
				caijiPreferentialClickData(getItem(position).id,getItem(position).title);
			}
		});
		
		return convertView;
	}

	
	/**
	 * Builds the click record from the table key, the offer id as a decimal string, its title and
	 * the current city, and hands it to DataCollectionUtil.
	 */
	private void caijiPreferentialClickData(int id,String title){
        Map<String, String> data = new HashMap<String, String>();
        data.put("table", "jiaju_discount_click");
        data.put("discount_id", id+"");
        data.put("discount_name",title);
        data.put("select_city", mContext.getCity());
        DataCollectionUtil.sendLejuData(mContext, data);
    }
	
	/**
	 * Holds the row's child views so their lookups run only when a row is first inflated.
	 */
	class ViewHolder {
		ImageView icon;
		TextView titleTxt;
		LinearLayout detailLinear;
		Button detailBtn;
	}
}
