/*
 * Binds a list of ForemanListBean entries to rows of the foreman_list_item layout for a list view,
 * using the mCtx and listData kept by BaseAdapterImpl. A new row is inflated only when the list
 * hands in no recycled view; its child views are looked up once and cached in a ViewHolder stored
 * as the row's tag. Each bind starts the avatar load through one AsyncLoadingImageTask shared by
 * all rows, draws the rating through LevelHandler, and fills the text fields. A tap on a row opens
 * ForemanDetailActivity for that row's entry.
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
import com.elladex.foreman_and_designer.bean.ForemanListBean;
import com.elladex.foreman_and_designer.view.LevelHandler;

import java.util.List;

public class ForemanListAdapter extends BaseAdapterImpl<ForemanListBean> {
	
	/**
	 * One loader instance serves every row this adapter binds, rather than one per row.
	 */
	private AsyncLoadingImageTask loadingImage = new AsyncLoadingImageTask();

    public ForemanListAdapter(Context mCtx, List<ForemanListBean> listData) {
        super(mCtx, listData);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // On a recycled row the holder from the tag is reused, so findViewById runs only once per
        // inflated row and not on every scroll.
        if (null == convertView) {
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
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ForemanListBean bean = this.listData.get(position);
        // The avatar address and the design_grid_bitmap_default resource are handed to the shared
        // loader, which fills holder.icon on its own schedule.
        loadingImage.execute(holder.icon, bean.getAvatar(), R.drawable.design_grid_bitmap_default);
        holder.name.setText(bean.getName());
        LevelHandler.levelHandler(mCtx, holder.ratingBar, bean.getLevel_type(), bean.getLevel_type_value());
        // work_years is a String, so setText shows it as text; an int here would be taken as a
        // resource id.
        holder.years.setText(bean.getWork_years());
        holder.persons.setText(bean.getTeam_persons());
        // Counts are shown in brackets, e.g. a case_count of "12" shows as "(12)"; string
        // concatenation turns a null count into "(null)".
        holder.caseCount.setText("("+bean.getCase_count()+")");
        holder.buildingCount.setText("("+bean.getOuter_count()+")");
        holder.commentCount.setText("("+bean.getComment_count()+")");
        
        // A new listener is set on every bind, so a recycled row always opens the entry it now
        // shows; bean is final so the anonymous class can capture it.
        convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goToDetail(bean);
			}
		});

        return convertView;
    }
    
    /**
     * Starts the detail screen with extra "key" set to 2 and extra "id" set to the int id as a
     * String, e.g. id 7 is sent as "7".
     */
    private void goToDetail(ForemanListBean bean) {
    	Intent intent = new Intent(mCtx, ForemanDetailActivity.class);
    	intent.putExtra("key", 2);
		intent.putExtra("id", String.valueOf(bean.getId()));
		mCtx.startActivity(intent);
	}

    /**
     * Caches the child views of one inflated row, so a recycled row can be refilled without
     * searching its view tree again.
     */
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
}
