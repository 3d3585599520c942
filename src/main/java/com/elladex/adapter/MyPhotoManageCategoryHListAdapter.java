/*
 * Adapter for a horizontal strip of photo thumbnails. Each item is a square, center-cropped
 * ImageView that is 80dp on a side, with padding of one sixteenth of that side. It shows the
 * photo's first thumbnail decoded by ADBitmapUtils, or a placeholder drawable when the path is
 * null or empty.
 */
package com.elladex.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elladex.R;
import com.elladex.db.bean.MyPhotoBean;
import com.elladex.utils.ADBitmapUtils;

import java.util.ArrayList;

/**
 * Thumbnails of one category's photos, for the horizontal list of a category row. A photo
 * without a thumbnail shows the empty-thumbnail image.
 */
public class MyPhotoManageCategoryHListAdapter extends BaseAdapter {

	private ArrayList<MyPhotoBean> data;
	private Context mContext;
	private int size;

	public MyPhotoManageCategoryHListAdapter(ArrayList<MyPhotoBean> data, Context mContext) {
		this.data = data;
		this.mContext = mContext;
		// Side length in pixels, computed once; at density 3.0 it is 240px, which gives 15px of
		// padding.
		size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, mContext.getResources().getDisplayMetrics());
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView img = (ImageView) convertView;
		if (img == null) {
			img = new ImageView(mContext);
			img.setLayoutParams(new ViewGroup.LayoutParams(size, size));
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			int pad = size / 16;
			img.setPadding(pad, pad, pad, pad);
		}
		String path = data.get(position).getThumbPath1();
		if (path == null || path.equals("")) {
			img.setImageResource(R.drawable.budget_manage_thumbnail_null);
		} else {
			// A new bitmap is requested from ADBitmapUtils on every bind, recycled views included.
			img.setImageBitmap(ADBitmapUtils.createThumbFromFile(mContext, path));
		}
		return img;
	}
}
