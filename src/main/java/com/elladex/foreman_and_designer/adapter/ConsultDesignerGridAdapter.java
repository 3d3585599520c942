/*
 * Lays designers out two per grid row. getCount halves the list size, rounding up, and getView
 * maps row n to items 2n and 2n+1, filling avatar, name, case count and rating for each half. A
 * click on either half calls goToDetail, which opens ForemanDetailActivity with key 1 and the
 * designer id. The one AsyncLoadingImageTask held by the adapter serves the avatar loads of all
 * rows.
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
import com.elladex.foreman_and_designer.bean.ConsultDesignerBean;
import com.elladex.foreman_and_designer.view.LevelHandler;

import java.util.List;

public class ConsultDesignerGridAdapter extends BaseAdapterImpl<ConsultDesignerBean> {
	private AsyncLoadingImageTask loadingImage = new AsyncLoadingImageTask();
	public ConsultDesignerGridAdapter(Context mCtx,
			List<ConsultDesignerBean> listData) {
		super(mCtx, listData);
	}
	@Override
	public int getCount() {
		if (listData != null) {
			// Rounds up so an odd last item still gets a row. For example, 5 designers give 5/2 +
			// 1 = 3 rows and 4 designers give 2. A null list reports no rows.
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
		// Both halves are made visible first, because a recycled row may have had its right half
		// hidden when it last showed an odd final item.
		holder.leftLinear.setVisibility(View.VISIBLE);
		holder.rightLinear.setVisibility(View.VISIBLE);

		// For any row below getCount this test holds: n < ceil(size/2) gives 2n < size, so the
		// left half is always filled for such positions.
		if (listData.size() > (position * 2)) {
			final ConsultDesignerBean leftBean = listData.get(position * 2);
			loadingImage.execute(holder.leftIcon, leftBean.getAvatar(), R.drawable.design_grid_bitmap_default);
			holder.leftName.setText(leftBean.getName());
			// The case count is shown in parentheses, so a count of 12 appears as "(12)".
			holder.leftCount.setText("(" + leftBean.getCase_count() +")");
			// The click target is reset on every bind, so a recycled row opens the designer it now
			// shows and not an earlier one.
			holder.leftLinear.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					goToDetail(leftBean);
				}
			});
			// rating bar
			LevelHandler.levelHandler(mCtx, holder.leftRb, leftBean.getLevel_type(), leftBean.getLevel_type_value());
		}
		// The right half exists only when a second item is left. With 5 designers, row 2 puts
		// index 4 on the left, index 5 fails this test, and the else branch hides the right half.
		if (listData.size() > (position * 2) + 1) {
			final ConsultDesignerBean rightBean = listData.get(position * 2 + 1);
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
			// INVISIBLE keeps the hidden half's space in the layout, unlike GONE.
			holder.rightLinear.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	
	private void goToDetail(ConsultDesignerBean bean){
		Intent intent = new Intent(mCtx,ForemanDetailActivity.class);
		intent.putExtra("key", 1);
		// The numeric id is converted to a String under "id" and paired with key 1.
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
		TextView rightTip;
		TextView rightName;
		TextView rightCount;
		LinearLayout rightRb;
	}

}
