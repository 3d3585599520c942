/*
 * Presents designers in a two-column grid made of list rows. getCount gives the number of rows,
 * half the list size rounded up. getView binds item 2n to the left half and item 2n+1 to the right
 * half of row n, setting avatar, name, bracketed case count and rating. A tap on a half calls
 * goToDetail, which launches ForemanDetailActivity with key 1 and that designer's id. A single
 * AsyncLoadingImageTask field is reused for every avatar request.
 */
package com.elladex.foreman_and_designer.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iss.lrucache.AsyncLoadingImageTask;
import com.elladex.R;
import com.elladex.foreman_and_designer.ForemanDetailActivity;
import com.elladex.foreman_and_designer.bean.DesignerGridItemBean;
import com.elladex.foreman_and_designer.view.LevelHandler;

import java.util.List;

public class DesignerGridAdapter extends
		BaseAdapterImpl<DesignerGridItemBean> {
	private AsyncLoadingImageTask loadingImage = new AsyncLoadingImageTask();

	public DesignerGridAdapter(Context mCtx,
			List<DesignerGridItemBean> listData) {
		super(mCtx, listData);
	}

	@Override
	public int getCount() {
		if (listData != null) {
			// Integer halving plus one for a leftover item. For example, 7 designers give 7/2 + 1
			// = 4 rows, where the fourth row holds only index 6. A null list counts as zero rows.
			return listData.size() / 2 + (listData.size() % 2 == 0 ? 0 : 1);
		}
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(mCtx, R.layout.designer_gridview_item,
					null);
			holder = new ViewHolder();
			holder.leftLinear = (RelativeLayout) convertView
					.findViewById(R.id.left_linear);
			holder.leftIcon = (ImageView) convertView
					.findViewById(R.id.left_designer_item_image);
			holder.leftName = (TextView) convertView
					.findViewById(R.id.left_designer_item_name);
			holder.leftCount = (TextView) convertView
					.findViewById(R.id.left_designer_item_count);
			holder.leftRb = (LinearLayout) convertView
					.findViewById(R.id.left_rating_linear);

			holder.rightLinear = (RelativeLayout) convertView
					.findViewById(R.id.right_linear);
			holder.rightIcon = (ImageView) convertView
					.findViewById(R.id.right_designer_item_image);
			holder.rightName = (TextView) convertView
					.findViewById(R.id.right_designer_item_name);
			holder.rightCount = (TextView) convertView
					.findViewById(R.id.right_designer_item_count);
			holder.rightRb = (LinearLayout) convertView
					.findViewById(R.id.right_rating_linear);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Visibility is reset on each bind because the row may be recycled from one whose right
		// half was made INVISIBLE.
		holder.leftLinear.setVisibility(View.VISIBLE);
		holder.rightLinear.setVisibility(View.VISIBLE);

		// For every position below getCount, 2n is below the list size, so this branch always runs
		// for those rows and the left half is never left stale.
		if (listData.size() > (position * 2)) {
			final DesignerGridItemBean leftBean = listData.get(position * 2);
			loadingImage.execute(holder.leftIcon, leftBean.getAvatar(), R.drawable.design_grid_bitmap_default);
			holder.leftName.setText(leftBean.getName());
			holder.leftCount.setText("(" + leftBean.getCase_count() +")");
			// The listener is rebound on each call, so a tap opens the designer currently shown
			// rather than the one bound when the row was first created.
			holder.leftLinear.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					goToDetail(leftBean);
				}
			});
			// rating bar
			LevelHandler.levelHandler(mCtx, holder.leftRb, leftBean.getLevel_type(), leftBean.getLevel_type_value());
		}
		// A right item exists only if index 2n+1 is in range. With 7 designers, row 3 checks index
		// 7 against size 7, fails, and the else branch hides the right half.
		if (listData.size() > (position * 2) + 1) {
			final DesignerGridItemBean rightBean = listData.get(position * 2 + 1);
			loadingImage.execute(holder.rightIcon, rightBean.getAvatar(), R.drawable.design_grid_bitmap_default);
			holder.rightName.setText(rightBean.getName());
			holder.rightCount.setText("(" + rightBean.getCase_count() +")");
			holder.rightLinear.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					goToDetail(rightBean);
				}
			});
			// rating bar
			LevelHandler.levelHandler(mCtx, holder.rightRb, rightBean.getLevel_type(), rightBean.getLevel_type_value());
		} else {
			// The hidden half still keeps its space in the layout, since INVISIBLE is used rather
			// than GONE.
			holder.rightLinear.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	
	private void goToDetail(DesignerGridItemBean bean){
		Intent intent = new Intent(mCtx,ForemanDetailActivity.class);
		intent.putExtra("key", 1);
		// The designer id is sent as a String under "id", together with key 1.
		intent.putExtra("id", String.valueOf(bean.getId()));
		mCtx.startActivity(intent);
	}

	class ViewHolder {
		RelativeLayout leftLinear;
		ImageView leftIcon;
		TextView leftName;
		TextView leftCount;
		LinearLayout leftRb;

		RelativeLayout rightLinear;
		ImageView rightIcon;
		TextView rightName;
		TextView rightCount;
		LinearLayout rightRb;
	}

}
