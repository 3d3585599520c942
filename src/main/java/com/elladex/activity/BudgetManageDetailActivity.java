/*
 * Lists the shown second-level budget entries of one first-level category, whose id comes from the
 * "id" extra. The title bar can switch the list into delete or edit mode. initView loads the
 * category and its entries and sets an adapter with no recommendations yet. It then requests
 * recommended products for that category asynchronously, and when they arrive the adapter is
 * rebuilt with them. The done button writes every edited budget to the database and posts the new
 * budgets to a sampling service. When BudgetManageAddNewCategoryActivity returns RESULT_DONE for
 * REQUEST_CODE, the entries are reloaded and the adapter is replaced.
 */
package com.elladex.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.lanbelia.utils.PublicUtils;
import com.lanbelia.view.TitleLayout;
import com.elladex.R;
import com.elladex.adapter.BudgetManageDetailAdapter;
import com.elladex.app.AppContext;
import com.elladex.db.bean.OnePageBean;
import com.elladex.db.bean.TwoPageBean;
import com.elladex.model.ShopRecommOne;
import com.elladex.service.Service;
import com.elladex.service.remote.RSShopMoreRecomm;
import com.elladex.service.remote.RSTjBudgetDetail;
import com.elladex.service.remote.jsonparse.ParseCaseJson;
import com.elladex.test.ADListView;
import com.elladex.utils.ADSoftInputUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 
 * 账单二级分类修改页面
 */
public class BudgetManageDetailActivity extends BaseActivity {

	private static final String TAG = "BudgetManageDetailActivity";
	private ADListView list = null;
	private TitleLayout titleLayout = null;
	private BudgetManageDetailAdapter adapter = null;
	private int _id = 0;
	private ArrayList<TwoPageBean> data;
	public static final int REQUEST_CODE = 254;
	private OnePageBean one;
	private RSShopMoreRecomm rs = null;
	/**
	 * Empty until the recommendation request succeeds; it is passed to every adapter built here.
	 */
	private List<ShopRecommOne> shopRecommOnes = new ArrayList<ShopRecommOne>();

	/**
	 * These mirror the adapter's modes so they can be reapplied when the adapter is replaced after
	 * the request returns.
	 */
	private boolean isCanRemove = false;
	private boolean isEditable = false;

	@Override
	protected View onAddConentView() {
		_id = getIntent().getIntExtra("id", 1);
		return inflateView(R.layout.ac_budget_manage_detail);
	}

