/*
 * Shows the user's overall renovation budget in two tabs, driven by one budget summary row (id 1)
 * from the local database. initData fills the totals, the room and style filter checkboxes, and
 * the left tab's list of one-page rows from the database. The right tab pages through recommended
 * budget cases from the RSBudgetList remote service. Each request is filtered by a budget range
 * derived from the total and by the room and style values when those boxes are checked. The field
 * rs guards against overlapping requests, modes accumulates the pages, and adapterRight is created
 * on the first successful response. Returning from the settings screen sets a flag so the next
 * switch to the right tab reloads.
 */
package com.elladex.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbelia.view.TitleLayout;
import com.elladex.R;
import com.elladex.adapter.BudgetManageSumLeftAdapter;
import com.elladex.db.DBConstant;
import com.elladex.db.bean.BudgetSumBean;
import com.elladex.db.bean.OnePageBean;
import com.elladex.model.BudgetCaseModelList;
import com.elladex.model.ModesAdapter;
import com.elladex.service.Service;
import com.elladex.service.exception.ADNetworkNotAvailableException;
import com.elladex.service.remote.RSBudgetList;
import com.elladex.utils.ADCustomStringUtil;
import com.elladex.utils.BudgetCalculator;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.sql.SQLException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 总预算
 */
public class BudgetManageSumActivity extends BaseActivity {
	protected static final String TAG = "BudgetManageSumActivity";

	private ListView leftList = null;
	private ListView rightList = null;
	private PullToRefreshListView pullDownView = null;
	private RadioButton rdbLeft = null;
	private RadioButton rdbRight = null;

	private static final int PAGE_SIZE = 5;

	private View bottomArrow = null;

	private TitleLayout titleLayout = null;

	private View houseInfo = null;

	private TextView txtSumBudget = null, txtSumPayout = null,
			txtSumBalance = null;
	private CheckBox chbBlockBudget = null, chbBlockRoom = null,
			chbBlockStyle = null;

	private BudgetManageSumLeftAdapter adapterLeft = null;
	private ModesAdapter adapterRight = null;

	private ProgressBar loadingProgressBar = null;

	private int lastPageIndex = 1;
	private int curPageIndex = 1;
	/**
	 * Lower and upper ends of the budget range sent with each case request; initData overwrites
	 * them from BudgetCalculator.calcBudgetRegion, so 10 and 15 apply only if that never succeeds.
	 */
	private int buds = 10, bude = 15;

	/**
	 * Both values are copied from the budget bean: 0 hides the matching checkbox, a positive value
	 * is a 1-based index into the name arrays, and -1 remains until the first load.
	 */
	private int room = -1;
	private int style = -1;

	/**
	 * Passed unchanged as the last argument of every RSBudgetList request.
	 */
	private int recom = 1;

	private TextView txtLoadFail = null;
	/**
	 * Text colour of the selected tab; the unselected tab is set to opaque black.
	 */
	private static final int CHECKED_COLOR = 0xffb3a394;

	// 当前一个总的预算
	private BudgetSumBean mainBudgetSumbean = null;

	/**
	 * Set by onActivityResult and consumed by the right tab listener, which forces one reload of
	 * the case list.
	 */
	private boolean backFromFirstBudget2Activity = false;

	@Override
	protected View onAddConentView() {
		return inflateView(R.layout.ac_budget_manage_sum);
	}

	/**
	 * 控件初始化
	 */
	@SuppressLint("CutPasteId")
	@Override
	protected void initView() {
		// 右边--总预算建议的方案列表
		pullDownView = (PullToRefreshListView) findViewById(R.id.rightPullView);
		rightList = pullDownView.getRefreshableView();
		pullDownView.setVisibility(View.INVISIBLE);

		leftList = (ListView) findViewById(R.id.normalList);

		rdbLeft = (RadioButton) findViewById(R.id.rdbLeft);
		rdbRight = (RadioButton) findViewById(R.id.rdbRight);

		bottomArrow = findViewById(R.id.budget_manage_sum_bottom_arrow);

		titleLayout = (TitleLayout) findViewById(R.id.llTitle);

		houseInfo = findViewById(R.id.houseInfo);

		txtSumBalance = (TextView) findViewById(R.id.txtSumBalance);
		txtSumBudget = (TextView) findViewById(R.id.txtSumBudget);
		txtSumPayout = (TextView) findViewById(R.id.txtSumPayout);

		chbBlockBudget = (CheckBox) findViewById(R.id.txtBlockBudget);
		chbBlockRoom = (CheckBox) findViewById(R.id.txtBlockRoom);
		chbBlockStyle = (CheckBox) findViewById(R.id.txtBlockStyle);

		txtLoadFail = (TextView) findViewById(R.id.txtLoadingFail);

		initBottomMenu("预算案例");
	}

