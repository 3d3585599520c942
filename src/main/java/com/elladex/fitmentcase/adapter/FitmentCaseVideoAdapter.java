/*
 * Binds a list of videos to rows showing a cover, a title, a duration, a play count and a
 * description. Each row's tag holds the video's source path for a click handler to read.
 */
package com.elladex.fitmentcase.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iss.lrucache.AsyncLoadingImageTask;
import com.elladex.R;
import com.elladex.fitmentcase.bean.FitmentCaseVideoBean;

import java.util.List;

public class FitmentCaseVideoAdapter extends BaseAdapter {
	/**
	 * The wildcard lets the adapter accept a list of any FitmentCaseVideoBean subclass.
	 */
	private List<? extends FitmentCaseVideoBean> mDatas;
	private Context mContext;

	public FitmentCaseVideoAdapter(Context context, List<? extends FitmentCaseVideoBean> data) {
		mDatas = data;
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
		// Reuses a recycled row when one is supplied and inflates one otherwise.
		View view = convertView != null ? convertView : View.inflate(mContext, R.layout.ac_fitment_video_list_item, null);
	    FitmentCaseVideoBean bean = mDatas.get(position);
	    
	    bindText(view, R.id.title, bean.title);
	    // Duration and play count always carry a prefix, so they are never empty and are always
	    // set.
	    bindText(view, R.id.duration, "时长:" + bean.duration);
	    bindText(view, R.id.play_num, "播放:" + bean.hits);
	    bindText(view, R.id.desc, bean.desc);
	    
	    new AsyncLoadingImageTask().execute((ImageView)view.findViewById(R.id.cover_src), bean.cover_src, 
	    		R.drawable.design_grid_bitmap_default);
	    
	    // The source path, not the bean, is the row's tag.
	    view.setTag(bean.source_src);
		return view;
	}
	
	/**
	 * Returns null for id 0 and the view otherwise. Empty text is skipped, so on a recycled row an
	 * empty title or description keeps the previous row's text.
	 */
	private TextView bindText(View view, int id, CharSequence text){
	    TextView tv = null;
	    if (id != 0){
	    	tv = (TextView) view.findViewById(id);
	    	if(!TextUtils.isEmpty(text)){
	    		if (id != 0){
	    	    	tv.setText(text);
	    	    }
	    	}
	    }
	    return tv;
	}
}
