/*
 * Shows one foreman per list row. Each row has avatar, name, rating, work years, team size and
 * bracketed counts for cases, outer entries and comments. Views are cached in a ViewHolder on the
 * row tag. The whole row is clickable and leads to goToDetail, which opens ForemanDetailActivity
 * with key 2 and the foreman id as a String. One AsyncLoadingImageTask per adapter handles the
 * avatar requests of every row.
 */
package com.elladex.foreman_and_designer.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iss.lrucache.AsyncLoadingImageTask;
import com.elladex.R;
import com.elladex.foreman_and_designer.ForemanDetailActivity;
import com.elladex.foreman_and_designer.bean.ConsultForemanBean;
import com.elladex.foreman_and_designer.view.LevelHandler;

import java.util.List;

public class ConsultForemanListAdapter extends BaseAdapterImpl<ConsultForemanBean>{
	private AsyncLoadingImageTask loadingImage = new AsyncLoadingImageTask();
	public ConsultForemanListAdapter(Context mCtx,
			List<ConsultForemanBean> listData) {
		super(mCtx, listData);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = View.inflate(mCtx, R.layout.foreman_list_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.foreman_item_image);
			holder.name = (TextView) convertView.findViewById(R.id.foreman_name);
			holder.ratingBar = (LinearLayout) convertView.findViewById(R.id.foreman_rating_linear);
			holder.years = (TextView) convertView.findViewById(R.id.foreman_years);
			holder.persons = (TextView) convertView.findViewById(R.id.foreman_person_count);
			holder.caseCount = (TextView) convertView.findViewById(R.id.foreman_case_count);
			holder.buildingCount = (TextView) convertView.findViewById(R.id.foreman_building_count);
			holder.commentCount = (TextView) convertView.findViewById(R.id.foreman_comment_count);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final ConsultForemanBean bean = listData.get(position);
		// The avatar is requested again on each bind, so a recycled row gets the current foreman's
		// image. The default drawable resource is passed along with the URL.
		loadingImage.execute(holder.icon, bean.getAvatar(), R.drawable.design_grid_bitmap_default);
		holder.name.setText(bean.getName());
		// The rating container is handed to LevelHandler together with the level type and its
		// value.
		LevelHandler.levelHandler(mCtx, holder.ratingBar, bean.getLevel_type(), bean.getLevel_type_value());
		holder.years.setText(bean.getWork_years());
		holder.persons.setText(bean.getTeam_persons());
		// Counts are wrapped in parentheses, so 3 shows as "(3)". The buildingCount view takes its
		// number from getOuter_count.
		holder.caseCount.setText("(" + bean.getCase_count() +")");
		holder.buildingCount.setText("(" + bean.getOuter_count() +")");
		holder.commentCount.setText("(" + bean.getComment_count() +")");
		// The listener covers the whole row and is replaced per bind, so a recycled row opens its
		// current foreman.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goToDetail(bean);
			}
		});
		return convertView;
	}
	
	class ViewHolder {
		ImageView icon;
		TextView name;
		LinearLayout ratingBar;
		TextView years;
		TextView persons;
		TextView caseCount;
		TextView buildingCount;
		TextView commentCount;
	}
	private void goToDetail(ConsultForemanBean bean){
		Intent intent = new Intent(mCtx,ForemanDetailActivity.class);
		// Key 2 is sent from the foreman adapters, while the designer grids send 1 to the same
		// activity. The id goes as a String.
		intent.putExtra("key", 2);
		intent.putExtra("id", String.valueOf(bean.getId()));
		mCtx.startActivity(intent);
	}

}
