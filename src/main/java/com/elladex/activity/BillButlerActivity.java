/*
 * Total-expense screen backed by the app's OrmLite tables. initData reads the first BudgetSum row
 * into four money fields, with balance computed as budget minus payout, and lists every OnePage
 * row. Tapping a row opens BillTwoPageActivity with that row's id and closes this screen. The
 * hardware back key and the title back button both open HomeActivity and finish. A button bar is
 * hidden whenever the list is scrolled to its last item.
 */
package com.elladex.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbelia.view.TitleLayout;
import com.elladex.R;
import com.elladex.adapter.OnePageAdapter;
import com.elladex.db.DatabaseOpenHelper;
import com.elladex.db.bean.BudgetSumBean;
import com.elladex.db.bean.OnePageBean;
import com.elladex.utils.ADCustomStringUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 *总支出
 */
public class BillButlerActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private OnePageAdapter onePageAdapter;
	private TitleLayout billTitleLayout;
	private LinearLayout billButtonLayout;
	private ListView billListView;
	/**
	 * Starts as an empty list, so the adapter still gets a list when the queries throw.
	 */
	private List<OnePageBean> onePageBean = new ArrayList<OnePageBean>();
	private TextView mainTotalBudget;
	private TextView mainTotalPayout;
	private TextView mainTotalPaid;
	private TextView mainTotalBalance;
	private BudgetSumBean sumBean = null;

	@Override
	protected View onAddConentView() {
		return inflateView(R.layout.bill_butler_main);

	}

	@Override
	protected void initView() {
		// llTitle lives in the base layout, so this is the same view as the inherited titleLayout.
		billTitleLayout = (TitleLayout) findViewById(R.id.llTitle);
		billButtonLayout = (LinearLayout) findViewById(R.id.billbutler_button_layout);
		billListView = (ListView) findViewById(R.id.billbutler_list_one_page);
		mainTotalBudget = (TextView) findViewById(R.id.bill_main_total_budget);
		mainTotalPayout = (TextView) findViewById(R.id.bill_main_total_payout);
		mainTotalPaid = (TextView) findViewById(R.id.bill_main_paid);
		mainTotalBalance = (TextView) findViewById(R.id.bill_main_total_balance);
	}

	@Override
	protected void initData() {
		// Hides both function buttons of the title bar.
		billTitleLayout.setFuncShow(false, false);
		billTitleLayout.setTitleName("总支出");
		DatabaseOpenHelper openHelper = getHelper();
		try {
			// get(0) needs at least one row. An empty table throws IndexOutOfBoundsException,
			// which the SQLException handler does not catch.
			sumBean = openHelper.getBudgetSumDao().queryForAll().get(0);

			mainTotalBudget.setText(ADCustomStringUtil.convertToMoneyFormatStringFromInteger(sumBean.getBudget()));
			mainTotalPayout.setText(ADCustomStringUtil.convertToMoneyFormatStringFromInteger(sumBean.getPayout()));
			mainTotalPaid.setText(ADCustomStringUtil.convertToMoneyFormatStringFromInteger(sumBean.getPaid()));
			// Example: a budget of 5000 and a payout of 3200 give a balance of 1800; a payout
			// larger than the budget gives a negative balance.
			mainTotalBalance.setText(ADCustomStringUtil.convertToMoneyFormatStringFromInteger(sumBean.getBudget()
					- sumBean.getPayout()));

			// This query is inside the same try block, so if the sum query fails, the list keeps
			// its earlier contents.
			onePageBean = openHelper.getOnePageDao().queryForAll();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		// initData runs on every onStart, so a fresh adapter is built from the latest query each
		// time.
		onePageAdapter = new OnePageAdapter(this, onePageBean);
		billListView.setAdapter(onePageAdapter);
		billListView.setOnItemClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	};

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The null check skips positions for which the adapter returns no item.
		OnePageBean onePageBean = onePageAdapter.getItem(position);
		if (onePageBean != null) {
			Intent intent = new Intent();
			intent.setClass(this, BillTwoPageActivity.class);
			// The receiving activity must read the extra under this same key.
			intent.putExtra("ONE_PAGE_BEAN_ID", onePageBean.getId());
			startActivity(intent);
			// This screen is closed once the detail page is started.
			finish();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here and sends the user to HomeActivity, not to the previous task
		// entry; returning true stops default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.setClass(this, HomeActivity.class);
			startActivity(intent);
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void setListener() {
		billTitleLayout.setBackListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mirrors the hardware back key: open HomeActivity and close this screen.
				Intent intent = new Intent();
				intent.setClass(BillButlerActivity.this, HomeActivity.class);
				startActivity(intent);
				finish();

			}
		});
		// An empty click listener makes the bar clickable, so taps on it are consumed rather than
		// passed to views beneath it.
		billButtonLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		billListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 滚动到底部时隐藏按钮栏
				if (visibleItemCount + firstVisibleItem == totalItemCount) {
					billButtonLayout.setVisibility(View.GONE);
				} else {
					billButtonLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		
	}
}
