/*
 * Shows a pull-to-refresh list of budget cases, loaded page by page from a remote service. The
 * list is filtered by a budget range and switched between a latest feed and a recommended feed by
 * radio tabs. The range starts from the intent's BUDGET_CASE_TOTAL extra. The first request runs
 * in onResume, guarded by fromCreate, so later resumes do not refetch. Every fetch passes through
 * getBudgetCaseList into requestBudgetCaseList, which keeps a single RSBudgetList in rs and
 * cancels the previous one. Replies go into mBudgetModes, whose adapter backs the list, and a
 * static handler runs the delayed UI steps.
 */
package com.elladex.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbelia.utils.PublicUtils;
import com.lanbelia.view.TitleLayout;
import com.elladex.R;
import com.elladex.app.AppContext;
import com.elladex.model.BudgetCaseModelList;
import com.elladex.model.DesignCaseModelList;
import com.elladex.model.ModesAdapter;
import com.elladex.service.Service;
import com.elladex.service.remote.RSBudgetList;
import com.elladex.service.remote.RSPriceRangeList;
import com.elladex.service.remote.RSTjDesignCaseSelect;
import com.elladex.utils.BudgetCalculator;
import com.elladex.view.wheelView.SingleWheel;
import com.elladex.view.wheelView.WheelDialog;
import com.elladex.view.wheelView.WheelFactory;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import org.json.JSONException;

/**
 * Screen state is the tab flag isRecommend, the range pair budgetCaseBuds/budgetCaseBude, and the
 * paging held inside mBudgetModes; tab, wheel and pull gestures all end in getBudgetCaseList.
 */
@SuppressWarnings("rawtypes")
public class BudgetCaseListActivity extends BaseActivity {

	private PullToRefreshListView pullDownView = null;
	private ListView listView;
	
	private RadioGroup mTabGroup;
	private RadioButton mTabNew,mTabRecommend,mTabRange;
	
	/**
	 * What MainHandler does for each of these two codes is set in handleMessage at the end of the
	 * class.
	 */
	private static final int MSG_START_LOADING_DELAY = 0;
	private static final int MSG_LIST_REFRESH_DONE_DELAY = 1 ;
	protected static final String TAG = "BudgetCaseListActivity";
	/**
	 * Lower bound of the budget filter sent with each request. When both bounds are 0 there is no
	 * filter, which is wheel index 0.
	 */
	private int budgetCaseBuds = 0;
	/**
	 * Upper bound of the filter. It is 0 while the lower bound is non-zero for the open top range,
	 * e.g. 30 and 0 for index 7.
	 */
	private int budgetCaseBude = 0;
	private TitleLayout titleLayout ; 
	private LinearLayout billButtonLayout;
	private RelativeLayout mainContentLayout;
	private TextView txtCaution = null;
	
	private TextView txtDesignCaseBudgetRange = null;
	private TextView txtDesignCaseDesign = null;

	/**
	 * The index into this array is what setBudgetRangeValue and
	 * getBudgetRangeWheelCurrentIndexByBudsAndBudes convert to and from the bound pair; caiJiData
	 * sends the label itself.
	 */
	private static final String[] budgetWheelRanges = new String[] { "全部", "0-5万",
			"5-10万", "10-15万", "15-20万", "20-25万", "25-30万", "30万以上" };

	
	/**
	 * Built with this during field initialisation, before onCreate runs; mBudgetAdapter below
	 * reads it, so the two declarations must keep this order.
	 */
	private BudgetCaseModelList mBudgetModes = new BudgetCaseModelList(
			this,BudgetCaseModelList.AdapterType.TYPE_BUDGET_CASE_LIST);
	/**
	 * Switched between image and text display by the title button through changeDesignShowMode.
	 */
	private DesignCaseModelList mDesignModes = new DesignCaseModelList(this, 10);
	private ModesAdapter mBudgetAdapter = mBudgetModes.getModesAdapter();
	private String errorNotice = "";
	/**
	 * True selects the recommended feed; every getBudgetCaseList call reads it, including pull
	 * gestures and reLoad.
	 */
	private boolean isRecommend = false;
	private boolean designListModeImages = true;
	/**
	 * Lets onResume issue the first request once; onResume clears it right after that call.
	 */
	private boolean fromCreate  = true;
	private LinearLayout detailContent;
	protected View onAddConentView() {
		// Seeds the range pair from the intent extra, which is 0 when absent.
		setBudgetRangeValueWithBudget(this.getIntent().getIntExtra("BUDGET_CASE_TOTAL", 0));
		return inflateView(R.layout.ac_budget_cast_list);
	}

