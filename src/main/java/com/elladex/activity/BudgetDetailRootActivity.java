/*
 * Shows the budget details of one first-level category, whose id arrives in the "ONE_PAGE_BEAN_ID"
 * intent extra, with a header of totals above a list of that category's shown second-level
 * entries. onCreate builds the views and reads the id once. onStart reloads the category from the
 * database and rebuilds the header and list each time the page becomes visible. The hardware back
 * key and the title back button both reopen BillTwoPageActivity with the same id and then finish
 * this page. The background bitmap decoded in onCreate is recycled in onDestroy.
 */
package com.elladex.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbelia.utils.PublicUtils;
import com.lanbelia.view.TitleLayout;
import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.elladex.R;
import com.elladex.adapter.BudgetDetailAdapter;
import com.elladex.db.DatabaseOpenHelper;
import com.elladex.db.bean.OnePageBean;
import com.elladex.db.bean.TwoPageBean;
import com.elladex.utils.ADCustomStringUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 预算二级详细分类页面 显示该二级分类里面的内容(目前是显示只有一级分类才能显示的二级分类)
 */
public class BudgetDetailRootActivity extends
		OrmLiteBaseActivity<DatabaseOpenHelper> implements
		AdapterView.OnItemClickListener {

	/**
	 * Header fields. initData fills them only when onePageBean is non-null, so they keep their
	 * layout text when no category could be loaded.
	 */
	private TextView budgetDetailName, budgetDetailPayout, budgetDetailPaid,
			budgetDetailBudget, budgetDetailBalance;
	private ListView budgetDetailList;
	private BudgetDetailAdapter budgetDetailAdapter;
	private TitleLayout budgetTitleLayout;
	private LinearLayout detailRootLayout;

	/**
	 * Starts empty, so the adapter gets an empty list when the id is -1 or the query throws.
	 */
	private List<TwoPageBean> mTwoPageBeans = new ArrayList<TwoPageBean>();// 二级分类数据源
	private OnePageBean onePageBean = null;

	// 从上个页面传进来的id
	private int id = -1;

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.budget_detail_root);
		initView();
		// The background is decoded into a bitmap this page owns, which is what lets onDestroy
		// recycle it.
		Bitmap bm = BitmapFactory.decodeResource(getResources(),
				R.drawable.main_common_bg);
		BitmapDrawable bd = new BitmapDrawable(getResources(), bm);
		detailRootLayout.setBackgroundDrawable(bd);

	}

	protected void initView() {
		budgetTitleLayout = (TitleLayout) findViewById(R.id.llTitle);// 自定义标题布局
		budgetDetailName = (TextView) findViewById(R.id.budget_detail_top_name);
		budgetDetailPayout = (TextView) findViewById(R.id.budget_detail_top_payout);
		budgetDetailPaid = (TextView) findViewById(R.id.budget_detail_top_paid);
		budgetDetailBudget = (TextView) findViewById(R.id.budget_detail_top_budget);
		budgetDetailBalance = (TextView) findViewById(R.id.budget_detail_top_balace);
		budgetDetailList = (ListView) findViewById(R.id.budget_detail_root_list);
		detailRootLayout = (LinearLayout) findViewById(R.id.budget_detail_root_layout);
		// 获取上个页面传递过来的id
		id = getIntent().getIntExtra("ONE_PAGE_BEAN_ID", -1);
	}

	@Override
	protected void onStart() {
		super.onStart();
		initData();
		// 设置监听器
		setListener();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed (returns true) and leads to BillTwoPageActivity with the same
		// id instead of just closing this page.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.setClass(BudgetDetailRootActivity.this,
					BillTwoPageActivity.class);
			intent.putExtra("ONE_PAGE_BEAN_ID",
					id);
			startActivity(intent);
			BudgetDetailRootActivity.this.finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Runs on every onStart, so coming back to this page queries the category again and replaces
	 * the adapter.
	 */
	protected void initData() {
		budgetTitleLayout.setFuncShow(false, false);
		budgetTitleLayout.setTitleName("明细");
		// -1 is the default when the extra is missing; in that case nothing is queried and the
		// header is left unfilled.
		if (id != -1) {
			DatabaseOpenHelper helper = getHelper();
			try {
				onePageBean = helper.getOnePageDao().queryForId(id);
				mTwoPageBeans = onePageBean.getShowedTwoPageBeanList();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		if (onePageBean != null) {
			budgetDetailName
					.setText(PublicUtils.getNameByType(onePageBean.getType()));// 要转化为名称
			budgetDetailPayout
					.setText(ADCustomStringUtil
							.convertToMoneyFormatStringFromInteger(onePageBean
									.getPayout()));
			budgetDetailPaid.setText(ADCustomStringUtil
					.convertToMoneyFormat(onePageBean.getPaid()));
			budgetDetailBudget
					.setText(ADCustomStringUtil
							.convertToMoneyFormatStringFromInteger(onePageBean
									.getBudget()));
			// Balance is budget minus payout. Budget 500 and payout 300 give 200 in orange; budget
			// 500 and payout 620 give -120 in green. A balance of exactly zero counts as orange.
			if ((onePageBean.getBudget() - onePageBean.getPayout()) >= 0) {
				budgetDetailBalance.setTextColor(getResources().getColor(
						R.color.comm_orange));
			} else {
				budgetDetailBalance.setTextColor(getResources().getColor(
						R.color.budget_comm_green));
			}
			budgetDetailBalance
					.setText(ADCustomStringUtil
							.convertToMoneyFormatStringFromInteger(onePageBean
									.getBudget()
									- onePageBean.getPayout()));
		}
		budgetDetailAdapter = new BudgetDetailAdapter(this, mTwoPageBeans);
		budgetDetailList.setAdapter(budgetDetailAdapter);
		budgetDetailList.setOnItemClickListener(this);
	}

	/**
	 * Same navigation as the back key, so both exits lead to BillTwoPageActivity with this id.
	 */
	protected void setListener() {
		budgetTitleLayout.setBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(BudgetDetailRootActivity.this,
						BillTwoPageActivity.class);
				intent.putExtra("ONE_PAGE_BEAN_ID",
						id);
				startActivity(intent);
				BudgetDetailRootActivity.this.finish();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	protected void onDestroy() {
		// Relies on onCreate having set a BitmapDrawable as the background.
		BitmapDrawable bd = (BitmapDrawable) detailRootLayout.getBackground();
		// The background is detached before the bitmap is recycled, so the layout never draws a
		// recycled bitmap.
		detailRootLayout.setBackgroundResource(0);
		if (bd != null) {
			bd.setCallback(null);
			bd.getBitmap().recycle();
		}
		super.onDestroy();
	}

}
