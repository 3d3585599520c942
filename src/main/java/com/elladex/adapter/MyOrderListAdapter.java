/*
 * Renders a list of orders. Each row shows the first goods item's thumbnail, name and discount,
 * together with the order's fee, creation time, serial number and status. getView reuses a tagged
 * holder and converts the raw string fields into display text. It also attaches a click listener
 * that opens MyOrderDetailActivity with the order bean. Thumbnails go through the shared
 * ImageLoader instance, with display options built on each call.
 */
package com.elladex.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iss.imageloader.core.DisplayImageOptions;
import com.iss.imageloader.core.ImageLoader;
import com.lanbelia.utils.PublicUtils;
import com.lanbelia.utils.StringUtils;
import com.elladex.R;
import com.elladex.activity.MyOrderDetailActivity;
import com.elladex.model.GoodItemBean;
import com.elladex.model.MyOrderListItemBean;
import com.elladex.utils.ADCustomStringUtil;

import java.util.List;

public class MyOrderListAdapter extends BaseAdapter {

	private final Context mContext;

	/**
	 * Holds the caller's list by reference; a null list gives 0 rows, and getItem returns null for
	 * out-of-range positions.
	 */
	private List<MyOrderListItemBean> orders = null;

	/**
	 * Index into each order's goods list. Nothing in this class changes it from 0, so every row is
	 * built from the first goods entry, and each order must have at least one goods entry or the
	 * get call fails.
	 */
	private int goodItem = 0;

	public MyOrderListAdapter(Context mContext,
			List<MyOrderListItemBean> orderCase) {
		super();
		this.mContext = mContext;
		this.orders = orderCase;
	}

	@Override
	public int getCount() {
		return orders == null ? 0 : orders.size();
	}

	@Override
	public MyOrderListItemBean getItem(int position) {
		return (orders == null || orders.size() <= 0 || position < 0 || position >= orders
				.size()) ? null : orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyOrderItemHolder myOrderItemHolder = null;
		// A tagged convertView was built by this adapter, so its holder is reused; an untagged
		// view is replaced by a newly inflated row.
		if (convertView != null && convertView.getTag() != null) {
			myOrderItemHolder = (MyOrderItemHolder) convertView.getTag();
		} else {
			myOrderItemHolder = new MyOrderItemHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.my_order_list_item, null);
			myOrderItemHolder.orderItemImage = (ImageView) convertView
					.findViewById(R.id.order_item_icon);
			myOrderItemHolder.orderItemTitle = (TextView) convertView
					.findViewById(R.id.order_item_title);
			myOrderItemHolder.orderItemFree = (TextView) convertView
					.findViewById(R.id.order_item_free);
			myOrderItemHolder.orderItemDate = (TextView) convertView
					.findViewById(R.id.order_item_createtime);
			myOrderItemHolder.orderItemSn = (TextView) convertView
					.findViewById(R.id.order_item_sn);
			myOrderItemHolder.orderItemStatus = (TextView) convertView
					.findViewById(R.id.order_item_status);
			myOrderItemHolder.orderItemGoodsDiscount = (TextView) convertView
					.findViewById(R.id.order_item_goods_discount);
			convertView.setTag(myOrderItemHolder);
		}

