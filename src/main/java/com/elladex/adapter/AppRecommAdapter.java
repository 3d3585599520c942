package com.elladex.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iss.lrucache.AsyncLoadingImageTask;
import com.elladex.R;
import com.elladex.db.bean.RecommendAppBean;

import java.util.List;

/**
 * Grid cells of recommended apps: logo above title. Tapping a cell opens the app's download link
 * in the browser.
 */
public class AppRecommAdapter extends BaseAdapter {

	private Context mContext;
	private List<RecommendAppBean> mDatas;
	private AsyncLoadingImageTask loadingImage = new AsyncLoadingImageTask();

	public AppRecommAdapter(Context context, List<RecommendAppBean> datas) {
		mContext = context;
		mDatas = datas;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Converts dp to pixels for the screen density; for example, 56dp at density 2.0 gives 112px,
	 * and the cast drops any fraction.
	 */
	private int dp(int v) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, mContext.getResources().getDisplayMetrics());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are always cells built below, so child 0 is the logo and child 1 is the
		// title.
		LinearLayout cell = (LinearLayout) convertView;
		if (cell == null) {
			cell = new LinearLayout(mContext);
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.setGravity(Gravity.CENTER_HORIZONTAL);
			cell.setPadding(0, dp(8), 0, dp(8));
			ImageView logo = new ImageView(mContext);
			logo.setScaleType(ImageView.ScaleType.FIT_CENTER);
			cell.addView(logo, new LinearLayout.LayoutParams(dp(56), dp(56)));
			TextView title = new TextView(mContext);
			title.setGravity(Gravity.CENTER);
			title.setSingleLine(true);
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			cell.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		final RecommendAppBean bean = mDatas.get(position);
		// One task object serves every cell; each call hands over the target view, the logo URL
		// and the default drawable.
		loadingImage.execute((ImageView) cell.getChildAt(0), bean.getLogo(), R.drawable.design_grid_bitmap_default);
		((TextView) cell.getChildAt(1)).setText(bean.getTitle() == null ? "" : bean.getTitle());
		// The listener is replaced on every bind, so a recycled cell opens the link of the bean it
		// now shows.
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bean.getDownload_link().trim())));
			}
		});
		return cell;
	}
}