	protected void initView() {
		pullDownView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		// The inner ListView is where the adapter and scroll listener are attached; the wrapper
		// only handles the pull gestures.
		listView = pullDownView.getRefreshableView();
		titleLayout = (TitleLayout) findViewById(R.id.llTitle);
		billButtonLayout = (LinearLayout) findViewById(R.id.billbutler_button_layout);
		mainContentLayout = (RelativeLayout) findViewById(R.id.mainContentView);
		txtCaution = (TextView) findViewById(R.id.txtCaution);
		mTabGroup = (RadioGroup) findViewById(R.id.budget_tab_group);
		mTabNew = (RadioButton) findViewById(R.id.budget_tab_new);
		mTabRecommend = (RadioButton) findViewById(R.id.budget_tab_recommend);
		mTabRange = (RadioButton) findViewById(R.id.budget_tab_range);

		// Needs every view found above, since it sets the title, tabs and adapter.
		firstInitData();

		return;
	}

	protected int getDataLayoutId() {
		return R.id.pullToRefreshListView;
	}

	protected void initData() {
	}
	
	private boolean isDesignListImageShowMode(){
		return designListModeImages;
	}
	
	private void changeDesignShowMode(boolean imagesMode){
		designListModeImages = imagesMode;
		if ( designListModeImages ){
			mDesignModes.showWithImages();
		} else {
			mDesignModes.showWithText();
		}
	}
	
