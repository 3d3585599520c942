/*
 * Lists second-level categories with budget bar, budget, payout, balance, name and icon, and lets
 * the user delete them. getView binds each row, then deleteHandle shows the delete button
 * according to canRemove and attaches a CancelOnClickListener for that position. On click, the
 * listener loads the category's bill details and photos into shared fields and picks one of three
 * dialogs. If bills exist, deletion is refused. If photos exist, the photos are deleted and then
 * the category. Otherwise only the category is deleted. Confirmed deletions go through DAOs from
 * the DatabaseOpenHelper, then remove the entry from the list and refresh the view; setCanRemove
 * switches delete mode on or off and redraws.
 */
package com.elladex.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.elladex.db.DatabaseOpenHelper;
import com.elladex.db.bean.BillDetailBean;
import com.elladex.db.bean.MyPhotoBean;
import com.elladex.db.bean.TwoPageBean;
import com.elladex.utils.ADCustomStringUtil;
import com.elladex.view.SimpleBudgetBarView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 类描述:二级页面的 Adapter
 */
public class TwoPageAdapter extends BaseAdapter {

	/**
	 * Used both to inflate rows and as the owner of the confirmation dialogs.
	 */
	private final Context mContext;

	// 删除按钮是否显示
	private boolean canRemove = false;

	// 数据源
	private List<TwoPageBean> mTwoPageBeans = new ArrayList<>();

	/**
	 * Set on each delete click and read later by the dialog callbacks, so a second click before
	 * confirming replaces what a pending dialog will delete.
	 */
	private ArrayList<MyPhotoBean> myPhotoBeanList = null;

	private ArrayList<BillDetailBean> billDetailBeanList = null;

	// 待删除的二级分类对象
	private TwoPageBean twoPageBean = null;

	/**
	 * Supplies the photo and category DAOs used by the deletions.
	 */
	private DatabaseOpenHelper mOpenHelper;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public TwoPageAdapter(Context context, List<TwoPageBean> twoPageBeans,
                          DatabaseOpenHelper openHelper) {
		this.mContext = context;
		// The list is kept by reference; confirmed deletions remove entries from it directly, so
		// the caller's list shrinks too.
		this.mTwoPageBeans = twoPageBeans;
		this.mOpenHelper = openHelper;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mTwoPageBeans == null ? 0 : mTwoPageBeans.size();
	}

	@Override
	public TwoPageBean getItem(int pos) {
		// Out-of-range positions or an empty list yield null, which getView checks.
		if (mTwoPageBeans == null || mTwoPageBeans.size() <= 0 || pos < 0
				|| pos >= mTwoPageBeans.size()) {
			return null;
		}
		return mTwoPageBeans.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The row id is the position itself.
		return pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BillButlerItemHolder billHolder;
		// A recycled view without a holder tag is replaced by a freshly inflated row.
		if (convertView == null || convertView.getTag() == null) {
			billHolder = new BillButlerItemHolder();
			// one page Item view

			convertView = LayoutInflater.from(this.mContext).inflate(
					R.layout.billbutler_list_one_page_item, null);
			billHolder.deleteImageOne = (LinearLayout) convertView
					.findViewById(R.id.btn_delete_one);
			billHolder.billImage = (ImageView) convertView
					.findViewById(R.id.billbutler_item_image);
			billHolder.billName = (TextView) convertView
					.findViewById(R.id.billbutler_item_name);
			billHolder.billBudgetBar = (SimpleBudgetBarView) convertView
					.findViewById(R.id.billbutler_budget_bar);
			billHolder.billBudget = (TextView) convertView
					.findViewById(R.id.billbutler_item_budget);
			billHolder.billPaid = (TextView) convertView
					.findViewById(R.id.billbutler_item_paid);
			billHolder.billBalance = (TextView) convertView
					.findViewById(R.id.billbutler_item_balance);
			billHolder.balanceLayout = (LinearLayout) convertView
					.findViewById(R.id.balance_layout);

			convertView.setTag(billHolder);
		} else {
			billHolder = (BillButlerItemHolder) convertView.getTag();
		}

		TwoPageBean twoPageBean = getItem(position);
		if (twoPageBean != null) {
			// The bar is drawn from the budget and the payout, in that order.
			billHolder.billBudgetBar.initialize(twoPageBean.getBudget(),
					twoPageBean.getPayout());
			billHolder.billBudget.setText(ADCustomStringUtil.convertToMoneyFormat(twoPageBean
							.getBudget()));
			billHolder.billPaid.setText(ADCustomStringUtil.convertToMoneyFormat(twoPageBean
							.getPayout()));
			// A paid amount of zero hides the balance row with INVISIBLE, which keeps its space in
			// the layout; otherwise the paid amount is shown there.
			if(twoPageBean.getPaid() == 0){
				billHolder.balanceLayout.setVisibility(View.INVISIBLE);
			}else{
				billHolder.balanceLayout.setVisibility(View.VISIBLE);
				billHolder.billBalance.setText(ADCustomStringUtil.convertToMoneyFormat(twoPageBean
								.getPaid()));
			}
			billHolder.billName.setText(twoPageBean.getName());

			// Default categories get an icon looked up by their trimmed name; custom ones share a
			// generic background.
			if (twoPageBean.isDefaulted()) {
				String twoPageName = twoPageBean.getName().trim();
				billHolder.billImage.setImageResource(PublicUtils
						.getTwoPageImageByName(twoPageName));
			} else {
				billHolder.billImage.setImageResource(R.drawable.two_custom_bg);
			}

		}

		// Runs on every bind, even when the item is null, so a recycled row's button always
		// carries its current position and visibility.
		deleteHandle(position, billHolder);
		return convertView;
	}