	/**
	 * 数据初始化
	 */
	@Override
	protected void initData() {

		titleLayout.setTitleName("总预算");
		titleLayout.setFunc1TextOrResId(0, R.drawable.ic_topbar_more_bg);
		titleLayout.setFunc2TextOrResId(0, R.drawable.ic_topbar_setting_bg);

		// oldBudget is read before re-querying so a change of budget region can be detected; on
		// the first run it is 0.
		boolean needToRefreshRightAdapter = false;
		int oldBudget = 0;
		if (mainBudgetSumbean != null) {
			oldBudget = mainBudgetSumbean.getBudget();
		}

		try {
			// If this or a later query throws SQLException, the rest of the block is skipped and
			// every field keeps its previous value.
			mainBudgetSumbean = BudgetSumBean.queryById(
					getHelper().getBudgetSumDao(), 1,
					getHelper());

			// A refresh is needed only when the region changed, the right tab is showing, and
			// cases were already loaded; otherwise the right tab listener loads them when first
			// checked.
			if (BudgetCalculator.hasRegionAlreadyChanged(
					mainBudgetSumbean.getBudget(), oldBudget)
					&& rdbRight.isChecked() && adapterRight != null)
				needToRefreshRightAdapter = true;
			else
				needToRefreshRightAdapter = false;

			int[] ia = BudgetCalculator.calcBudgetRegion(mainBudgetSumbean
					.getBudget());

			buds = ia[0];
			bude = ia[1];

			// Balance is budget minus payout, e.g. 150000 - 40000 gives 110000 before money
			// formatting.
			txtSumBalance
					.setText(ADCustomStringUtil
							.convertToMoneyFormatStringFromInteger(mainBudgetSumbean
									.getBudget()
									- mainBudgetSumbean.getPayout()));
			txtSumBudget
					.setText(ADCustomStringUtil
							.convertToMoneyFormatStringFromInteger(mainBudgetSumbean
									.getBudget()));
			txtSumPayout
					.setText(ADCustomStringUtil
							.convertToMoneyFormatStringFromInteger(mainBudgetSumbean
									.getPayout()));
			// Integer division truncates to whole units of 万 (10,000), e.g. 155000 shows as "15万".
			chbBlockBudget.setText(mainBudgetSumbean.getBudget() / 10000 + "万");

			style = mainBudgetSumbean.getType();
			room = mainBudgetSumbean.getRoom();

			// For a positive style, e.g. 2, the box shows HOUSE_STYLE_NAMES[1] unchecked; a
			// negative value leaves the box as it was. If the box was checked, unchecking fires
			// its listener and reloads the cases.
			if (style == 0)
				chbBlockStyle.setVisibility(View.GONE);
			else if (style > 0) {
				chbBlockStyle.setVisibility(View.VISIBLE);
				chbBlockStyle.setChecked(false);
				chbBlockStyle.setText(DBConstant.HOUSE_STYLE_NAMES[style - 1]);
			}
			if (room == 0)
				chbBlockRoom.setVisibility(View.GONE);
			else if (room > 0) {
				chbBlockRoom.setVisibility(View.VISIBLE);
				chbBlockRoom.setChecked(false);
				chbBlockRoom.setText(DBConstant.HOUSE_SIZE_NAMES[room - 1]);
			}

			adapterLeft = new BudgetManageSumLeftAdapter(
					OnePageBean.queryForAll(
							getHelper().getOnePageDao(),
							getHelper()), this);
			leftList.setAdapter(adapterLeft);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		// Stays false when the query failed before the flag was computed.
		if (needToRefreshRightAdapter)
			refreshRightAdapter();
	}

	/**
	 * Shows the refresh spinner and calls setRefresh on the shared model list before requesting,
	 * the same steps as pull-down; pull-up requests without setRefresh.
	 */
	private void refreshRightAdapter() {
		pullDownView.setRefreshing();
		modes.setRefresh();
		requestRecommList();
	}

	protected static final int REQUEST_CODE_1 = 2;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode and data are ignored, so any return from the settings screen marks the cases
		// for reload.
		if (requestCode == REQUEST_CODE_1)
			backFromFirstBudget2Activity = true;

	}

