/*
 * Fragment page that lists buildings under way for the user id set on it, fetched ten per page
 * with GET requests and shown in a pull-to-refresh list. loadingData, or a pull-up while fewer
 * than total rows are held, calls loadingDataFromNet. onSuccess appends the returned rows to
 * listData, updates the count label, and creates or refreshes the adapter. Both onSuccess and
 * onFault end the refresh through the delayed handler. The right-hand button moves the parent
 * ViewPager forward one page.
 */
package com.elladex.foreman_and_designer.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elladex.R;
import com.elladex.foreman_and_designer.adapter.BuildingAdapter;
import com.elladex.foreman_and_designer.bean.BuildingBean;
import com.elladex.service.Service;
import com.elladex.service.exception.ADRemoteException;
import com.elladex.utils.HttpUtils;
import com.elladex.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 正在施工的楼盘
 *
 */
public class BuildingListView extends BaseView implements Service.OnSuccessHandler,
		Service.OnFaultHandler,View.OnClickListener {
	private final int PAGE_SIZE = 10;
	private PullToRefreshListView listView;
	private Context mContext;
	private HttpUtils httpUtils;
	/**
	 * Grows across pages; every successful response is appended and nothing here clears it.
	 */
	private ArrayList<BuildingBean> listData;
	private int page;
	private BuildingAdapter adapter;
	private TextView count;
	private View mRoot;
	private Button rightView;
	private ViewPager parent;
	
	@Override
	protected View createContentView(LayoutInflater inflater) {
		mRoot = View.inflate(getActivity(), R.layout.foreman_building, null);
		return mRoot;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	@Override
	protected int getDataLayoutId() {
		return R.id.building_listview;
	}

	private void init() {
		mContext = getActivity();
		listView = (PullToRefreshListView) mRoot
				.findViewById(R.id.building_listview);
		count = (TextView) mRoot.findViewById(R.id.building_count);
		rightView = (Button) mRoot.findViewById(R.id.building_right_btn);
		setListener();
	}

	private void setListener() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				Logger.d("onPullUpToRefresh");
				// total comes from the last response, so if it is 0 or already reached (for
				// example total 20 with 20 rows held), no request is sent and the spinner is
				// stopped.
				if(total <= listData.size()){
					Toast.makeText(mContext, R.string.no_next_page, Toast.LENGTH_LONG).show();
					comlpeteRefresh();
					return;
				}else{
					loadingDataFromNet();
				}
				
			}
		});
		rightView.setOnClickListener(this);
	}

	@Override
	public void pageState(int state) {
		// Any state other than PAGE_INVISIBLE counts as visible and replays the slide-in from the
		// right.
		if(state == PAGE_INVISIBLE){
			rightView.setVisibility(View.GONE);
		}else{
			rightView.setVisibility(View.VISIBLE);
			rightView.startAnimation(getRightTranslateAnimation());
		}
	}
	
	

	@Override
	protected void foremanOrDesignerView(int type) {

	}

	@Override
	public void loadingData() {
		// Rows already held are reattached without a request, so returning to the page does not
		// fetch again.
		if (listData != null && listData.size() > 0) {
			if(adapter == null)
				adapter = new BuildingAdapter(mContext, listData, getUid());
			listView.setAdapter(adapter);
		} else {
			loadingDataFromNet();
		}
	}

	private void loadingDataFromNet() {
		// One HttpUtils is created lazily and reused; showView(2) is called only when it is first
		// created.
		if (httpUtils == null) {
			httpUtils = new HttpUtils(HttpUtils.MethodType.METHOD_GET,
					"v2/jiaju/worker/outer_lists.json");
			showView(2);
		}

		if (listData == null) {
			listData = new ArrayList<BuildingBean>();
		}
		// Next page number from rows held: 0 rows gives page 1, 20 rows give page 3, and 25 rows
		// also give page 3.
		page = listData == null ? 1 : (listData.size() / PAGE_SIZE + 1);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", getUid());
		params.put("page", page + "");
		params.put("size", 10 + "");
		httpUtils.setParams(params);
		httpUtils.setOnSuccessHandler(this);
		httpUtils.setOnFaultHandler(this);
		httpUtils.asyncExecute(mContext);
	}

	@Override
	public void onFault(Exception ex) {
		// With nothing loaded, any failure switches the whole view to showView(3). With rows
		// already shown, they stay and only a toast appears.
		if (ex instanceof ADRemoteException) {
			showToast(ex.getMessage());
			if(listData == null || listData.size() == 0){
				showView(3);
			}
			comlpeteRefresh();
		} else {
			if(listData == null || listData.size() == 0){
				showView(3);
			}else{
				showToast(R.string.caution_net_error);
			}
			comlpeteRefresh();
		}
	}

	@Override
	protected void reLoad() {
		showView(2);
		loadingData();
	}
	private int total;
	@Override
	public void onSuccess(Object result) {
		comlpeteRefresh();
		showView(4);
		Logger.d("zhenwei", "result" + result);
		try {
			JSONObject object = new JSONObject(result.toString());
			// A missing total reads as 0, which makes every later pull-up stop at the no-next-page
			// toast.
			total = object.optInt("total", 0);
			count.setText("("+String.valueOf(total)+")");
			Gson gson = new Gson();
			List<BuildingBean> list = gson.fromJson(
					object.optString("list"),
					new TypeToken<List<BuildingBean>>() {
					}.getType());
			// Parse errors in this block are printed and swallowed, after the refresh was already
			// completed and showView(4) called.
			if (list != null) {
				listData.addAll(list);
			}
			if(adapter == null){
				adapter = new BuildingAdapter(mContext, listData, getUid());
				listView.setAdapter(adapter);
			}
			else
				adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 完成刷新操作
	 */
	private void comlpeteRefresh() {
		// Completion is posted 100 ms later through mHandler, and the handler then calls
		// onRefreshComplete on the list.
		mHandler.sendEmptyMessageDelayed(0, 100);
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			listView.onRefreshComplete();
		};
	};
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id){
		case R.id.building_right_btn:
			// Does nothing until setParent has supplied the pager; otherwise moves one page right
			// with smooth scrolling.
			if(parent != null){
				parent.setCurrentItem(parent.getCurrentItem() + 1, true);
			}
			break;
		}
	}
	@Override
	public void setParent(ViewPager parent) {
		this.parent = parent;
	}

}
