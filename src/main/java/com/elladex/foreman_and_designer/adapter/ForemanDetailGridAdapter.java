/*
 * Shows a foreman's or designer's cases two per row. getCount halves the list size, rounding up,
 * and getView puts case 2n in the first slot and case 2n+1 in the second, setting title and cover
 * image. Tapping a slot calls toToCaseDetail, which opens FitmentCaseDetailActivity with the case
 * id. When isDesigner is false, that launch also carries "from" = "worker". Cover images go
 * through the adapter's one AsyncLoadingImageTask.
 */
package com.elladex.foreman_and_designer.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iss.lrucache.AsyncLoadingImageTask;
import com.elladex.R;
import com.elladex.fitmentcase.activity.FitmentCaseDetailActivity;
import com.elladex.foreman_and_designer.bean.ForemanAndDesignerCaseBean;

import java.util.ArrayList;

public class ForemanDetailGridAdapter extends
		BaseAdapterImpl<ForemanAndDesignerCaseBean> {
	/**
	 * Fixed at construction. When false, every case launch carries the extra "from" = "worker".
	 */
	private boolean isDesigner;
	private AsyncLoadingImageTask loadingImage = new AsyncLoadingImageTask();

	public ForemanDetailGridAdapter(Context mCtx,
			ArrayList<ForemanAndDesignerCaseBean> listData, boolean isDesigner) {
		super(mCtx, listData);
		this.isDesigner = isDesigner;
	}

	@Override
	public int getCount() {
		if (listData != null) {
			// Rounds up for an odd count. For example, 3 cases give 3/2 + 1 = 2 rows, and the
			// second row shows case 2 alone. A null list gives zero.
			return listData.size() / 2 + (listData.size() % 2 == 0 ? 0 : 1);
		}
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Logs every getView call at debug level under the tag "devuser".
		Log.d("devuser", "getView");
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(mCtx, R.layout.foreman_detail_item, null);

			holder = new ViewHolder();
			holder.linear1 = (LinearLayout) convertView
					.findViewById(R.id.foreman_detail_item_linear1);
			holder.image1 = (ImageView) convertView
					.findViewById(R.id.foreman_detail_image1);
			holder.text1 = (TextView) convertView
					.findViewById(R.id.foreman_detail_text1);

			holder.linear2 = (LinearLayout) convertView
					.findViewById(R.id.foreman_detail_item_linear2);
			holder.image2 = (ImageView) convertView
					.findViewById(R.id.foreman_detail_image2);
			holder.text2 = (TextView) convertView
					.findViewById(R.id.foreman_detail_text2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both slots are made visible again because a recycled row may have had its second slot
		// hidden for an odd final case.
		holder.linear1.setVisibility(View.VISIBLE);
		holder.linear2.setVisibility(View.VISIBLE);

		if (listData.size() > (position * 2)) {
			final ForemanAndDesignerCaseBean leftBean = listData.get(position * 2);
			holder.text1.setText(leftBean.getTitle());
			loadingImage.execute(holder.image1, leftBean.getCover_src(), R.drawable.design_grid_bitmap_default);
			// The listener is rebound each time, so a recycled row opens the case it currently
			// shows.
			holder.linear1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					toToCaseDetail(leftBean);
				}
			});
		}

		// The second slot is filled only when case 2n+1 exists. With 3 cases, row 1 tests index 3
		// against size 3, fails, and the else branch hides the second slot.
		if (listData.size() > (position * 2) + 1) {
			final ForemanAndDesignerCaseBean rightBean = listData.get((position * 2) + 1);
			holder.text2.setText(rightBean.getTitle());
			loadingImage.execute(holder.image2, rightBean.getCover_src(), R.drawable.design_grid_bitmap_default);
			holder.linear2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					toToCaseDetail(rightBean);
				}
			});
		}else{
			// INVISIBLE keeps the second slot's space in the layout, unlike GONE.
			holder.linear2.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}
	
	private void toToCaseDetail(ForemanAndDesignerCaseBean bean){
		Intent intent = new Intent(mCtx, FitmentCaseDetailActivity.class);
		intent.putExtra("id", bean.getId());
		// Only non-designer launches add "from". A designer's case is opened with the id alone.
		if(!isDesigner){
			intent.putExtra("from", "worker");
		}
		mCtx.startActivity(intent);
	}

	class ViewHolder {
		LinearLayout linear1;
		LinearLayout linear2;

		ImageView image1;
		ImageView image2;
		TextView text1;
		TextView text2;
	}

}
