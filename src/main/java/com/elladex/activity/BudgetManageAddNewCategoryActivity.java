/*
 * Adds a second-level budget entry under the first-level category whose id comes in the "id"
 * extra. When an entry of that name already exists under that category, it marks that entry shown
 * and updates its budget instead. initData loads the category and derives the largest allowed
 * budget. onClick validates the input, writes the entry, sets RESULT_DONE, posts the entered
 * values to a remote sampling service and closes the page. A one-time overlay hint, controlled by
 * a flag kept in AppContext, is shown when the page opens.
 */
package com.elladex.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.lanbelia.utils.PublicUtils;
import com.lanbelia.view.TitleLayout;
import com.elladex.R;
import com.elladex.app.AppContext;
import com.elladex.db.bean.OnePageBean;
import com.elladex.db.bean.TwoPageBean;
import com.elladex.service.Service;
import com.elladex.service.remote.RSTjBudgetDetail;

import java.sql.SQLException;

/**
 * 
 * 账单二级分类修改页面(添加页面)
 * 
 */
public class BudgetManageAddNewCategoryActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = "BudgetManageAddNewCategoryActivity";
	private EditText edit1 = null;
	private EditText edit2 = null;
	private TitleLayout titleLayout = null;
	/**
	 * Result code that BudgetManageDetailActivity checks in onActivityResult before it reloads its
	 * list.
	 */
	public static final int RESULT_DONE = 5;
	private int _id = 1;
	private String onesName = null;
	private OnePageBean onePageBean;
	/**
	 * Upper bound for the entered budget, set in initData.
	 */
	private int maxValue;

	@Override
	protected View onAddConentView() {
		_id = getIntent().getIntExtra("id", _id);
		// The flag is cleared and persisted before the hint is shown, so the hint appears only
		// once.
		if (((AppContext) this.getApplication()).isNeedShowAddTwoPage()) {
			((AppContext) this.getApplication()).setNeedShowAddTwoPage(false);
			((AppContext) this.getApplication()).updateNeedShowAddTwoPage();
			showFuDongView(R.drawable.add_two_page);
		}
		return inflateView(R.layout.ac_budget_manage_new_category_add);
	}

	@Override
	protected void initView() {
		titleLayout = (TitleLayout) findViewById(R.id.llTitle);// 标题布局

		edit1 = (EditText) findViewById(R.id.category_name_et); // 名称
		edit2 = (EditText) findViewById(R.id.category_price_et);// 预算
	}

	@Override
	protected void initData() {
		// 初始化标题
		titleLayout.setFuncShow(true, false);
		titleLayout.setFunc1TextOrResId("", R.drawable.xuanze);// 这个比往常多了一个保存的按钮
		try {
			onePageBean = OnePageBean.queryById(
					getHelper().getOnePageDao(), _id,
					getHelper());
			// The limit is 1000000 minus the parent's budget. With a parent budget of 300000, the
			// entry may hold up to 700000.
			maxValue = 1000000 - onePageBean.getParent().getBudget();
			onesName = onePageBean.getName();
			titleLayout.setTitleName("添加" + onesName + "预算");
			TwoPageBean.queryChildrenForGoneBean(
					getHelper().getTwoPageDao(), _id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/** 财集数据 */
	private void caiJiData() {
		String deviceNum = PublicUtils.getMachineCode(this);
		String longitude = ((AppContext) getApplication()).getCoordXString();
		String latitude = ((AppContext) getApplication()).getCoordYString();
		String one = onePageBean.getName();
		String two = edit1.getText().toString().trim();
		String fee = edit2.getText().toString().trim();

		// Sends the category name, the new entry name and the budget text exactly as typed, with
		// the device code and coordinates. A blank budget stays blank here, unlike the save path,
		// which uses 0. The reply is only printed or logged.
		RSTjBudgetDetail rs = new RSTjBudgetDetail(deviceNum, -1, null, null,
				longitude, latitude, one, two, fee);

		rs.setOnSuccessHandler(new Service.OnSuccessHandler() {

			@Override
			public void onSuccess(Object result) {
				System.out.println(TAG + " : " + result.toString());

			}
		});
		rs.setOnFaultHandler(new Service.OnFaultHandler() {
			@Override
			public void onFault(Exception ex) {
				Log.e(TAG, "添加二级分类采样接口出错", ex);
			}
		});
		rs.asyncExecute(this);

	}

	@Override
	protected void setListener() {
		findViewById(R.id.save_category_btn).setOnClickListener(this);
		titleLayout.setBackListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		titleLayout.setFunc1Listener(this);// 这个比往常多了一个保存或者添加的按钮
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The title's right button and the save button both save.
		case R.id.tvRightFunc1:
		case R.id.save_category_btn:
			String name = edit1.getText().toString().trim();
			String budgetStr = edit2.getText().toString().trim();
			// A blank budget becomes 0, so it passes the limit check whenever maxValue is not
			// negative.
			if (budgetStr.equals("")) {
				budgetStr = "0";
			}
			if (name.equals("")) {
				showToast("分类不能为空");
				break;

			} else if (Integer.valueOf(budgetStr) > maxValue) {
				showToast("预算值不能大于100万，请重新填写");
				break;
			}

			try {
				// Looking up by name under this parent means that saving an existing name reuses
				// that entry instead of adding a second one.
				TwoPageBean bean = TwoPageBean.queryByName(
						getHelper().getTwoPageDao(),
						name, _id, getHelper());
				if (bean == null) {
					// 表示这个分类是新的分类
					bean = new TwoPageBean();
					bean.setName(name);
					bean.setParent(onePageBean);
					bean.setDefaulted(false);
				}
				bean.setShow(true);
				int budgetInt = 0;
				if (!budgetStr.equals("")) {
					budgetInt = Integer.valueOf(budgetStr);
				}
				bean.updateBudget(getHelper(), budgetInt, false);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			// A database error above is only printed; the result, the report and finish still run.
			setResult(RESULT_DONE, new Intent());
			// Called before finish; the request runs asynchronously.
			caiJiData();
			finish();
			break;
		}
	}

}