	/**
	 * 
	 * 方法描述：处理二级分类删除事件
	 * <p>
	 * 
	 */
	private void deleteHandle(int position, BillButlerItemHolder billHolder) {
		// 二级分类删除按钮是否显示
		billHolder.deleteImageOne.setVisibility(canRemove ? View.VISIBLE
				: View.GONE);
		// Cancel btn
		billHolder.deleteImageOne
				.setOnClickListener(new CancelOnClickListener(position));
	}

	/**
	 * 类描述：取消按钮单击事件监听器
	 */
	private class CancelOnClickListener implements View.OnClickListener {

		// 待删除位置
		private int pos = 0;

		/**
		 * The position is fixed at bind time and used later to find and remove the entry.
		 */
		public CancelOnClickListener(int pos) {
			this.pos = pos;
		}

		@Override
		public void onClick(View v) {
			// 根据下标获取TwoPageBean
			twoPageBean = mTwoPageBeans.get(pos);

			// Loading the related records can throw SQLException; it is only logged, and no dialog
			// appears.
			try {
				myPhotoBeanList = twoPageBean.getMyPhotoBeanList();
				billDetailBeanList = twoPageBean.getBillDetailBeanList();

				// Bill records are checked first, so a category that has both bills and photos
				// can't be deleted.
				if (billDetailBeanList != null
						&& billDetailBeanList.size() != 0) {
					// 如果有记录，则提示
					AlertDialog dialog = new AlertDialog.Builder(mContext)
							.setTitle("请确认").setMessage("此分类您已记账无法删除！")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Only closes the notice.
									return;
								}
							})
							.create();
					dialog.show();
				} else if (myPhotoBeanList != null
						&& myPhotoBeanList.size() != 0) {
					// 如果有随手拍记录，同时删除两者
					AlertDialog dialog = new AlertDialog.Builder(mContext)
							.setTitle("请确认")
							.setMessage("删除此分类支出则会将分类下的预算和随手拍一起删除，确定要删除吗？")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Each photo is deleted on its own; a failure is
											// logged, the loop continues, and the category delete
											// is still attempted.
											for (int i = 0; i < myPhotoBeanList
													.size(); i++) {
												try {
													myPhotoBeanList.get(i)
															.delete(mOpenHelper
																	.getMyPhotoDao(),
																	mOpenHelper);
												} catch (SQLException e) {
													e.printStackTrace();
												}
											}
											try {
												twoPageBean
														.delete(mOpenHelper
																.getTwoPageDao(),
																mOpenHelper);
											} catch (SQLException e) {
												e.printStackTrace();
											}
											// In this branch the entry is removed from the list
											// even if the database delete threw.
											mTwoPageBeans.remove(pos);
											notifyDataSetChanged();
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											return;
										}
									}).create();
					dialog.show();
				} else {
					// 不删除其他记录，直接删除二级分类
					AlertDialog dialog = new AlertDialog.Builder(mContext)
							.setTitle("请确认")
							.setMessage("删除此分类支出则会将分类下的预算删除，确定要删除吗？")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											try {
												twoPageBean
														.delete(mOpenHelper
																.getTwoPageDao(),
																mOpenHelper);
												// Here removal and refresh happen only if the delete
												// succeeded, since both sit inside the try.
												mTwoPageBeans.remove(pos);
												notifyDataSetChanged();
											} catch (SQLException e) {
												e.printStackTrace();
											}
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											return;
										}
									}).create();
					dialog.show();
				}

			} catch (SQLException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * @return the canRemove
	 */
	public boolean isCanRemove() {
		// Reports whether delete buttons are currently shown.
		return canRemove;
	}

	/**
	 * @param canRemove
	 *            the canRemove to set
	 */
	public void setCanRemove(boolean canRemove) {
		this.canRemove = canRemove;
		// Redrawing makes every visible row run deleteHandle again, so the button visibility
		// follows the new flag.
		this.notifyDataSetChanged();
	}

}
