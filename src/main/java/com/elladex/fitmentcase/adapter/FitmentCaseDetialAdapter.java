/*
 * Lists the images of a fitment case, each with its caption. Tapping an image opens a full-screen
 * gallery of all the case's images, starting at the one tapped.
 */
package com.elladex.fitmentcase.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iss.lrucache.AsyncLoadingImageTask;
import com.elladex.R;
import com.elladex.fitmentcase.bean.FitmentCaseDetailBean;
import com.elladex.tools.BigGalleryActivity;
import com.elladex.tools.DeliverBigPhotos;

import java.util.List;

public class FitmentCaseDetialAdapter extends BaseAdapter {
	/**
	 * Read by getView and also by each click listener, which walks the whole list.
	 */
	private List<FitmentCaseDetailBean.DetailItem> mDatas;
	private Context mContext;
	
	public FitmentCaseDetialAdapter(Context context, List<FitmentCaseDetailBean.DetailItem> datas) {
		mDatas = datas;
		mContext = context;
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
		// Inflates a row only when no recycled view is supplied. Every field is then rebound, so
		// recycled rows show the current item.
		if (convertView == null) {
		    convertView = View.inflate(mContext, R.layout.ac_fitment_case_detail_item, null);
		}
		
	    FitmentCaseDetailBean.DetailItem item = mDatas.get(position);
	    ImageView img = (ImageView) convertView.findViewById(R.id.img);
	    // The image view's tag holds the full-size path, while the thumbnail below loads from src.
	    img.setTag(item.origin_src);
	    final int selected = position;
	    img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeliverBigPhotos dbp = new DeliverBigPhotos();
				List<String> listOfPhotoPath = dbp.getListOfPhotoPath();
				// Items with neither path are skipped, so the gallery index counts only the added
				// photos. For items [a, empty, c] with c tapped, the list holds one path at c's
				// turn, so galleryPos is 1.
				int galleryPos = 0;
				int index = 0;
				for (FitmentCaseDetailBean.DetailItem itemImg : mDatas) {
					// The position is taken before the tapped item's own path is added, so it
					// points at that path.
					if (index++ == selected) {
						galleryPos = listOfPhotoPath.size();
					}
					// Prefers the full-size path and falls back to the thumbnail path.
					if (!TextUtils.isEmpty(itemImg.origin_src)){
						listOfPhotoPath.add(itemImg.origin_src);
					}else if (!TextUtils.isEmpty(itemImg.src)){
						listOfPhotoPath.add(itemImg.src);
					}
				}
				dbp.setSelect_pos(galleryPos);
				Intent intent = new Intent(mContext, BigGalleryActivity.class);
				// Needed because mContext may not be an Activity, and a non-Activity context can
				// start an activity only as a new task.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("DeliverBigPhotos", dbp);
				mContext.startActivity(intent);
			}
		});
	    new AsyncLoadingImageTask().execute(img, item.src, 
	    		R.drawable.design_grid_bitmap_default);
	    TextView desc = (TextView) convertView.findViewById(R.id.img_desc);
	    desc.setText(item.desc);
	    // The row's tag is the whole item.
	    convertView.setTag(item);
		return convertView;
	}
}
