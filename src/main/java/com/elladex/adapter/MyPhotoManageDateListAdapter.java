/*
 * Shows one row per MyPhotoBean with up to four thumbnails, a formatted price, the parent category
 * name and the remark. Tapping a row starts MyPhotoDetailActivity with that row's bean. Rows are
 * recycled through a ViewHolder kept in each row's tag.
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

import com.elladex.R;
import com.elladex.activity.MyPhotoDetailActivity;
import com.elladex.db.bean.MyPhotoBean;
import com.elladex.utils.ADBitmapUtils;
import com.elladex.utils.ADCustomStringUtil;

import java.util.List;

public class MyPhotoManageDateListAdapter extends BaseAdapter {
	
	private Context mContext = null;
	private List<MyPhotoBean> data = null; //实际数据
	
	//构造器，需提供显示哪些项目需要的数据，以及在哪个Activity中使用
	public MyPhotoManageDateListAdapter(List<MyPhotoBean> data, Context mContext){
		this.data = data;
		this.mContext = mContext;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// A row is inflated only when no recycled view is offered; otherwise the cached holder
		// comes back from the tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_photo_list_date, null);
			holder.img1 = (ImageView) convertView.findViewById(R.id.img1);
			holder.img2 = (ImageView) convertView.findViewById(R.id.img2);
			holder.img3 = (ImageView) convertView.findViewById(R.id.img3);
			holder.img4 = (ImageView) convertView.findViewById(R.id.img4);
			holder.txtPrice = (TextView) convertView.findViewById(R.id.txtPrice);
			holder.txtCategory = (TextView) convertView.findViewById(R.id.txtCategory);
			holder.txtBrand = (TextView) convertView.findViewById(R.id.txtBrand);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		MyPhotoBean bean = data.get(position);
		
		String imgPath1 = bean.getThumbPath1();
		String imgPath2 = bean.getThumbPath2();
		String imgPath3 = bean.getThumbPath3();
		String imgPath4 = bean.getThumbPath4();
		
		// Each of the four slots is filled on its own. A bean with only paths 1 and 2 set shows
		// two thumbnails and two placeholders, so a recycled row never keeps an old image.
		if(imgPath1 != null && !imgPath1.equals("")){
			holder.img1.setImageBitmap(ADBitmapUtils.createThumbFromFile(mContext, imgPath1));
		}else{
			holder.img1.setImageResource(R.drawable.budget_manage_thumbnail_null);
		}

		if(imgPath2 != null && !imgPath2.equals("")){
			holder.img2.setImageBitmap(ADBitmapUtils.createThumbFromFile(mContext, imgPath2));
		}else{
			holder.img2.setImageResource(R.drawable.budget_manage_thumbnail_null);
		}

		if(imgPath3 != null && !imgPath3.equals("")){
			holder.img3.setImageBitmap(ADBitmapUtils.createThumbFromFile(mContext, imgPath3));
		}else{
			holder.img3.setImageResource(R.drawable.budget_manage_thumbnail_null);
		}
		
		if(imgPath4 != null && !imgPath4.equals("")){
			holder.img4.setImageBitmap(ADBitmapUtils.createThumbFromFile(mContext, imgPath4));
		}else{
			holder.img4.setImageResource(R.drawable.budget_manage_thumbnail_null);
		}
		
		// The integer price goes through the project's money formatter instead of being shown raw.
		holder.txtPrice.setText(ADCustomStringUtil.convertToMoneyFormatStringFromInteger(bean.getPrice()));
		// Only the parent category name is shown here, unlike the two-level label in
		// MyPhotoManageAdapter.
		holder.txtCategory.setText(bean.getParent().getName());
		// The remark is displayed in the view held as txtBrand.
		holder.txtBrand.setText(bean.getRemark());
		
		// The click listener is replaced on every bind, so a recycled row opens the bean it now
		// shows.
		setListener(convertView, bean);
		
		return convertView;
	}
	
	/**
	 * The bean is captured as final in the anonymous listener and passed under the "MY_PHOTO_BEAN"
	 * extra, the same key the category list uses.
	 */
	private void setListener(View convertView, final MyPhotoBean bean){
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, MyPhotoDetailActivity.class);
				intent.putExtra("MY_PHOTO_BEAN", bean);
				mContext.startActivity(intent);
			}
		});
	}


	/**
	 * Holds the four thumbnail slots and three text views found once when a row is inflated.
	 */
	static class ViewHolder{
		ImageView img1;
		ImageView img2;
		ImageView img3;
		ImageView img4;
		TextView txtPrice;
		TextView txtCategory;
		TextView txtBrand;
	}
}
