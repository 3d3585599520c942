/*
 * Adapter for a list of saved fitment cases that packs two cases into each row: row p shows items
 * 2p and 2p+1, and the right half is hidden when the last row has one item. Each image carries its
 * case id in its tag. The adapter itself handles clicks, opening FitmentCaseDetailActivity with
 * that id under the "id" extra.
 */
package com.elladex.db.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iss.imageloader.core.DisplayImageOptions;
import com.iss.imageloader.core.ImageLoader;
import com.elladex.R;
import com.elladex.db.bean.FitmentCaseBean;
import com.elladex.fitmentcase.activity.FitmentCaseDetailActivity;

import java.util.List;

/**
 * @ClassName: FitmentCaseBeanAdapter
 * @Description 装修案例收藏适配器，每行显示两个案例
 */
public class FitmentCaseBeanAdapter extends BaseAdapter implements View.OnClickListener {
	private List<FitmentCaseBean> mDatas;
	private Context mContext;
	private DisplayImageOptions options;

	class ViewBinder {
		ImageView img1, img2;
		TextView title1, title2;
		View layout2;
	}

	/**
	 * 构造函数
	 * 
	 * @param mContext
	 * @param mDatas
	 */
	public FitmentCaseBeanAdapter(Context mContext, List<FitmentCaseBean> mDatas) {
		this.mContext = mContext;
		this.mDatas = mDatas;
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.design_grid_bitmap_default).build();
	}

	@Override
	public int getCount() {
		// Rounds up so a lone last item still gets a row: 5 cases give (5 + 1) / 2 = 3 rows, and 0
		// cases give 0.
		return (mDatas.size() + 1) / 2;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewBinder mViewBinder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.ac_fitment_case_collection_item, null);
			mViewBinder = new ViewBinder();

			mViewBinder.img1 = (ImageView) convertView.findViewById(R.id.img1);
			mViewBinder.img2 = (ImageView) convertView.findViewById(R.id.img2);

			mViewBinder.title1 = (TextView) convertView.findViewById(R.id.title1);
			mViewBinder.title2 = (TextView) convertView.findViewById(R.id.title2);

			mViewBinder.layout2 = convertView.findViewById(R.id.layout2);

			// Listeners are attached once per inflated view. The id read on click comes from the
			// tag reset on every bind, so recycled rows open the case they now show.
			mViewBinder.img1.setOnClickListener(FitmentCaseBeanAdapter.this);
			mViewBinder.img2.setOnClickListener(FitmentCaseBeanAdapter.this);

			convertView.setTag(mViewBinder);
		} else {
			mViewBinder = (ViewBinder) convertView.getTag();
		}

		// The left cell always exists, because getCount never yields a row whose even index is
		// past the end.
		FitmentCaseBean mFitmentCaseBean = mDatas.get(position * 2);
		mViewBinder.title1.setText(mFitmentCaseBean.title);
		ImageLoader.getInstance().displayImage(mFitmentCaseBean.cover_src, mViewBinder.img1, options);
		mViewBinder.img1.setTag(mFitmentCaseBean.id);
		
		// The right cell exists only when index 2p+1 is in range. With 5 cases, row 2 has left
		// index 4, and 5 > 5 fails, so the right half is hidden.
		if (mDatas.size() > position * 2 + 1) {
			// Visibility must be reset here, since a recycled view may come from a row whose right
			// half was hidden.
			mViewBinder.layout2.setVisibility(View.VISIBLE);    
			mFitmentCaseBean = mDatas.get(position * 2 + 1);
			mViewBinder.title2.setText(mFitmentCaseBean.title);
			ImageLoader.getInstance().displayImage(mFitmentCaseBean.cover_src, mViewBinder.img2, options);
			mViewBinder.img2.setTag(mFitmentCaseBean.id);
		} else {
			// INVISIBLE keeps the space the right cell takes up in the row.
			mViewBinder.layout2.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		Intent detail = new Intent(mContext, FitmentCaseDetailActivity.class);
		// The tag set from FitmentCaseBean.id must be a String, or this cast throws
		// ClassCastException.
		detail.putExtra("id", (String) v.getTag());
		mContext.startActivity(detail);
	}
}
