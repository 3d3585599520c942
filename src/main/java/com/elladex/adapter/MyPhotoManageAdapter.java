/*
 * Binds a list of MyPhotoBean items to rows, one row per item, showing a thumbnail or a
 * placeholder, the title, a dash-separated date, a two-level category label, a price, an address
 * and a recording duration. An edit-mode flag shows or hides a delete icon on each row. A click on
 * that icon goes to a listener supplied from outside. Each icon carries its row's bean as its tag,
 * so that listener can tell which item was tapped. The flag is read on every getView call, so a
 * change shows only once rows are bound again.
 */
package com.elladex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elladex.R;
import com.elladex.db.bean.MyPhotoBean;
import com.elladex.utils.ADBitmapUtils;

import java.util.List;

public class MyPhotoManageAdapter extends BaseAdapter{
	
	private Context mContext = null;    //在使用的Activity
	private List<MyPhotoBean> data = null;
	
	/**
	 * Read on every bind; rows already on screen keep their old delete-icon state until they are
	 * bound again.
	 */
	private boolean isEditMode = false;
	
	public void setEditMode(boolean mode){
		isEditMode = mode;
	}
	
	public boolean isEditMode(){
		return isEditMode;
	}
	
	//构造器
	public MyPhotoManageAdapter(List<MyPhotoBean> data, Context mContext){
		this.data = data;
		this.mContext = mContext;
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Shared by every getView call and cleared with setLength(0) before each duration string is
	 * built, so one builder serves all rows.
	 */
	StringBuilder sb = new StringBuilder();		//View中用，避免重复创建
	
	/**
	 * Caches a row's child views in the row's tag, so recycled rows skip findViewById; bean
	 * records the item last bound to that row.
	 */
	public static class ViewHolder{
		public ImageView del;
		public ImageView img;
		public TextView title;
		public TextView date;	//日期
		public TextView category;  //分类
		public TextView price; //价格
		public TextView address;
		public ImageView voice;
		public TextView duration;
		public MyPhotoBean bean; 
	}
	
	/**
	 * The same listener is attached to every row's delete icon; it can read the icon's tag to get
	 * the MyPhotoBean of the tapped row.
	 */
	private View.OnClickListener mDelListener;
	public void setOnDelClickListener(View.OnClickListener li){
		mDelListener = li;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// A row is inflated only when no recycled view is offered; otherwise the holder stored at
		// setTag below is reused.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ac_photo_manage_item, null);
			holder.del = (ImageView) convertView.findViewById(R.id.img_del);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.category = (TextView) convertView.findViewById(R.id.category);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.voice = (ImageView) convertView.findViewById(R.id.voice);
			holder.duration = (TextView) convertView.findViewById(R.id.duration);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		MyPhotoBean bean = data.get(position);
		
		String imgPath1 = bean.getThumbPath1();
		
		// A null or empty thumbnail path gets the placeholder drawable; otherwise the bitmap is
		// decoded from the file on every bind.
		if(imgPath1 == null || imgPath1.equals("")){
			holder.img.setImageResource(R.drawable.budget_manage_thumbnail_null);
		}else{
			holder.img.setImageBitmap(ADBitmapUtils.createThumbFromFile(mContext, imgPath1));
		}
		
		holder.title.setText(bean.getTitle());
		
		//日期
		String dateStr = formatDate(bean.getDateStr());
		holder.date.setText(dateStr);
		
		// The formatted date is written back into the bean. Running formatDate again on it changes
		// nothing, because the marker characters are already gone.
		bean.setDateStr(dateStr);
		
		// The label is grandparent name, a dash, then parent name, so both getParent levels must
		// be set.
		holder.category.setText(bean.getParent().getParent().getName() + "-" + bean.getParent().getName());
		holder.price.setText("￥" + bean.getPrice());
		holder.address.setText(bean.getAddress());
		
		sb.setLength(0);
		// Record time is in milliseconds, cut to whole seconds. For example, 125000 ms gives 125
		// s, shown as 2'5"; exactly 60 s is not above 60 and shows as 60".
		long sec = bean.getRecordTime() / 1000;
		if(sec > 60){
			sb.append(sec/60).append("\'").append(sec%60).append("\"");
		}else{
			sb.append(sec).append("\"");
		}
		holder.duration.setText(sb.toString());
		
		// Visibility is set both ways because a recycled row keeps whatever visibility it had
		// before.
		if(isEditMode){
			holder.del.setVisibility(View.VISIBLE);
		}else{
			holder.del.setVisibility(View.GONE);
		}
		
		// Listener and tag are reset on every bind, so a recycled icon points at the current bean.
		holder.del.setOnClickListener(mDelListener);
		holder.del.setTag(bean);
		holder.bean = bean;
		
		return convertView;
	}

	//将“年 月 日”格式的日期转换为以“-”分隔的格式
	private String formatDate(String dateStr) {
		if(dateStr.contains("年 ")){
			dateStr = dateStr.replace("年 ", "-");
		}
		if(dateStr.contains("月")){
			dateStr = dateStr.replace("月", "-");
		}
		if(dateStr.contains("日")){
			dateStr = dateStr.replace("日", "");
		}
		return dateStr;
	}
}