	/**
	 * The latest tab is checked before the listener is attached, so this initial check triggers no
	 * request; the first load is left to onResume.
	 */
	private void firstInitData(){
		titleLayout.setFuncShow(false, false);
		titleLayout.setTitleName("装修日记");
		mTabGroup.check(R.id.budget_tab_new);
		mTabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Both feed tabs reset the range to all, drop loaded rows, mark paging for
				// refresh, reattach the adapter and fetch. The range tab falls to default because
				// its click listener does that work.
				switch (checkedId) {
				case R.id.budget_tab_new:
					resetData();
					clearBudgetModes();
					isRecommend = false;
					showView(2);
					listView.setAdapter(mBudgetAdapter);
					getBudgetCaseList(isRecommend);
					break;
				case R.id.budget_tab_recommend:
					resetData();
					clearBudgetModes();
					isRecommend = true;
					showView(2);
					listView.setAdapter(mBudgetAdapter);
					getBudgetCaseList(isRecommend);
					break;
				default:
					break;
				}
				
			}
		});
		listView.setAdapter(mBudgetAdapter);
	}
	
	/**
	 * Puts the pair back to 0/0 and the tab label back to its placeholder. Marking the model for
	 * refresh makes the next request start over.
	 */
	private void resetData(){
		setBudgetCaseBuds(0);
		setBudgetCaseBude(0);
		mTabRange.setText("预算范围");
		setBudgetModesRefresh();
	}

	/**
	 * Shows the icon for the mode the button would switch to: image mode shows the text icon, and
	 * text mode shows the images icon.
	 */
	private void updateTopBarFun1bg(boolean designListImageShowMode) {
		titleLayout.setFunc1TextOrResId(
				0,
				(designListImageShowMode) ? R.drawable.budget_case_list_top_bar_fun1_text
						: R.drawable.budget_case_list_top_bar_fun1_iamges);
	}

	private void showTitleFun1() {
		titleLayout.setFuncShow(true, false);
	}

	private void hideTitleFunc1() {
		titleLayout.setFuncShow(false, false);
	}

	private void setNewCheck(){
		autoBudgetListRefresh();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilds the range tab label from the pair, e.g. 10 and 15 give index 3 and "10-15万";
		// index 0 shows the placeholder.
		if (getBudgetRangeWheelCurrentIndexByBudsAndBudes() == 0) {
			mTabRange.setText("预算范围");
		}else{
			mTabRange.setText(budgetWheelRanges[getBudgetRangeWheelCurrentIndexByBudsAndBudes()]);
		}
		if(isFromCreate()){
			showView(2);
			getBudgetCaseList(isRecommend);
			setFromCreate(false);
		}

	}

	private void notifyBudgetCaseAdapter() {
		mBudgetAdapter.notifyDataSetChanged();
	}

	/**
	 * Hides the caution text and shows the list first; with a null adapter, only that visibility
	 * change happens.
	 */
	private void switchListAdapter(ModesAdapter adapter) {
		decaution();
		if (adapter != null){
			listView.setAdapter(adapter);
		}
	}

	@Deprecated
	private void setListViewRefreshComplete() {
		forceSetListViewRefreshComplete();
	}

	private void forceSetListViewRefreshComplete() {
		pullDownView.forceRefreshComplete();
	}

	private void forceSetListViewRefreshCompleteDelay() {
		// The spinner is stopped 100 ms later on the handler.
		mHandler.sendEmptyMessageDelayed(MSG_LIST_REFRESH_DONE_DELAY,100);
	}

	private int getBudgetModesPageSize() {
		return mBudgetModes.getPageSize();
	}

	private int getBudgetModesPage() {
		return mBudgetModes.getPage();
	}

	private boolean isBudgetModesMax() {
		return mBudgetModes.isMax();
	}

	private void refreshListView() {
		pullDownView.setRefreshing();
	}
	
	/**
	 * Reached from MSG_START_LOADING_DELAY via setNewCheck. It stops any running refresh,
	 * reattaches the budget adapter and puts the list into its refreshing state.
	 */
	private void autoBudgetListRefresh(){
		setListViewRefreshComplete();
		switchListAdapter(mBudgetAdapter);
		refreshListView();
	}

	private boolean isDesignModesEmpty() {
		return mDesignModes.size() == 0;
	}
	
	private boolean isBudgetModesEmpty() {
		return mBudgetModes.size() == 0;
	}

	/**
	 * Pull-down path: paging is reset before the request, so the first page is fetched again.
	 */
	private void refreshBudgetModes() {
		setBudgetModesRefresh();
		getBudgetCaseList(isRecommend);
	}

	private void setBudgetModesRefresh() {
		mBudgetModes.setRefresh();
	}

	/**
	 * Hides the bottom layout 100 ms later on mHandler rather than at once.
	 */
	private void hideBottomArrowDelay() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				hideBottomArrow();
			}
		}, 100);
	}

	private void hideBottomArrow() {
		billButtonLayout.setVisibility(View.GONE);
	}
	
	private void decaution(){
		txtCaution.setVisibility(View.GONE);
		pullDownView.setVisibility(View.VISIBLE);
	}

	private void showBottomArrow() {
		billButtonLayout.setVisibility(View.VISIBLE);
	}

	private boolean addBudgetModes(Object result) throws JSONException {
		return mBudgetModes.add(result.toString());
	}

	private void clearBudgetModes() {
		if ( mBudgetModes != null ){
			mBudgetModes.clear();
		}
	}

	protected void setListener() {

		// Clears the recommend flag before checking the range tab, whose checked-change event hits
		// the default case. The wheel then drives the reload.
		mTabRange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isRecommend = false;
				mTabGroup.check(R.id.budget_tab_range);
				showBudgetCaseSignleWeel();
			}
		});
		
		titleLayout.setFunc1Listener(new View.OnClickListener() {
			@Override
			public void onClick(final View arg0) {
				// Toggles first, then reads the new mode to pick both the icon and the analytics
				// label.
				changeDesignShowMode(!isDesignListImageShowMode());
				updateTopBarFun1bg(isDesignListImageShowMode());
				umengDesignStyleChange(isDesignListImageShowMode() ? "文字切换图片点击量"
						: "图片切换文字点击量");
			}
		});

		pullDownView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				txtCaution.setText("");
				refreshBudgetModes();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				txtCaution.setText("");
				// Advances the model's page count before the request, so the next page is asked
				// for.
				mBudgetModes.setCountAdd();
				getBudgetCaseList(isRecommend);
			}
		});
		titleLayout.setBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The sum reaches the total only when the last row is visible, e.g. first 15 +
				// visible 5 = 20 of 20, which hides the layout. An empty list gives 0 + 0 == 0 and
				// hides it too.
				if ((visibleItemCount + firstVisibleItem) == totalItemCount) {
					hideBottomArrow();
				} else {
					showBottomArrow();
				}
			}
		});
	}

	private void showBudgetCaseSignleWeel() {
		try {
			SingleWheel wheel = (SingleWheel) WheelFactory
					.getSingleWheelWithStringArray(mContext, budgetWheelRanges,
							mTabRange,
							getBudgetRangeWheelCurrentIndexByBudsAndBudes());
			wheel.setWheelActor(new WheelDialog.WheelActor() {
				@Override
				public <Integer> void doActionWhenConfirm(Integer... t) {
					// The method's type parameter named Integer shadows java.lang.Integer, hence
					// the fully qualified cast.
					int index = (java.lang.Integer) t[0];
					if ( index == 0 ){
						mTabRange.setText("预算范围");
					}
					// The changed/unchanged result is not checked, so confirming the same range
					// reloads as well.
					setBudgetRangeValue(index);
					clearBudgetModes();
					// Rows and page/count are reset together so the new range starts at its first
					// page.
					mBudgetModes.resetPageAndCount();
					showView(2);
					getBudgetCaseList(isRecommend);
					// Posts the chosen label separately; it does not affect rs or the list.
					caiJiData(index);
				}
			});
			wheel.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The request in flight. It is cleared after a handled reply or fault, and replaced by each
	 * new request.
	 */
	private RSBudgetList rs = null;

	private void requestBudgetCaseList(final String order,int recom) {
		if (rs != null) {
			rs.cancel();
			rs = null;
		}
		// When the model reports its maximum, no request is sent. A toast is shown and the spinner
		// is stopped through a delayed handler message.
		if (isBudgetModesMax()) {
			showToast("数据已经全部加载完毕");
			forceSetListViewRefreshCompleteDelay();
		} else {
			rs = new RSBudgetList(order, getBudgetModesPage(),
					getBudgetModesPageSize(), getBudgetCaseBuds(),
					getBudgetCaseBude(), 
					-1,
					-1,recom);
			// Each callback compares this stamp with whatever rs holds when it fires. A reply from
			// a replaced request therefore sees the newer stamp and is dropped.
			final long identify = System.currentTimeMillis();
			rs.setLong(identify);
			rs.builder().setNeedReturnEntireResult(true);
			rs.setOnSuccessHandler(new Service.OnSuccessHandler() {

				@Override
				public void onSuccess(Object result) {
					if (identify != rs.getLong()) {
						Log.e(TAG,"该请求已被取消，取消数据更新");
					} else {
						System.out.print("onSuccess: \n" + result);
						if(result == null){ 
								// 服务器异常并且没有加载到任何数据
							showView(3);
						}else{
							try {
								// A false return from add means the reply held no usable rows. Rows
								// already loaded stay, and the empty view is shown only when none are left.
								if (addBudgetModes(result)) {		
									pullDownView.onRefreshComplete();
									notifyBudgetCaseAdapter();
									showView(4);
								} else {	
									pullDownView.onRefreshComplete();
									if (isBudgetModesEmpty()) {
										clearBudgetModes();
										showView(1);
									}
								}
							} catch (JSONException e) {
								// Returning here skips rs = null, so this request stays in rs
								// until the next call cancels it.
								Log.e(TAG, "添加Modes出错", e);
								return;
							}
							rs = null;
						}
					}

				}
			});
			rs.setOnFaultHandler(new Service.OnFaultHandler() {
				@Override
				public void onFault(Exception ex) {
					if (identify != rs.getLong()) {
						Log.e(TAG,"该请求已被取消，取消数据更新");
					}else{
						// A failure drops all loaded rows and shows state 3, the same state a null
						// reply gets.
						clearBudgetModes();
						showView(3);
						setListViewRefreshComplete();
						rs = null;
					}
				}
			});
			rs.asyncExecute(this);
		}
	}

	@Override
	protected void reLoad() {
		super.reLoad();
		getBudgetCaseList(isRecommend);
	}

	/**
	 * Recommended feed sends order null and recom 1; the latest feed sends order "t" and recom 0.
	 */
	private void getBudgetCaseList(boolean isRecommend) {
		if ( isRecommend ){
			requestBudgetCaseList(null,1);
		} else {
			requestBudgetCaseList("t",0);
		}
	}
	
    /**
     * Sends the chosen range label with the machine code and coordinates from AppContext. The
     * reply is only printed and a failure only logged.
     */
    private void caiJiData(int index){
    	String imei = PublicUtils.getMachineCode(this);
		String coordX = ((AppContext)getApplication()).getCoordXString();
		String coordY = ((AppContext)getApplication()).getCoordYString();
		final RSPriceRangeList rs = new RSPriceRangeList(
				imei, -1, null, null ,coordX, 
				coordY, budgetWheelRanges[index]);
		
		rs.setOnSuccessHandler(new Service.OnSuccessHandler() {
			@Override
			public void onSuccess(Object result) {
System.out.println("BudgetCaseListActivity : " +  result.toString());
			}
		});
		rs.setOnFaultHandler(new Service.OnFaultHandler() {
			@Override
			public void onFault(Exception ex) {
				Log.e("BudgetCaseListActivity", "预算价格区间采样接口出错", ex);
			}
		});
		rs.asyncExecute(BudgetCaseListActivity.this);
	}

	/**
	 * Maps a wheel index to bounds: 3 gives 10 and 15, 1 gives 0 and 5, 7 gives 30 and 0, and 0
	 * gives 0 and 0. It returns false when the pair was already set.
	 */
	private boolean setBudgetRangeValue(int index) {
		int buds = 5 *(index -1) ;
		int bude = 5 * index ;
		if ( index == 7 ){
			bude = 0 ;
		}
		if ( index == 0 ){
			buds = 0 ;
		}
		return setBudsAndBude(buds, bude);
	}

	/**
	 * The pair that stays is elements 0 and 1 of BudgetCalculator.calcBudgetRegion(budget), since
	 * those setters run last.
	 */
	private void setBudgetRangeValueWithBudget(int budget) {
		int buds = (budget/5)*5;
		int bude = buds +5;
		if ( budget > 30 ){
			bude = 0;
		} 
		if ( budget == 0 ){
			buds = bude = 0;
		}
		setBudgetCaseBuds(buds);
		setBudgetCaseBude(bude);
		int[] budsArr = BudgetCalculator.calcBudgetRegion(budget);
		setBudgetCaseBuds(budsArr[0]);
		setBudgetCaseBude(budsArr[1]);
	}
	
	private boolean setBudsAndBude(int buds, int bude) {
		boolean flag = true;
		if (isBudgetRangeChanged(buds, bude)) { // 防止重复点击相同的预算范围
			setBudgetCaseBuds(buds);
			setBudgetCaseBude(bude);
			flag = true;
		} else {
			flag = false;
		}
		return flag;
	}

	/**
	 * Inverse of setBudgetRangeValue: 0/0 gives 0, and otherwise buds / 5 + 1 is used, e.g. 30/0
	 * gives 7 and 0/5 gives 1.
	 */
	private int getBudgetRangeWheelCurrentIndexByBudsAndBudes() {
		int index = 0;
		int buds = getBudgetCaseBuds();
		int bude = getBudgetCaseBude();
		index =(buds==0 && bude == 0) ? 0: (buds / 5 +1);
		return index;
	}

	private boolean isBudgetRangeChanged(int buds, int bude) {
		return getBudgetCaseBuds() != buds || getBudgetCaseBude() != bude;
	}

	private int getBudgetCaseBuds() {
		return budgetCaseBuds;
	}

	private int getBudgetCaseBude() {
		return budgetCaseBude;
	}

	private void setBudgetCaseBuds(int buds) {
		this.budgetCaseBuds = buds;
	}

	private void setBudgetCaseBude(int bude) {
		this.budgetCaseBude = bude;
	}
	
	public void onClick(View v) {}
	
	@SuppressWarnings("unused")
	private void umengDecorationCaseClick(String msg){
		MobclickAgent.onEvent(mContext, "decoration_case_click", msg);
	}

	private void umengDesignStyleChange(String msg){
		MobclickAgent.onEvent(mContext, "design_style_change", msg);
	}

	
	private RSTjDesignCaseSelect rsTjDesignCaseSelect = null;
	/**
	 * Only one post at a time: a non-null field blocks new calls until the success or fault
	 * handler clears it. Placeholder labels are sent as "全部".
	 */
	private void postCAIJIdesignWheelChoose() {
		if ( rsTjDesignCaseSelect == null ){
			// 提交用户文本框里选择的设计方案
			String imei = PublicUtils.getMachineCode(this);
			String lon = ((AppContext)getApplication()).getCoordXString();
			String lat = ((AppContext)getApplication()).getCoordYString();
			String range = getTextString(txtDesignCaseBudgetRange) ;
			if ( range.equals("预算范围") ){
				range = "全部";
			}
			String style = getTextString(txtDesignCaseDesign);
			if ( style.equals("设计风格") ){
				style = "全部";
			}
			rsTjDesignCaseSelect = new RSTjDesignCaseSelect("jiaju_design_select", lon, lat, imei, range, style);
			rsTjDesignCaseSelect.builder().setNeedCreateToken(false);
			rsTjDesignCaseSelect.setOnSuccessHandler(new Service.OnSuccessHandler() {
				@Override
				public void onSuccess(Object result) {
System.out.println("BudgetCaseListActivity : " + result.toString());
					rsTjDesignCaseSelect = null;
				}
			});
			rsTjDesignCaseSelect.setOnFaultHandler(new Service.OnFaultHandler() {
				@Override
				public void onFault(Exception ex) {
					Log.i("BudgetCaseListActivity", "cajiDesignError", ex);
					rsTjDesignCaseSelect = null;
				}
			});
			rsTjDesignCaseSelect.asyncExecute(BudgetCaseListActivity.this);
		}
	}
	
	private String getTextString(TextView tv){
		return tv.getText().toString();
	}

	public boolean isFromCreate() {
		return fromCreate;
	}

	public void setFromCreate(boolean fromCreate) {
		this.fromCreate = fromCreate;
	}
	
	// -------------------- Handler --------------------
		private MainHandler mHandler = new MainHandler(this);
		/**
		 * Holds the activity weakly so queued messages do not keep a finished activity alive. Once
		 * it is gone, all pending messages and runnables are dropped.
		 */
		private static class MainHandler extends Handler {
			private WeakReference<BudgetCaseListActivity> mWeakActivity;
			public MainHandler(BudgetCaseListActivity act) {
				mWeakActivity = new WeakReference<BudgetCaseListActivity>(act);
			}
			@Override
			public void handleMessage(Message msg) {
				final BudgetCaseListActivity act = mWeakActivity.get();
				if (act == null) {
					removeCallbacksAndMessages(null);
					return;
				}
				// The start-loading code runs autoBudgetListRefresh through setNewCheck, and the
				// refresh-done code stops the list's spinner.
				if (msg.what == MSG_START_LOADING_DELAY) {
					act.setNewCheck();
				} else if (msg.what == MSG_LIST_REFRESH_DONE_DELAY) {
					act.forceSetListViewRefreshComplete();
				}
			}
		}
}