	/**
	 * 设置监听
	 */
	@Override
	protected void setListener() {

		// Toggling either filter reloads with the new state, because getArgRoom and getArgStyle
		// read the checkboxes when the request is built.
		chbBlockRoom
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						refreshRightAdapter();
					}
				});

		chbBlockStyle
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						refreshRightAdapter();
					}
				});

		pullDownView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> arg0) {
						// Clears any earlier failure message before retrying.
						txtLoadFail.setText("");
						modes.setRefresh();
						requestRecommList();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> arg0) {
						txtLoadFail.setText("");
						requestRecommList();
					}
				});

		leftList.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The arrow hides once the last row is visible, e.g. first 3 plus visible 7 equals
				// total 10.
				if (visibleItemCount + firstVisibleItem == totalItemCount) {
					hideBottomArrow();
				} else {
					showBottomArrow();
				}
			}
		});

		rightList.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (visibleItemCount + firstVisibleItem == totalItemCount) {
					hideBottomArrow();
				} else {
					showBottomArrow();
				}
			}
		});

		// Bottom menu item 0 opens the case list and passes the raw getBudget value under
		// BUDGET_CASE_TOTAL.
		setBottomMenuButtonListener(0, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent
						.onEvent(
								mContext,
								"total_budget_case",
								"‘预算管理页面’点击右上角‘更多-预算案例’进入‘预算案例列表’");

				Intent intent = new Intent(mContext,
						BudgetCaseListActivity.class);
				intent.putExtra("BUDGET_CASE_TOTAL",
						getTotalBudgetWithUnit10k());
				startActivity(intent);
				dismissBottomMenu();
			}

			private int getTotalBudgetWithUnit10k() {
				return mainBudgetSumbean.getBudget();
			}
		});

		titleLayout.setBackListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		titleLayout.setFunc1Listener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showBottomMenu();
			}
		});

		titleLayout.setFunc2Listener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BudgetManageSumActivity.this,
						FirstBudgetSetting2Activity.class);
				// The result comes back through onActivityResult under REQUEST_CODE_1.
				intent.putExtra("comeFromBackActivity", true);
				startActivityForResult(intent, REQUEST_CODE_1);
			}
		});

		rdbLeft.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				// Selecting the left tab re-attaches adapterLeft; deCaution runs on both check and
				// uncheck, so the failure text never survives a tab switch.
				if (isChecked) {
					pullDownView.setVisibility(View.GONE);
					leftList.setVisibility(View.VISIBLE);
					bottomArrow.setVisibility(View.VISIBLE);
					buttonView.setTextColor(CHECKED_COLOR);
					leftList.setAdapter(adapterLeft);
				} else {
					buttonView.setTextColor(0xff000000);
				}

				deCaution();
			}

		});

		rdbRight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					leftList.setVisibility(View.GONE);
					pullDownView.setVisibility(View.VISIBLE);
					houseInfo.setVisibility(View.VISIBLE);
					buttonView.setTextColor(CHECKED_COLOR);
					bottomArrow.setVisibility(View.GONE);

					// Cases load only on the first selection or after returning from settings; the
					// flag is cleared before the request starts.
					if (adapterRight == null || backFromFirstBudget2Activity) {
						backFromFirstBudget2Activity = false;
						refreshRightAdapter();
					}
				} else {
					houseInfo.setVisibility(View.GONE);
					buttonView.setTextColor(0xff000000);
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
	}

	// 推荐的预算方案列表(case)相关 BEG {{{

	private BudgetCaseModelList modes = new BudgetCaseModelList(this,
			BudgetCaseModelList.AdapterType.TYPE_BUDGET_RECOM_LIST);

	private void testPrint() {
		Log.e(TAG, modes.getPage() + "|" + modes.getPageCount() + "|"
				+ modes.getPageMaxCount());
	}

	/**
	 * Non-null while a request is in flight; requestRecommList does nothing while it is set, and
	 * every success, empty and fault path resets it to null.
	 */
	private RSBudgetList rs = null;

	private MainHandler mHandler = new MainHandler(this);

	/**
	 * Once modes reports all pages loaded, no request is sent; the spinner is completed after 100
	 * ms through the handler and a toast is shown. Otherwise the request carries the current page
	 * and page size, the budget range, the room and style filters, and recom.
	 */
	private void requestRecommList() {

		if (rs == null) {
			deCaution();
			if (loadOverAll()) {
				forceSetListViewRefreshCompleteDelay();
				showToast("数据已全部加载完毕");
			} else {
				rs = new RSBudgetList("t", modes.getPage(), modes.getPageSize(),
						buds, bude, getArgRoom(), getArgStyle(), recom);

				rs.builder().setNeedReturnEntireResult(true);

				rs.setOnSuccessHandler(new Service.OnSuccessHandler() {

					@Override
					public void onSuccess(Object result) {
						// A null result is handled as no matching cases.
						if (result == null) {
							rs = null;
							notHaveDate();
						} else {
							System.out.print("onSuccess: \n" + result);
							{
								int maxCount = 0;
								try {
									// The response's "count" field is its total; 0 clears the
									// shown list and reports no matches.
									maxCount = new JSONObject(result.toString())
											.getInt("count");

									if (maxCount == 0) {
										rs = null;
										notHaveDate();
										return;
									}

									// When modes rejects the page, the spinner and checkboxes are
									// restored without touching the adapter.
									if (modes.add(result.toString()) == false) {
										forceOnRefreshComplete();
										rs = null;
										onAfaterRR();
										return;
									}
								} catch (JSONException e) {
									// After a JSONException the code still falls through to the
									// adapter update below.
									e.printStackTrace();
								}
							}

							// The first success creates and attaches the adapter; later ones only
							// notify it of new rows.
							if (adapterRight == null) {
								adapterRight = modes.getModesAdapter();
								rightList.setAdapter(adapterRight);
							} else {
								adapterRight.notifyDataSetChanged();
							}

							forceOnRefreshComplete();
							rs = null;

							onAfaterRR();
						}
					}
				});

				rs.setOnFaultHandler(new Service.OnFaultHandler() {

					@Override
					public void onFault(Exception ex) {
						Log.e(TAG, "请求budgetlist出错", ex);
						// A missing network gets its own message; every other fault reuses the
						// no-match message.
						if (ex instanceof ADNetworkNotAvailableException) {
							caution("没有网络，请稍后重试");
						} else {
							caution("没有找到与您预算匹配的网友装修案例");
						}

						// Loaded cases are cleared only if an adapter already exists, so the list
						// never shows stale rows beside the error.
						if (adapterRight != null) {
							modes.clear();
						}
						forceOnRefreshComplete();
						rs = null;
						onAfaterRR();
					}
				});

				rs.asyncExecute(this);

				// Room and style checkboxes stay disabled until a handler calls onAfaterRR, so the
				// filters cannot change mid-request.
				onWhenRR();
			}
		}
	}

	private void forceOnRefreshComplete() {
		pullDownView.onRefreshComplete();
	}

	/**
	 * Posts a message that ends the pull-to-refresh state 100 ms later.
	 */
	public void forceSetListViewRefreshCompleteDelay() {
		mHandler.sendEmptyMessageDelayed(MSG_LIST_REFRESH_DONE_DELAY, 100);
	}

	private static final int MSG_LIST_REFRESH_DONE_DELAY = 0x1;

	/**
	 * Holds the activity weakly, so a pending delayed message does not keep it alive; messages
	 * arriving after the activity is collected are dropped.
	 */
	private static class MainHandler extends Handler {
		private WeakReference<BudgetManageSumActivity> mWeakActivity;

		public MainHandler(BudgetManageSumActivity act) {
			mWeakActivity = new WeakReference<BudgetManageSumActivity>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			BudgetManageSumActivity act = mWeakActivity.get();
			if (act == null) {
				return;
			}
			switch (msg.what) {
			case MSG_LIST_REFRESH_DONE_DELAY:
				act.forceOnRefreshComplete();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Clears the loaded cases when an adapter exists, shows the no-match message, hides the arrow
	 * and re-enables the filters.
	 */
	private void notHaveDate() {
		if (adapterRight != null)
			modes.clear();

		caution("没有找到与您预算匹配的网友装修案例");

		hideBottomArrow();

		onAfaterRR();
	}

	/**
	 * Delegates to modes.isMax; a true result stops further paging requests.
	 */
	private boolean loadOverAll() {
		return modes.isMax();
	}

	// 推荐的预算方案列表(case)相关 END }}}

	private void onWhenRR() {
		disableUIWhenRR();
	}

	private void onAfaterRR() {
		enableUIAfaterRR();
	}

	private void hideBottomArrow() {
		bottomArrow.setVisibility(View.GONE);
	}

	private void showBottomArrow() {
		bottomArrow.setVisibility(View.VISIBLE);
	}

	private void disableUIWhenRR() {
		setRoomAndStyleEnable(false);
	}

	private void enableUIAfaterRR() {
		setRoomAndStyleEnable(true);
	}

	private void setRoomAndStyleEnable(boolean isEnable) {
		chbBlockRoom.setEnabled(isEnable);
		chbBlockStyle.setEnabled(isEnable);
	}

	/**
	 * Messages appear only while the right tab is checked; otherwise the text is hidden. The arrow
	 * is hidden 100 ms later through mHandler.
	 */
	private void caution(String msg) {
		if (!rdbRight.isChecked()) {
			txtLoadFail.setVisibility(View.GONE);
		} else {
			txtLoadFail.setText(msg);
			txtLoadFail.setVisibility(View.VISIBLE);

			hideBottomArrowDelay();
		}
	}

	private void hideBottomArrowDelay() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				hideBottomArrow();
			}
		}, 100);
	}

	private void deCaution() {
		txtLoadFail.setVisibility(View.GONE);
	}

	/**
	 * Sends the stored room value only when its box is checked, otherwise -1; getArgStyle does the
	 * same for style.
	 */
	private int getArgRoom() {
		return chbBlockRoom.isChecked() ? getRoom() : -1;
	}

	private int getRoom() {
		return room;
	}

	private int getArgStyle() {
		return chbBlockStyle.isChecked() ? getStyle() : -1;
	}

	private int getStyle() {
		return style;
	}
}
