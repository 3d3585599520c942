/*
 * Binds a list of image path strings to rows that each hold one ImageView. Recycled views reuse
 * their holder from the tag. For each non-null string, getView starts a new AsyncLoadingImageTask
 * with the target view, the string and a default drawable id. getOptions builds bitmap decoding
 * options separately from the rows.
 */
package com.elladex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.iss.lrucache.AsyncLoadingImageTask;
import com.elladex.R;

import java.util.ArrayList;
import java.util.List;

public class DetailImageAdapter extends BaseAdapter {

    private final Context mContext;
    private List<String>  mDetailStrings = new ArrayList<String>();

    public DetailImageAdapter(Context context, List<String> detailStrings) {
        mContext = context;
        mDetailStrings = detailStrings;
    }

    @Override
    public int getCount() {
        return null == mDetailStrings ? 0 : mDetailStrings.size();
    }

    @Override
    public String getItem(int position) {
        // Gives null for a null or empty list or for a position outside it, which stops getView
        // from starting a load.
        return (null != mDetailStrings && mDetailStrings.size() > 0 && position >= 0 && position < mDetailStrings.size()) ? mDetailStrings.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DetailImageItemHolder detailImageHolder = null;
        // A recycled view without a tag is inflated afresh.
        if (null != convertView && null != convertView.getTag()) {
            detailImageHolder = (DetailImageItemHolder) convertView.getTag();
        } else {
            detailImageHolder = new DetailImageItemHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.budget_detail_image_item, null);
            detailImageHolder.detailImage = (ImageView) convertView.findViewById(R.id.item_image_view);

            convertView.setTag(detailImageHolder);
        }

        String detailImageString = getItem(position);
        if (null != detailImageString) {

            // A fresh task is created for each bound row rather than shared between rows.
            AsyncLoadingImageTask task = new AsyncLoadingImageTask();
            task.execute(detailImageHolder.detailImage, detailImageString, R.drawable.design_grid_bitmap_default);
        }

        return convertView;
    }
    
    public BitmapFactory.Options getOptions()
	{
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel instead of the 4 bytes of ARGB_8888, halving bitmap
		// memory at the cost of alpha.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		return opt;
	}

    /**
     * A non-static inner class, so each holder also keeps a reference to its adapter.
     */
    public class DetailImageItemHolder {
        public ImageView detailImage;
    }

}