	/**
	 * Reads the shown entries from the database again; on error, data keeps its earlier value.
	 */
	private void initOne() {
		try {
			data = one.getShowedTwoPageBeanList();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initView() {
		list = (ADListView) findViewById(R.id.list);
		titleLayout = (TitleLayout) findViewById(R.id.llTitle);// 标题布局
		// 1,查询一条 数据的所有 二级分类
		try {
			// The category must be loaded first, because initOne, setAdpater and the request all
			// read one or data.
			one = OnePageBean.queryById(
					getHelper().getOnePageDao(), _id,
					getHelper());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// 2，转成 ArrayList 传递里面
		initOne();
		// setAdapter
		setAdpater();
		//网上请求数据，猜你喜欢
		requestShopMoreRecomm();
	}

	@Override
	protected void initData() {
		// 初始化标题
		titleLayout.setTitleName(one.getName()+"预算");
		titleLayout.setFunc1TextOrResId(0,R.drawable.ic_topbar_delete_bg);
		titleLayout.setFunc2TextOrResId("编辑",0);
	}

	private void setAdpater() {
		adapter = new BudgetManageDetailAdapter(data, this, getHelper(), _id,
				shopRecommOnes);
		list.setAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		defaultTitleFucs();
		
	}

	@Override
	protected void setListener() {
		titleLayout.setBackListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});


		// 点击标题布局上的删除按键
		titleLayout.setFunc1Listener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Delete mode and edit mode each show the done button. Both can be on at once, and
				// done clears both.
				titleLayout.showDoneButton(true);
				adapter.setCanRemove(true);
				isCanRemove = true;
			}
		});
	
		// 点击标题布局上的编辑按键
		titleLayout.setFunc2Listener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				titleLayout.showDoneButton(true);
				adapter.setEditable(true);
				isEditable = true;
			}
		});

		// 点击标题布局上的完成按键
		titleLayout.setFunc3Listener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When the adapter reports illegal edits, nothing is saved and the modes stay on
				// so the user can correct the values.
				if (!adapter.isEditIllegal()) {
					ADSoftInputUtils.hide(mContext);
					defaultTitleFucs();
					for (TwoPageBean bean : data) {
						try {
							// A tempInt of -1 marks an entry the user did not edit; every other
							// entry gets its new budget written.
							if (bean.getTempInt() != -1) {
								bean.updateBudget(getHelper(), bean.getTempInt());
							}
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
					adapter.notifyDataSetChanged();
					caiJiData();
				} else {
					showToast("预算值不能大于100万，请重新填写");
				}

			}
		});

	}

	/**
	 * 请求网络数据，猜你喜欢
	 */
	private void requestShopMoreRecomm() {
		// The request key comes from PublicUtils.getOnePageForIdByName applied to the category
		// name.
		rs = new RSShopMoreRecomm(
				PublicUtils.getOnePageForIdByName(one.getName()));
		rs.setOnSuccessHandler(new Service.OnSuccessHandler() {

			@Override
			public void onSuccess(Object result) {
				System.out.println(TAG + " : " + result.toString());
				try {
					shopRecommOnes = ParseCaseJson
							.parseShopMoreRecommJson(result.toString());
					// A new adapter is built instead of updating the old one, so the current
					// delete and edit flags are copied onto it.
					adapter = new BudgetManageDetailAdapter(data,
							BudgetManageDetailActivity.this, getHelper(), _id,
							shopRecommOnes);
					adapter.setCanRemove(isCanRemove);
					adapter.setEditable(isEditable);
					list.setAdapter(adapter);

				} catch (Exception e) {
					rs = null;
					e.printStackTrace();
				}
				// rs is cleared on success, on parse failure and on fault alike.
				rs = null;
			}
		});
		rs.setOnFaultHandler(new Service.OnFaultHandler() {
			@Override
			public void onFault(Exception ex) {
				rs = null;
				Log.e(TAG, "一级分类今日爆款商品推荐接口出错", ex);
			}
		});
		rs.asyncExecute(this);
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 恢复初始状态
	 */
	private void defaultTitleFucs() {
		// The adapter's modes are switched off only when set, and the mirror flags are kept in
		// step.
		titleLayout.showDoneButton(false);
		if (adapter.isCanRemove()) {
			adapter.setCanRemove(false);
			isCanRemove = false;
		}
		if (adapter.isEditable()) {
			adapter.setEditable(false);
			isEditable = false;
		}
		
	}

	/** 财集数据 */
	private void caiJiData() {
		String deviceNum = PublicUtils.getMachineCode(this);
		String longitude = ((AppContext) getApplication()).getCoordXString();
		String latitude = ((AppContext) getApplication()).getCoordYString();
		String two = "";
		String fee = "";
		try {
			// The entries are read from the database again, so the report includes the budgets
			// just saved.
			ArrayList<TwoPageBean> twoPageBeans = this.one
					.getShowedTwoPageBeanList();
			for (int i = 0; i < twoPageBeans.size(); i++) {
				TwoPageBean twoPageBean = twoPageBeans.get(i);
				two += "," + twoPageBean.getName();
				fee += "," + twoPageBean.getBudget();
			}
			// Each value is prefixed with a comma and the first comma is then removed. Entries A
			// with 100 and B with 200 give "A,B" and "100,200"; with no entries, both strings stay
			// empty.
			two = two.replaceFirst(",", "");
			fee = fee.replaceFirst(",", "");
		} catch (SQLException e) {
			e.printStackTrace();
		}

		RSTjBudgetDetail rs = new RSTjBudgetDetail(deviceNum, -1, null, null,
				longitude, latitude, this.one.getName(), two, fee);

		rs.setOnSuccessHandler(new Service.OnSuccessHandler() {

			@Override
			public void onSuccess(Object result) {
				System.out.println(TAG + " : " + result.toString());

			}
		});
		rs.setOnFaultHandler(new Service.OnFaultHandler() {
			@Override
			public void onFault(Exception ex) {
				Log.e(TAG, "编辑二级分类采样接口出错", ex);
			}
		});
		rs.asyncExecute(this);

	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// onResume runs after this and resets the title bar and the new adapter's modes.
		if (requestCode == REQUEST_CODE && resultCode == BudgetManageAddNewCategoryActivity.RESULT_DONE) {
			initOne();
			setAdpater();
		}// 这里返回过程中，会出现数据变更的情况
	}

}
