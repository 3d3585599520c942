/*
 * Lists one foreman's building entries, one row per BuildingBean, showing estate, type, area and
 * cost. Rows keep their views in a ViewHolder stored as the view tag. Each row's visit button
 * opens ApplyVisitBuildingAct with the clicked bean, after the bean has been given the foreman's
 * name and id.
 */
package com.elladex.foreman_and_designer.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elladex.R;
import com.elladex.foreman_and_designer.ApplyVisitBuildingAct;
import com.elladex.foreman_and_designer.ForemanDetailActivity;
import com.elladex.foreman_and_designer.bean.BuildingBean;
import com.elladex.foreman_and_designer.bean.ForemanListBean;

import java.util.List;

public class BuildingAdapter extends BaseAdapterImpl<BuildingBean> {

	/**
	 * Foreman id given at construction. It is written into every bean whose visit button is
	 * clicked, so the bean sent onward carries it.
	 */
	private String foremanId;

	public BuildingAdapter(Context mCtx, List<BuildingBean> listData,
			String foremanId) {
		super(mCtx, listData);
		this.foremanId = foremanId;
	}
	


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no recycled row to reuse. The layout is then inflated
		// and its views are cached in a holder kept as the tag. Recycled rows skip the
		// findViewById lookups.
		if (convertView == null) {
			convertView = View.inflate(mCtx,
					R.layout.foreman_building_item, null);
			holder = new ViewHolder();
			holder.no = (TextView) convertView.findViewById(R.id.building_no);
			holder.type = (TextView) convertView
					.findViewById(R.id.building_type);
			holder.area = (TextView) convertView
					.findViewById(R.id.building_area);
			holder.price = (TextView) convertView
					.findViewById(R.id.building_price);
			holder.visitBtn = (Button) convertView
					.findViewById(R.id.apply_visit_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final BuildingBean bean = listData.get(position);
		holder.no.setText(bean.getHouse_estate());
		holder.type.setText(bean.getHouse_type());
		holder.area.setText(bean.getHouse_area());
		holder.price.setText(bean.getHouse_cost());
		// The listener is replaced on every bind, so a recycled row sends its current bean and not
		// the one it showed before.
		holder.visitBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The cast requires mCtx to be a ForemanDetailActivity, or a click throws
				// ClassCastException. A null foremanBean gives an empty name.
				ForemanListBean foremanBean = ((ForemanDetailActivity)mCtx).foremanBean;
				bean.setName(foremanBean == null ? "" : foremanBean.getName());
				bean.setForeman_id(foremanId);
				goToVisitBuildingAct(bean);
			}
		});
		return convertView;
	}
	
	private void goToVisitBuildingAct(BuildingBean bean){
		Intent intent = new Intent(mCtx,ApplyVisitBuildingAct.class);
		intent.putExtra("building_bean", bean);
		mCtx.startActivity(intent);
	}

	class ViewHolder {
		TextView no;
		TextView type;
		TextView area;
		TextView price;
		Button visitBtn;
	}

	
}
