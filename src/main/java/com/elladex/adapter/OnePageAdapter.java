/*
 * Binds OnePageBean budget entries to list rows. Each row shows a budget bar built from budget and
 * payout, the two amounts, a balance area and a type image and name. PublicUtils sets the image
 * and name from the bean's type. The balance area is visible only when the paid value is nonzero,
 * and a header layout appears only above the first row. A null list counts as empty.
 */
package com.elladex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbelia.utils.PublicUtils;
import com.lanbelia.view.BillButlerItemHolder;
import com.elladex.R;
import com.elladex.db.bean.OnePageBean;
import com.elladex.utils.ADCustomStringUtil;
import com.elladex.view.SimpleBudgetBarView;

import java.util.ArrayList;
import java.util.List;

public class OnePageAdapter extends BaseAdapter {

	/**
	 * The initial empty list is replaced by the constructor argument, which may be null; getCount
	 * and getItem both check for that.
	 */
	private List<OnePageBean> mOnePageBeans = new ArrayList<OnePageBean>();	
	private final Context mContext;

	public OnePageAdapter(Context context, List<OnePageBean> onePageBean) {
		this.mContext = context;
		this.mOnePageBeans = onePageBean;
	}

	@Override
	public int getCount() {
		return mOnePageBeans == null ? 0 : mOnePageBeans.size();
	}

	@Override
	public OnePageBean getItem(int position) {
		// Returns null for a null or empty list or for an out-of-range position instead of
		// throwing.
		return (mOnePageBeans != null && mOnePageBeans.size() > 0 && position >= 0 && position < mOnePageBeans.size()) ? mOnePageBeans
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		BillButlerItemHolder billHolder;
		// A recycled view without a tag is also re-inflated, because the holder is read from the
		// tag.
		if (null == convertView || null == convertView.getTag()) {
			billHolder = new BillButlerItemHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.billbutler_list_one_page_item, null);
			//布局设置
			billHolder.headLayout=(LinearLayout) convertView.findViewById(R.id.list_head_view);
			billHolder.billImage = (ImageView) convertView
					.findViewById(R.id.billbutler_item_image);
			billHolder.billName = (TextView) convertView
					.findViewById(R.id.billbutler_item_name);
			billHolder.billBudgetBar=(SimpleBudgetBarView)
					convertView.findViewById(R.id.billbutler_budget_bar);
			billHolder.billBudget = (TextView) convertView
					.findViewById(R.id.billbutler_item_budget);
			billHolder.billPaid = (TextView) convertView
					.findViewById(R.id.billbutler_item_paid);
			billHolder.billBalance = (TextView) convertView
					.findViewById(R.id.billbutler_item_balance);
			billHolder.balanceLayout=(LinearLayout) convertView
					.findViewById(R.id.balance_layout);
			convertView.setTag(billHolder);
		} else {
			billHolder = (BillButlerItemHolder) convertView.getTag();
		}
		OnePageBean onePageBean = getItem(position);
		// A null item skips all data binding; only the header visibility below still runs.
		if(null!= onePageBean){
			billHolder.billBudgetBar.initialize(onePageBean.getBudget(), onePageBean.getPayout());
			billHolder.billBudget.setText(ADCustomStringUtil.convertToMoneyFormat(onePageBean.getBudget()));
			billHolder.billPaid.setText(ADCustomStringUtil.convertToMoneyFormat(onePageBean.getPayout()));
			// INVISIBLE, not GONE, so the balance area keeps its space and the row layout stays
			// the same height.
			if (onePageBean.getPaid() == 0) {
				billHolder.balanceLayout.setVisibility(View.INVISIBLE);
			}else{
				billHolder.balanceLayout.setVisibility(View.VISIBLE);
				billHolder.billBalance.setText(ADCustomStringUtil.convertToMoneyFormat(onePageBean.getPaid()));
			}
			PublicUtils.setBillRootImageAndName(onePageBean.getType(),
					billHolder);			
		}
		
		// Set both ways because recycled rows can land at position 0 or move away from it.
		if (position == 0) {
			billHolder.headLayout.setVisibility(View.VISIBLE);
		} else {
			billHolder.headLayout.setVisibility(View.GONE);
		}
		return convertView;
	}

}
