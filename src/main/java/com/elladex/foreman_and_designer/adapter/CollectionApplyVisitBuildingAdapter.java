/*
 * Shows saved building entries. Each row has a foreman-name line, a one-line building summary and
 * a button that opens ForemanDetailActivity for that building's foreman. Row views are cached in a
 * ViewHolder kept in the view tag and reused when the list recycles a row.
 */
package com.elladex.foreman_and_designer.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elladex.R;
import com.elladex.foreman_and_designer.ForemanDetailActivity;
import com.elladex.foreman_and_designer.bean.BuildingBean;

import java.util.List;

public class CollectionApplyVisitBuildingAdapter extends
		BaseAdapterImpl<BuildingBean> {

	public CollectionApplyVisitBuildingAdapter(Context mCtx,
			List<BuildingBean> listData) {
		super(mCtx, listData);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mCtx,
					R.layout.collection_foreman_building_item, null);
			holder = new ViewHolder();
			holder.foremanName = (TextView) convertView
					.findViewById(R.id.foreman_name_tv);
			holder.buildingInfo = (TextView) convertView
					.findViewById(R.id.building_info);

			holder.lookForemanBtn = (Button) convertView
					.findViewById(R.id.look_foreman_detail_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final BuildingBean bean = listData.get(position);
		// The estate name is set first as a fallback. It is overwritten with a labelled foreman
		// name only when getName() is non-empty, so rows without a stored name still show text.
		holder.foremanName.setText(bean.getHouse_estate());
		if(!TextUtils.isEmpty(bean.getName())){
			holder.foremanName.setText("工长姓名：" + bean.getName());
		}
		// Builds one labelled, comma-separated summary of estate, type, area and cost, with a unit
		// label after the area and after the cost.
		StringBuilder info = new StringBuilder();
		info.append("小区：").append(bean.getHouse_estate())
				.append(", 户型：").append(bean.getHouse_type())
				.append(", 面积: ").append(bean.getHouse_area()).append("平米")
				.append(", 造价:").append(bean.getHouse_cost()).append("元");
		holder.buildingInfo.setText(info);
		// The listener is set again on each bind, so a recycled row opens the foreman of the
		// building it shows now.
		holder.lookForemanBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mCtx,
						ForemanDetailActivity.class);
				// The foreman-list adapters send key 2 to ForemanDetailActivity, while the
				// designer grids send 1. The id is passed exactly as getForeman_id returns it.
				intent.putExtra("key", 2);
				intent.putExtra("id", bean.getForeman_id());
				mCtx.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView foremanName;
		TextView buildingInfo;
		Button lookForemanBtn;
	}
}
