/*
 * Shows photo records as rows, each with an image decoded from the record's first image path, a
 * formatted price, and a button labelled with its two parent category names and its date. getView
 * builds or reuses a row holder, binds the record, then hands the row to addDrawerEvent to attach
 * an image click handler. clickMap holds a selected flag per row, keyed by the position as a
 * string. Tapping an image toggles that flag and clears every other one, then reports the chosen
 * record, or null on deselect, to the subclass through doImageViewClick. Tapping the button opens
 * MyPhotoDetailActivity with the record as an extra.
 */
package com.elladex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelia.utils.PublicUtils;
import com.elladex.R;
import com.elladex.activity.MyPhotoDetailActivity;
import com.elladex.db.bean.MyPhotoBean;
import com.elladex.db.bean.OnePageBean;
import com.elladex.db.bean.TwoPageBean;
import com.elladex.utils.ADBitmapUtils;
import com.elladex.utils.ADCustomStringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述:随手拍种类Adapter
 */
public abstract class SuishouCatasAdapter extends BaseAdapter {

	/**
	 * Must be an Activity, because getView casts it to read the display metrics; it also starts
	 * the detail activity.
	 */
	private final Context mContext;
	// 数据源
	private List<MyPhotoBean> mMyPhotoBean = new ArrayList<MyPhotoBean>();
	
	//图片点击事件处理
	private Map<String, Boolean> clickMap = new HashMap<String, Boolean>();
	
	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public SuishouCatasAdapter(final Context context,
			List<MyPhotoBean> myPhotoBean) {
		this.mContext = context;
		// The caller's list is kept by reference and may be null; getCount and getItem treat null
		// as empty.
		this.mMyPhotoBean = myPhotoBean;
	}

	@Override
	public int getCount() {
		return mMyPhotoBean == null ? 0 : mMyPhotoBean.size();
	}

