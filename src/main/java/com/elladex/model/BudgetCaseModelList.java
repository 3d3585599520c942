/*
 * Parses paged JSON lists of budget cases into NetworkBean items and shows them through one of two
 * list adapters, chosen by AdapterType. parseJson fills the list inherited from AbstractModelList.
 * The adapter, built on the first getModesAdapter call, reads that same list through size() and
 * get(). clear() is overridden so that every emptying, including the one done by refresh(), also
 * makes the adapter redraw. Each row opens BudgetCaseDetailActivity with the chosen NetworkBean,
 * tagged with which list the tap came from.
 */
package com.elladex.model;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iss.imageloader.core.ImageLoader;
import com.lanbelia.utils.PublicUtils;
import com.elladex.Images.SimpleImageLoaderOptions;
import com.elladex.R;
import com.elladex.activity.BudgetCaseDetailActivity;
import com.elladex.db.bean.NetworkBean;
import com.elladex.db.bean.NetworkPicBean;
import com.elladex.db.bean.OneDetailBean;
import com.elladex.db.bean.TwoDetailBean;
import com.elladex.utils.ADCustomStringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BudgetCaseModelList extends AbstractModelList<NetworkBean> {

	/**
	 * Used to inflate rows, log analytics events and start the detail screen.
	 */
	private Context mContext = null;
	private ModesAdapter modesAdapter = null;

	/**
	 * Selects the row layout and adapter: the full case list or the recommendation list.
	 */
	public static enum AdapterType {
		TYPE_BUDGET_CASE_LIST, TYPE_BUDGET_RECOM_LIST
	}

	private AdapterType type;

	public BudgetCaseModelList(Context context, AdapterType type, int pageSize) {
		super(pageSize);
		this.mContext = context;
		this.type = type;
	}

	/**
	 * Passes the base class's default, which gives a page size of 5.
	 */
	public BudgetCaseModelList(Context context, AdapterType type) {
		this(context, type, AS_DEFAULT_PAGE_COUNTER);
	}

	@Override
	public void clear() {
		super.clear();
		getModesAdapter().notifyDataSetChanged();
	}

	/**
	 * Creates the adapter once and returns the same instance afterwards; a type matching neither
	 * value yields null and nothing is cached.
	 */
	public ModesAdapter getModesAdapter() {
		if (!adapterNull()) {
			return modesAdapter;
		}
		if (isCaseType())
			return modesAdapter = new CaseModeAdapter();
		else if (isRecomType())
			return modesAdapter = new RecomModeAdapter();
		else
			return null;
	}

	@Override
	protected boolean parseJson( String json) throws JSONException {
		if (json == null || "".equals(json)) {
			return false;
		}
		JSONObject jsonObj = new JSONObject(json);
		// The total count is stored before the data array is checked, so even an empty page
		// updates it.
		setMaxPageCount( jsonObj.getInt("count"));
		JSONArray jsonArr = jsonObj.getJSONArray("data");
		// An empty page empties the list only when a refresh is pending.
		if (jsonArr.length() == 0) {
			if (isRefresh())
				clear();
			return false;
		}
		// On a pending refresh the old items are dropped and the flag is lowered, so later pages
		// append instead of replacing.
		if (isRefresh())
			refresh();
		// Each element becomes one NetworkBean with two nested levels of fee details and a picture
		// list, appended in response order.
		for (int i = 0; i < jsonArr.length(); i++) {
			JSONObject obj = jsonArr.getJSONObject(i);
			NetworkBean mode = new NetworkBean();
			mode.setUid(obj.getString("uid"));
			mode.setUname(obj.getString("uname"));
			mode.setLogo(obj.getString("logo"));
			mode.setAddtime(obj.getInt("addtime"));
			mode.setRoom(obj.getString("room"));
			mode.setStyle(obj.getString("style"));
			String bugetStr = obj.getString("budget");
			// Surrounding spaces are trimmed first, so " 12.5 " becomes 12.5.
			float budget = Float.valueOf(bugetStr.trim());
			mode.setBudget(budget);

			JSONArray array = obj.getJSONArray("detail");
			ArrayList<OneDetailBean> detail = new ArrayList<OneDetailBean>();
			// Each first-level fee entry carries its own second-level detail array, copied into
			// TwoDetailBeans in the same order.
			for (int j = 0; j < array.length(); j++) {
				JSONObject object = array.getJSONObject(j);
				OneDetailBean beaDetailBean = new OneDetailBean();
				beaDetailBean.setFee_cname(object.getString("fee_cname"));
				String feeString = object.getString("fee");
				beaDetailBean.setFee(feeString);

				JSONArray twoDetailArray = object.getJSONArray("detail");
				ArrayList<TwoDetailBean> twoDetail = new ArrayList<TwoDetailBean>();
				for (int k = 0; k < twoDetailArray.length(); k++) {
					JSONObject twoObject = twoDetailArray.getJSONObject(k);
					TwoDetailBean twoDetailBean = new TwoDetailBean();
					twoDetailBean.setFee_cname(twoObject
							.getString("fee_cname"));
					twoDetailBean.setFee(twoObject.getString("fee"));
					twoDetail.add(twoDetailBean);
				}
				beaDetailBean.setTwoDetail(twoDetail);
				detail.add(beaDetailBean);
			}
			mode.setDetail(detail);

			JSONArray picArray = obj.getJSONArray("pic");
			ArrayList<NetworkPicBean> networkPicBeans = new ArrayList<NetworkPicBean>();
			for (int m = 0; m < picArray.length(); m++) {
				JSONObject picObject = picArray.getJSONObject(m);

				String stringSpace = picObject.getString("space");
				NetworkPicBean bean = new NetworkPicBean();
				bean.setPicString(picObject.getString("pic"));
				bean.setTitleString(picObject.getString("title"));
				// An empty space value leaves the bean's space unset; any other value must parse
				// as an integer.
				if (!stringSpace.equals("")) {
					bean.setSpace(Integer.valueOf(stringSpace));
				}
				networkPicBeans.add(bean);
			}
			mode.setPic(networkPicBeans);
			addLast(mode);
		}
		return true;
	}

	/**
	 * parseJson never advances the page in this class, so the counter moves only through this
	 * method.
	 */
	public void setCountAdd() {
		pageIncrease();
	}

	private boolean isRecomType() {
		return type == AdapterType.TYPE_BUDGET_RECOM_LIST;
	}

	private boolean isCaseType() {
		return type == AdapterType.TYPE_BUDGET_CASE_LIST;
	}

	private boolean adapterNull() {
		return modesAdapter == null;
	}



	private class RecomModeAdapter extends ModesAdapter {

		@Override
		public int getCount() {
			return size();
		}

		@Override
		public NetworkBean getItem(int position) {
			return BudgetCaseModelList.this.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A view is reused only when it carries a holder tag; otherwise a new row is inflated and
		 * tagged.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder1 holder = null;
			if (convertView == null || convertView.getTag() == null) {
				holder = new ViewHolder1();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_budget_manage_sum_list_right, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.houseSize = (TextView) convertView
						.findViewById(R.id.houseSize);
				holder.houseStyle = (TextView) convertView
						.findViewById(R.id.houseStyle);
				holder.houseBudget = (TextView) convertView
						.findViewById(R.id.houseBudget);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder1) convertView.getTag();
			}
			NetworkBean budgetCaseBean = getItem(position);
			if (budgetCaseBean != null) {
				List<NetworkPicBean> picBeans = budgetCaseBean.getPic();
				// The first picture serves as the thumbnail. With no pictures the placeholder is
				// set directly, so a recycled row does not keep the previous item's image.
				if (picBeans != null && picBeans.size() > 0) {
					ImageLoader.getInstance().displayImage(
							picBeans.get(0).getPicString(), holder.icon,
							SimpleImageLoaderOptions
									.getOptions(R.drawable.budget_manage_thumbnail_null));
				} else {
					holder.icon
							.setImageResource(R.drawable.budget_manage_thumbnail_null);
				}
				holder.name.setText(budgetCaseBean.getUname());
				holder.houseSize.setText(budgetCaseBean.getRoom());
				holder.houseStyle.setText(budgetCaseBean.getStyle());
				// The same formatted budget fills both the budget field and the title, which
				// appends a fixed suffix to it.
				String price = ADCustomStringUtil
						.convertToFloatTwoBit(budgetCaseBean.getBudget() * 1.0f);
				holder.houseBudget.setText(price);
				holder.title.setText(price + "万预算预算案例");
			}
			// The listener is replaced on every bind, so it always uses the row's current
			// position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the first three positions log an analytics event; they share one event
					// id and differ only in their label.
					if (position == 0) {
						MobclickAgent.onEvent(mContext,
								"total_budget_recommend_case_1", " 总预算页网友案例推荐1");
					} else if (position == 1) {
						MobclickAgent.onEvent(mContext,
								"total_budget_recommend_case_1", " 总预算页网友案例推荐2");
					} else if (position == 2) {
						MobclickAgent.onEvent(mContext,
								"total_budget_recommend_case_1", " 总预算页网友案例推荐3");
					}
					Intent intent1=new Intent();
					intent1.setClass(mContext,BudgetCaseDetailActivity.class);
					// -1 marks a launch from the recommendation list; the case list passes 0.
					intent1.putExtra("ACTIVITY_WHERE_FROM",-1);
					intent1.putExtra("NETWORK_MODEL",getItem(position));
					mContext.startActivity(intent1);
				}
			});
			return convertView;
		}

	}

	/**
	 * Shows each case with its name, date and up to five first-level fees, laid out as a grid of
	 * label and value cells.
	 */
	private class CaseModeAdapter extends ModesAdapter {
		@Override
		public int getCount() {
			return size();
		}

		@Override
		public NetworkBean getItem(int position) {
			return BudgetCaseModelList.this.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder12 holder = null;
			if (convertView == null || convertView.getTag() == null) {
				holder = new ViewHolder12();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.budget_case_list_item, null);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.is_have_image);
				holder.budgetCaseName = (TextView) convertView
						.findViewById(R.id.budget_case_name);
				holder.budgetCaseTime = (TextView) convertView
						.findViewById(R.id.budget_case_time);
				holder.row1OneName = (TextView) convertView
						.findViewById(R.id.row1_one_name);
				holder.row1OneValue = (TextView) convertView
						.findViewById(R.id.row1_one_value);
				holder.row1TwoName = (TextView) convertView
						.findViewById(R.id.row1_two_name);
				holder.row1TwoValue = (TextView) convertView
						.findViewById(R.id.row1_two_value);
				holder.row2OneName = (TextView) convertView
						.findViewById(R.id.row2_one_name);
				holder.row2OneValue = (TextView) convertView
						.findViewById(R.id.row2_one_value);
				holder.row2TwoName = (TextView) convertView
						.findViewById(R.id.row2_two_name);
				holder.row2TwoValue = (TextView) convertView
						.findViewById(R.id.row2_two_value);
				holder.row3OneName = (TextView) convertView
						.findViewById(R.id.row3_one_name);
				holder.row3OneValue = (TextView) convertView
						.findViewById(R.id.row3_one_value);
				holder.row3TwoName = (TextView) convertView
						.findViewById(R.id.row3_two_name);
				holder.row3TwoValue = (TextView) convertView
						.findViewById(R.id.row3_two_value);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder12) convertView.getTag();
			}
			NetworkBean budgetCaseBean = getItem(position);
			if (budgetCaseBean != null) {
				holder.budgetCaseName.setText(budgetCaseBean.getUname());
				holder.budgetCaseTime.setText("时间: "
						+ PublicUtils.getDateString(budgetCaseBean
								.getAddtime()));
				ArrayList<OneDetailBean> list = budgetCaseBean.getDetail();
				List<NetworkPicBean> pictureBeans = budgetCaseBean.getPic();

				// Every cell is blanked first, because a recycled row would otherwise keep fees
				// from an earlier item that had more entries.
				holder.row1OneName.setText("");
				holder.row1OneValue.setText("");
				holder.row1TwoName.setText("");
				holder.row1TwoValue.setText("");
				holder.row2OneName.setText("");
				holder.row2OneValue.setText("");
				holder.row2TwoName.setText("");
				holder.row2TwoValue.setText("");
				holder.row3OneName.setText("");
				holder.row3OneValue.setText("");
				if (list != null) {
					// Entries 0 to 4 fill the cells left to right, row by row; a sixth or later
					// entry is not shown.
					for (int i = 0; i < list.size(); i++) {
						OneDetailBean oneDetailBean = list.get(i);
						switch (i) {
						case 0:
							holder.row1OneName.setText(oneDetailBean
									.getFee_cname());
							holder.row1OneValue
									.setText(oneDetailBean.getFee());
							break;
						case 1:
							holder.row1TwoName.setText(oneDetailBean
									.getFee_cname());
							holder.row1TwoValue
									.setText(oneDetailBean.getFee());
							break;
						case 2:
							holder.row2OneName.setText(oneDetailBean
									.getFee_cname());
							holder.row2OneValue
									.setText(oneDetailBean.getFee());
							break;
						case 3:
							holder.row2TwoName.setText(oneDetailBean
									.getFee_cname());
							holder.row2TwoValue
									.setText(oneDetailBean.getFee());
							break;
						case 4:
							holder.row3OneName.setText(oneDetailBean
									.getFee_cname());
							holder.row3OneValue
									.setText(oneDetailBean.getFee());
							break;

						default:
							break;
						}

					}

				}
				// The last cell shows the budget multiplied by 10000 as a float string, so a
				// budget of 12.5 shows as 125000.0.
				holder.row3TwoValue
						.setText(String.valueOf(budgetCaseBean.getBudget() * 10000));
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The item is looked up again when the row is tapped, and a null result starts
					// nothing.
					NetworkBean budgetCaseBean = getItem(position);
					if (budgetCaseBean != null) {
						Intent intent1=new Intent();
						intent1.setClass(mContext,BudgetCaseDetailActivity.class);
						intent1.putExtra("ACTIVITY_WHERE_FROM",0);
						intent1.putExtra("NETWORK_MODEL",budgetCaseBean);
						mContext.startActivity(intent1);
					}

				}
			});
			return convertView;
		}
	}

	/**
	 * Holds the recommendation row's views so that getView skips repeated findViewById lookups on
	 * reuse.
	 */
	private class ViewHolder1 {
		TextView name, title, houseSize, houseStyle, houseBudget;
		ImageView icon;
	}

	private class ViewHolder12 {
		TextView budgetCaseName, budgetCaseTime, row1OneName, row1OneValue,
				row1TwoName, row1TwoValue, row2OneName, row2OneValue,
				row2TwoName, row2TwoValue, row3OneName, row3OneValue,
				row3TwoName, row3TwoValue;
		ImageView imageView;
	}






}
