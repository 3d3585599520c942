/*
 * Paged list of designers for a chosen city, with three sort orders selected through a top switch.
 * loadingData requests the page that follows the items already in listData. onSuccess appends the
 * page, records that order's total, and caches the list in a static map keyed by order. Switching
 * order reuses the cached list or starts a fresh load. Pull-up loads more until the list size
 * equals the stored total, while pull-down only ends the refresh animation. Choosing a city clears
 * the cache and reloads. The city is restored from shared preferences, or the city dialog opens
 * when none is stored.
 */
package com.elladex.foreman_and_designer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbelia.utils.SharedPreferencesUtil;
import com.lanbelia.view.BaseFragment;
import com.elladex.R;
import com.elladex.fitmentcase.activity.FitmentCaseActivity;
import com.elladex.foreman_and_designer.adapter.DesignerGridAdapter;
import com.elladex.foreman_and_designer.bean.CityBean;
import com.elladex.foreman_and_designer.bean.DesignerGridItemBean;
import com.elladex.foreman_and_designer.view.CitySelectDialog;
import com.elladex.foreman_and_designer.view.TopSwitchView;
import com.elladex.service.Service;
import com.elladex.service.exception.ADRemoteException;
import com.elladex.utils.HttpUtils;
import com.elladex.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class DesignerListFragment extends BaseFragment implements
		Service.OnSuccessHandler, Service.OnFaultHandler {

	/**
	 * These order values double as the "order" request parameter and as the cache keys.
	 */
	public final static int CASE_INDEX = 1;
	public final static int HOT_INDEX = 2;
	public final static int RECOMMEND_INDEX = 3;
	private PullToRefreshListView gridView;
	private ArrayList<DesignerGridItemBean> listData;
	private DesignerGridAdapter adapter;
	private HttpUtils httpUtils;
	private View mRoot;
	private TopSwitchView switchView;
	private CityBean curCityBean;
	private int orderIndex;
	/**
	 * The totals start at -1, so a pull-up before any response never matches a list size and still
	 * loads.
	 */
	private int recommendTotal = -1;
	private int hotTotal = -1;
	private int caseCountTotal = -1;
	private final int PAGE_SIZE = 10;
	private int page = 1;
	
	/**
	 * The map is created again in initData. Its values are the same list objects the adapter
	 * shows, so later appends also grow the cached entry.
	 */
	private static HashMap<String, ArrayList<DesignerGridItemBean>> cacheMap;
	
	@Override
	protected View createContentView(LayoutInflater inflater) {
		mRoot = View.inflate(getActivity(), R.layout.designer_list_fragment,
				null);
		return mRoot;
	}

	/**
	 * Views, data and listeners are set up before the superclass call; initData already starts the
	 * first request before setListener runs.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		initView();
		initData();
		setListener();
		super.onActivityCreated(savedInstanceState);
	}

	protected int getDataLayoutId() {
		return R.id.designer_gridview;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Restores this fragment's city in the host's title when it becomes visible again; the
		// host must be a FitmentCaseActivity or the cast fails.
		if (!hidden && curCityBean != null) {
			((FitmentCaseActivity) getActivity()).getTitleLayout().setCityText(
					curCityBean.getName());
		}
	}

	protected void initView() {
		switchView = (TopSwitchView) mRoot
				.findViewById(R.id.designer_switch_view);
		gridView = (PullToRefreshListView) mRoot
				.findViewById(R.id.designer_gridview);
	}

	protected void initData() {
		cacheMap = new HashMap<String, ArrayList<DesignerGridItemBean>>();
		listData = new ArrayList<DesignerGridItemBean>();
		// The recommended order is the first one loaded.
		orderIndex = RECOMMEND_INDEX;
		adapter = new DesignerGridAdapter(getActivity(), listData);
		gridView.setAdapter(adapter);
		// This must run before loadingData, so curCityBean holds the stored or default city when
		// the first request is built.
		isShowCityView();
		loadingData();
		showView(2);
	}

	protected void setListener() {
		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				Logger.d("onPullDownToRefresh");
				comlpeteRefresh();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				Logger.d("onPullUpToRefresh");
				// Example: with a total of 23 and 23 items loaded there is no next page, so only a
				// toast shows and the refresh ends.
				if (getTotal() == listData.size()) {
					showToast(R.string.no_next_page);
					comlpeteRefresh();
					return;
				}
				loadingData();
			}
		});
		switchView
				.setOnSwitchChangeListener(new TopSwitchView.OnSwitchChangeListener() {
					@Override
					public void onSwitchChangeListener(int checkedId) {
						orderIndex = checkedId;
						String key = orderIndex + "";
						// A cached list for the new order is reused when present; otherwise an
						// empty list makes switchOptions fetch from scratch.
						listData = cacheMap.get(key);
						if (listData == null) {
							listData = new ArrayList<DesignerGridItemBean>();
						}
						switchOptions(listData);
					}
				});
	}

	private void switchOptions(ArrayList<DesignerGridItemBean> list) {
		// An empty list means nothing is cached, so the loading view shows and page 1 is fetched.
		// Otherwise the cached list is shown at once, and any in-flight request is cancelled and
		// detached before the list swap.
		if (list.size() == 0) {
			listData = list;
			adapter = new DesignerGridAdapter(getActivity(), listData);
			gridView.setAdapter(adapter);
			showView(2);
			loadingData();
		} else {
			showView(4);
			comlpeteRefresh();
			cancelRequest();
			listData = list;
			adapter = new DesignerGridAdapter(getActivity(), listData);
			gridView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	private void cancelRequest() {
		if (httpUtils != null) {
			// Handlers are detached as well as cancelled, and the field is set to null, so
			// loadingData always builds a new request object.
			if (!httpUtils.isCanceled()) {
				httpUtils.cancel();
			}
			httpUtils.setOnFaultHandler(null);
			httpUtils.setOnSuccessHandler(null);
			httpUtils = null;
		}
	}

	private void loadingData() {
		cancelRequest();
		String url = "v2/jiaju/designer/list.json";
		httpUtils = new HttpUtils(HttpUtils.MethodType.METHOD_GET, url);
		
		// The page comes from the items already held. With 0 items the page is 1, with 10 it is 2,
		// and with 15 it is still 2, because integer division drops the partial page.
		page = listData.size() / PAGE_SIZE + 1;

		HashMap<String, String> params = new HashMap<String, String>();
		// Code 1000 is used only if no city is set; isShowCityView sets one in both of its
		// branches before the first load.
		params.put("city", curCityBean == null ? "1000" : curCityBean.getCode());
		params.put("order", orderIndex + "");
		params.put("page", page + "");
		params.put("size", PAGE_SIZE + "");
		httpUtils.setParams(params);
		httpUtils.setOnSuccessHandler(this);
		httpUtils.setOnFaultHandler(this);
		httpUtils.asyncExecute(getActivity());
	}
	
	public void refreshLoading(){
		// The list is cleared in place, so the adapter and the cached entry see the same empty
		// list, and the reload starts at page 1.
		listData.clear();
		adapter.notifyDataSetChanged();
		showView(2);
		loadingData();
	}

	@Override
	public void onFault(Exception ex) {
		// Remote errors always toast their message. Any error shows the error view when nothing is
		// loaded; otherwise other errors show a toast that keeps the list visible.
		if (ex instanceof ADRemoteException) {
			showToast(ex.getMessage());
			if (listData == null || listData.size() == 0) {
				showView(3);
			}
		} else if (listData == null || listData.size() == 0) {
			showView(3);
		} else {
			showToast(R.string.caution_net_error);
		}
		// The refresh is ended on every fault so the pull indicator does not stay open.
		comlpeteRefresh();
	}

	@Override
	protected void reLoad() {
		showView(2);
		loadingData();
	}

	@Override
	public void onSuccess(Object result) {
		comlpeteRefresh();
		showView(4);
		Logger.d("zhenwei", "result" + result);
		try {
			// The response must be JSON with a total and a list. Any parse error is only printed,
			// after the data view has already been shown.
			JSONObject object = new JSONObject(result.toString());
			setTotal(object.optInt("total", 0));
			List<DesignerGridItemBean> list = new Gson().fromJson(
					object.optString("list"),
					new TypeToken<List<DesignerGridItemBean>>() {
					}.getType());
			if (list != null)
				listData.addAll(list);
			// The live listData is stored for the current order, so the cache entry keeps growing
			// with each page.
			cacheMap.put(orderIndex+"", listData);  //缓存数据
			// An empty result with nothing loaded shows the empty-state view instead of the list.
			if (listData.size() == 0) {
				showView(1);
			} else {
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setTotal(int total) {
		// The total is stored only for the current order and is dropped for an unknown index,
		// while getTotal falls back to the recommend total.
		switch (orderIndex) {
		case CASE_INDEX:
			caseCountTotal = total;
			break;
		case HOT_INDEX:
			hotTotal = total;
			break;
		case RECOMMEND_INDEX:
			recommendTotal = total;
			break;
		default:
			break;
		}
	}

	private int getTotal() {
		int result = 0;
		switch (orderIndex) {
		case CASE_INDEX:
			result = caseCountTotal;
			break;
		case HOT_INDEX:
			result = hotTotal;
			break;
		case RECOMMEND_INDEX:
			result = recommendTotal;
			break;
		default:
			result = recommendTotal;
			break;
		}
		return result;
	}

	/**
	 * Refresh completion goes through this Handler, so onRefreshComplete runs 100 ms later on the
	 * thread that created it.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			gridView.onRefreshComplete();
		};
	};

	private void comlpeteRefresh() {
		mHandler.sendEmptyMessageDelayed(0, 100);
	}
	
	public void setCurCityBean(CityBean cityBean){
		curCityBean = cityBean;
	}
	
	/**
	 * The dialog is created lazily in isShowCityView; showCityDialog assumes that method has
	 * already run.
	 */
	CitySelectDialog cityDialog;
	
	private void isShowCityView() {
		if (cityDialog == null) {
			cityDialog = new CitySelectDialog(getActivity());
		}

		SharedPreferencesUtil sp = SharedPreferencesUtil
				.getinstance(getActivity());
		String[] cityArray = sp.getDesignerCity();

		// The stored array holds the code at index 0 and the name at index 1. When it is absent,
		// the all-country default is used and the city dialog opens.
		if (cityArray != null) {
			((FitmentCaseActivity) getActivity()).getTitleLayout().setCityText(cityArray[1]);
			curCityBean = new CityBean();
			curCityBean.setCode(cityArray[0]);
			curCityBean.setName(cityArray[1]);

		} else {
			curCityBean = new CityBean();
			curCityBean.setName(getString(R.string.all_contry));
			curCityBean.setCode(getString(R.string.all_contry_code));
			showCityDialog();
		}

		cityDialog.setCityChangedListener(new CitySelectDialog.CityChangedListener() {
			public void cityChanged(CityBean cityBean) {
				((FitmentCaseActivity) getActivity()).getTitleLayout().setCityText(cityBean.getName());
				curCityBean = cityBean;
				// The cache is cleared because every cached list belongs to the previous city.
				cacheMap.clear();
				refreshLoading();
			}
		});
		
		((FitmentCaseActivity) getActivity()).getTitleLayout().setCityText(curCityBean.getName());

	}
	
	public void showCityDialog(){
		showCityDialog(curCityBean);
	}
	
	public void showCityDialog(CityBean cityBean){
		cityDialog.setCityIndex(1);
		cityDialog.setCurCityBean(cityBean);
		cityDialog.show();
	}

}