	@Override
	public MyPhotoBean getItem(int pos) {
		// Any position outside the list, or an empty list, yields null, which getView checks
		// before binding.
		if (mMyPhotoBean == null || mMyPhotoBean.size() <= 0 || pos < 0
				|| pos >= mMyPhotoBean.size()) {
			return null;
		}
		return mMyPhotoBean.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The row id is simply the position.
		return pos;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SuiShouCataItemHolder suiShouHolder;
		// A recycled view without a holder tag is treated like a missing one and a fresh row is
		// inflated.
		if (convertView == null || convertView.getTag() == null) {
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Half the screen width is the base for the image width, so two images fit side by
			// side; a 1080-pixel-wide screen gives 540 pixels, from which the 27dp margin in
			// pixels is subtracted.
			int screenWidth = dm.widthPixels/2;
			
			
			// Sizing, padding and scale type are applied only here, on inflation; recycled rows
			// keep them.
			suiShouHolder = new SuiShouCataItemHolder();
			// 子Item view
			convertView = LayoutInflater.from(this.mContext).inflate(
					R.layout.tally_suishoupai_view, null);
			
			suiShouHolder.imageView= (ImageView) convertView.findViewById(R.id.my_water_view);
			
			suiShouHolder.photoPrice= (TextView) convertView.findViewById(R.id.photo_price);
			suiShouHolder.typeButton= (Button) convertView.findViewById(R.id.type_button);
			ViewGroup.LayoutParams param=suiShouHolder.imageView.getLayoutParams();
			param.width=screenWidth-PublicUtils.dip2px(mContext, 27);
			param.height=PublicUtils.dip2px(mContext, 145);
			suiShouHolder.imageView.setLayoutParams(param);
			suiShouHolder.imageView.setPadding(5, 5, 5, 5);
			suiShouHolder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			convertView.setTag(suiShouHolder);
		} else {
			suiShouHolder = (SuiShouCataItemHolder) convertView.getTag();
		}
		
		final MyPhotoBean myPhotoBean = getItem(position);
		
		if (myPhotoBean != null) {
			Bitmap b = null;
			// With no path, nothing is decoded and b stays null.
			if (!TextUtils.isEmpty(myPhotoBean.getImgPath1())) {
				b = ADBitmapUtils.createBitmapFromFile(mContext, myPhotoBean.getImgPath1());
			}
			// Clearing the image when nothing was decoded stops a recycled row from showing the
			// previous record's photo.
			if(b!=null){
				suiShouHolder.imageView.setImageBitmap(b);
			}else{
				suiShouHolder.imageView.setImageBitmap(null);
			}
			suiShouHolder.photoPrice.setText(ADCustomStringUtil.convertToMoneyFormatStringFromInteger(myPhotoBean.getPrice()));
			// Both the parent and the grandparent category are dereferenced, so every record shown
			// here needs both to be set.
			TwoPageBean twoPageBean=myPhotoBean.getParent();
			OnePageBean onePageBean=twoPageBean.getParent();
			suiShouHolder.typeButton.setText(onePageBean.getName()+"-"+twoPageBean.getName()+"\n"+myPhotoBean.getDateStr());
			
			suiShouHolder.typeButton.setOnClickListener( new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					intent.setClass(mContext, MyPhotoDetailActivity.class);
					// The record is fetched again by the captured position at click time and cast
					// to Serializable so it can travel in the Intent.
					intent.putExtra("MY_PHOTO_BEAN", (Serializable)mMyPhotoBean.get(position));
					mContext.startActivity(intent);
					
				}
			});
			
		}
		
		// Every bind resets this row to unselected with a white background, so a row scrolled back
		// into view loses its highlight. It also puts the key that the click handler's containsKey
		// check requires.
		clickMap.put(String.valueOf(position), false);
		suiShouHolder.imageView.setBackgroundColor(mContext.getResources().getColor(android.R.color.white));
		// Runs after the tag is set, because addDrawerEvent reads the holder from the tag.
		addDrawerEvent(position, convertView, parent);
		return convertView;
	}
	
	/**
	 * 
	 * 方法描述：添加事件监听器
	 * <p>
	 * 
	 */
	private void addDrawerEvent(final int pos,View convertView, final ViewGroup curParent){
		final SuiShouCataItemHolder suiShouHolder = (SuiShouCataItemHolder) convertView.getTag();
		final ImageView imageView=suiShouHolder.imageView;
		// ClickHandle
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks on a position with no flag are ignored; getView always adds one before
				// attaching this listener.
				if(clickMap.containsKey(String.valueOf(pos))){
					// A selected image is deselected: flag false, white background, and null is
					// passed to the subclass.
					if(clickMap.get(String.valueOf(pos))){
						clickMap.remove(String.valueOf(pos));
						clickMap.put(String.valueOf(pos), false);
						imageView.setBackgroundColor(mContext.getResources().getColor(android.R.color.white));
						doImageViewClick(null);
					}else{
						// An unselected image becomes the only selected one and is shown with the
						// highlight colour.
						clickMap.remove(String.valueOf(pos));
						clickMap.put(String.valueOf(pos), true);
						imageView.setBackgroundColor(mContext.getResources().getColor(R.color.shuisou_pai_image_bg));
						// Every other child attached to the parent loses its highlight and every
						// other row its flag, so at most one visible image stays selected. Each
						// child must contain my_water_view.
						for(int i=0;i<curParent.getChildCount();i++){
							ImageView imageView2=(ImageView) curParent.getChildAt(i).findViewById(R.id.my_water_view);
							if(imageView2!=imageView){
								imageView2.setBackgroundColor(mContext.getResources().getColor(android.R.color.white));
							}
						}
						// Clears every other row's flag, including rows no longer on screen.
						for(Map.Entry<String, Boolean> entry : clickMap.entrySet()){
							if(!entry.getKey().equals(String.valueOf(pos))){
								entry.setValue(false);
							}
						}
						// Passes the record at the captured position to the subclass.
						doImageViewClick(mMyPhotoBean.get(pos));
					}
				}
			}
		});
		
	}
	
	
	
	/**
	 * 
	 * 方法描述：图片点击
	 * <p>
	 * 
	 */
	public abstract void doImageViewClick(MyPhotoBean myPhotoBean);

	/**
	 * Caches the three child views so findViewById runs only when a row is inflated.
	 */
	public static class SuiShouCataItemHolder {
		public ImageView imageView;
		public TextView photoPrice;
		public Button typeButton;
	}
	
	

}
