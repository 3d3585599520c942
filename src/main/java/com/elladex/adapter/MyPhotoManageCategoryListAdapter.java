/*
 * Shows one row per group of MyPhotoBean items. Each row holds the group's category label and
 * icon, taken from the group's first bean, the group's size, and a horizontal strip of the group's
 * items through a nested adapter. Selecting an item in the strip starts MyPhotoDetailActivity with
 * that bean. The bean field is shared state, refreshed by updateBean at the start of each getView
 * before any label is set.
 */
package com.elladex.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelia.utils.PublicUtils;
import com.lanbelia.view.HorizontalListView;
import com.elladex.R;
import com.elladex.activity.MyPhotoDetailActivity;
import com.elladex.db.bean.MyPhotoBean;

import java.util.ArrayList;

public class MyPhotoManageCategoryListAdapter extends BaseAdapter {
	
	private Context mContext = null;
	private ArrayList<ArrayList<MyPhotoBean>> data = null; //实际数据
	
//	和数据相关的一些变量，每个项目写一个
	private MyPhotoBean bean = null;
	
	//构造器，需提供显示哪些项目需要的数据，以及在哪个Activity中使用
	public MyPhotoManageCategoryListAdapter(ArrayList<ArrayList<MyPhotoBean>> data, Context mContext){
		this.data = data;
		this.mContext = mContext;
	}
	
	//当修改数据后需要对 bean 进行相应更新，供public方法使用
	private void updateBean(int position){
		bean = data.get(position).get(0);
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		updateBean(position);
		ViewHolder holder = new ViewHolder();
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_photo_list_category, null);
			holder.hlist = (HorizontalListView) convertView.findViewById(R.id.hlist);
			holder.txtCategory = (TextView) convertView.findViewById(R.id.txtCategory);
			holder.txtNum = (TextView) convertView.findViewById(R.id.txtnum);
			holder.imgCategory = (ImageView) convertView.findViewById(R.id.imgCategory);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		//根据需要可嵌套BaseAdapter
		holder.hlist.setAdapter(new MyPhotoManageCategoryHListAdapter(data.get(position), mContext));
		
		// The listener is set again on every bind so it captures this row's position, not the one
		// from the row's earlier use.
		setSelectListener(holder.hlist, position);
		
		// The count is the size of this group; appending "" turns the int into text.
		holder.txtNum.setText(data.get(position).size() + "");
		if(bean != null){
			holder.txtCategory.setText(bean.getParent().getParent().getName() + "-" + bean.getParent().getName());
		}
		// The icon comes from the type of the first bean's grandparent category.
		holder.imgCategory.setImageResource(PublicUtils.getTypeImageResidWithOnePageBean(
				bean.getParent().getParent().getType()));
		
		return convertView;
	}
	
	/**
	 * Reacts to item selection in the strip, not to clicks. pos indexes the outer group list,
	 * position indexes the bean within that group, and the chosen bean travels as the
	 * "MY_PHOTO_BEAN" extra.
	 */
	private void setSelectListener(HorizontalListView hlist, final int pos) {
		hlist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				System.out.println("select -- - ");
				Intent intent = new Intent(mContext, MyPhotoDetailActivity.class);
				intent.putExtra("MY_PHOTO_BEAN", data.get(pos).get(position));
				mContext.startActivity(intent);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	static class ViewHolder{
		HorizontalListView hlist;
		TextView txtCategory;
		TextView txtNum;
		ImageView imgCategory;
	}
	
	
	
}