		MyOrderListItemBean myOrderListItemBean = getItem(position);
		if (myOrderListItemBean != null) {
			String url = ((GoodItemBean) myOrderListItemBean.getGoods().get(goodItem)).getThumb();

			// The default drawable is shown while the image loads, the image is cached on disk,
			// and bitmaps are decoded with PublicUtils.getOptions().
			DisplayImageOptions.Builder b = new DisplayImageOptions.Builder();
			b.showStubImage(R.drawable.design_grid_bitmap_default);
			b.cacheOnDisc();
			b.decodingOptions(PublicUtils.getOptions());
			DisplayImageOptions options = b.build();
			ImageLoader.getInstance().displayImage(url,
					myOrderItemHolder.orderItemImage, options);

			// An empty or null goods name clears the title so a recycled row does not keep another
			// order's name.
			if (!StringUtils.isEmpty(((GoodItemBean) myOrderListItemBean.getGoods()
					.get(goodItem)).getName())) {
				myOrderItemHolder.orderItemTitle.setText(((GoodItemBean) myOrderListItemBean
						.getGoods().get(goodItem)).getName());
			} else {
				myOrderItemHolder.orderItemTitle.setText("");
			}
			String fee = myOrderListItemBean.getFee();
			// fee must be parseable by Float.parseFloat, for example "12.5" becomes 12.5f before
			// ADCustomStringUtil formats it; other text throws NumberFormatException.
			if (!StringUtils.isEmpty(fee)) {
				myOrderItemHolder.orderItemFree.setText(ADCustomStringUtil
						.convertToMoneyFormatStringFromTwoBitFloat(Float
								.parseFloat(fee)));
			} else {
				myOrderItemHolder.orderItemFree.setText("");
			}
			String createTime = myOrderListItemBean.getCreatetime();
			if (!StringUtils.isEmpty(createTime)) {
				// createtime is read as seconds and scaled to milliseconds, and the 1000L operand
				// keeps the product in long, so "60" gives 60000. The text must fit in an int, or
				// Integer.parseInt throws.
				long times = 1000L * Integer.parseInt(createTime);
				String createTimeStr = PublicUtils.getDesginDetailCallDate(times);
				myOrderItemHolder.orderItemDate.setText(createTimeStr);
			} else {
				myOrderItemHolder.orderItemDate.setText("");
			}
			// The serial number is shown as it is, and an empty one clears the view.
			if (!StringUtils.isEmpty(myOrderListItemBean.getSn())) {
				myOrderItemHolder.orderItemSn.setText(myOrderListItemBean
						.getSn());
			} else {
				myOrderItemHolder.orderItemSn.setText("");
			}
			if (!StringUtils.isEmpty(((GoodItemBean) myOrderListItemBean.getGoods()
					.get(goodItem)).getGoodsDiscount())) {
				// Places the discount value between fixed text before and after it, and the label
				// is cleared when there is no discount.
				myOrderItemHolder.orderItemGoodsDiscount.setText("手机支付再打"
						+ ((GoodItemBean) myOrderListItemBean.getGoods().get(goodItem))
								.getGoodsDiscount() + "折");
			} else {
				myOrderItemHolder.orderItemGoodsDiscount.setText("");
			}
			String status = myOrderListItemBean.getStatus();
			// OrderStateUtils maps the status code to both a string resource id and a background
			// drawable id. An empty status shows status_unknow and leaves the background as it
			// was.
			if (!StringUtils.isEmpty(status)) {
				myOrderItemHolder.orderItemStatus.setText(mContext
						.getString(OrderStateUtils.stateTohanzi(status)));
				myOrderItemHolder.orderItemStatus
						.setBackgroundResource(OrderStateUtils
								.stateToBgId(status));
			} else {
				myOrderItemHolder.orderItemStatus
						.setText(R.string.status_unknow);
			}
		}
		// The listener is set on every row, including rows whose bean is null, and it reads the
		// bean again when clicked. The order is sent to the detail screen as the MYORDER_CASE_BEAN
		// extra.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MyOrderListItemBean myOrderListItemBean = getItem(position);
				if (myOrderListItemBean != null) {

					Intent intent = new Intent();
					intent.setClass(mContext, MyOrderDetailActivity.class);
					intent.putExtra("MYORDER_CASE_BEAN", myOrderListItemBean);
					mContext.startActivity(intent);
				}
			}
		});

		return convertView;
	}

	private static class MyOrderItemHolder {
		public ImageView orderItemImage;
		public TextView orderItemTitle;
		public TextView orderItemFree;
		public TextView orderItemDate;
		public TextView orderItemSn;
		public TextView orderItemStatus;
		public TextView orderItemGoodsDiscount;
	}

}
