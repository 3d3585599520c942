/*
 * Lists the comment board of a designer or foreman in a pull-to-refresh list, with the reported
 * total shown in a count label. init only binds views and listeners. The first request starts when
 * loadingData runs with no data held, and the reply reaches onSuccess or onFault; both close the
 * refresh through a delayed handler. Pull-up fetches further pages until the comments held reach
 * the reported total. index, set through foremanOrDesignerView, selects the designer endpoint when
 * 1 and must be set before the first fetch.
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
import com.elladex.foreman_and_designer.adapter.MsgBoardAdapter;
import com.elladex.foreman_and_designer.bean.MsgBoardBean;
import com.elladex.service.Service;
import com.elladex.service.exception.ADRemoteException;
import com.elladex.utils.HttpUtils;
import com.elladex.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MsgBoardView extends BaseView implements View.OnClickListener,
		Service.OnSuccessHandler, Service.OnFaultHandler {

	private final int PAGE_SIZE = 10;

	private Button leftView;
	private MsgBoardAdapter adapter;

	private TextView count;
	private HttpUtils httpUtils;

	private ViewPager parent;

	/**
	 * Board entries loaded so far, shared with the adapter; null before the first reply.
	 */
	private ArrayList<MsgBoardBean> listData;

	private int page;

	/**
	 * Total from the last reply, compared with the comment count that getCurTotal sums.
	 */
	private int total;

	private Context mContext;
	View mRoot;
	private int index;

	@Override
	protected View createContentView(LayoutInflater inflater) {
		mRoot = View.inflate(getActivity(), R.layout.designer_comment, null);
		return mRoot;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	private void init() {
		mContext = getActivity();
		count = (TextView) mRoot.findViewById(R.id.msg_count);
		listView = (PullToRefreshListView) mRoot
				.findViewById(R.id.msgboard_listview);
		leftView = (Button) mRoot.findViewById(R.id.msg_board_left_btn);

		setViewListener();
	}

	private void setViewListener() {
		leftView.setOnClickListener(this);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				Logger.d("onPullUpToRefresh");
				// Stops once the comments held reach or pass total; for example total 5 with 5
				// held shows a toast instead of making a request.
				if (listData != null && total <= getCurTotal()) {
					Toast.makeText(mContext, R.string.no_next_page,
							Toast.LENGTH_LONG).show();
					comlpeteRefresh();
					return;
				}
				loadingDataFromNet();
			}
		});
	}

	/**
	 * Counts comments across all entries, with a null comment list counting 0: entries with 2,
	 * null and 3 comments give 5.
	 */
	private int getCurTotal() {
		int curTotal = 0;
		if (listData != null) {
			for (MsgBoardBean bean : listData) {
				curTotal += (bean.getComment() == null ? 0 : bean.getComment()
						.size());
			}
			return curTotal;
		} else {
			return curTotal;
		}
	}

	@Override
	public void pageState(int state) {
		// Only a left button exists here; it shows and slides in on PAGE_VISIBLE and is hidden
		// otherwise.
		if (state == PAGE_VISIBLE) {
			leftView.setVisibility(View.VISIBLE);
			leftView.startAnimation(getLeftTranslateAnimation());
		} else {
			leftView.setVisibility(View.GONE);
		}
	}

	@Override
	public void foremanOrDesignerView(int index) {
		this.index = index;
	}

	@Override
	public void loadingData() {
		// An empty held list calls showView(1); a filled one reattaches the adapter without a
		// request.
		if (listData != null) {
			if (listData.size() == 0)
				showView(1);
			else {
				if (adapter == null) {
					adapter = new MsgBoardAdapter(mContext, listData);
				}
				listView.setAdapter(adapter);
			}
		} else {
			loadingDataFromNet();
		}
	}

	private void loadingDataFromNet() {
		// Built only once, so the endpoint stays tied to the index at the first fetch; showView(2)
		// runs only then.
		if (httpUtils == null) {
			httpUtils = new HttpUtils(HttpUtils.MethodType.METHOD_GET,
					isDesigner() ? "V2/jiaju/designer/comment_lists.json"
							: "v2/jiaju/worker/comment_lists.json");
			showView(2);
		}

		// Page comes from entries held, not comments: null gives 1, 10 entries give 10/10+1 = 2.
		page = (listData == null ? 1 : listData.size() / PAGE_SIZE + 1);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", getUid());
		params.put("page", page + "");
		params.put("size", "" + PAGE_SIZE);

		httpUtils.setParams(params);
		httpUtils.setOnSuccessHandler(this);
		httpUtils.setOnFaultHandler(this);
		httpUtils.asyncExecute(mContext);
	}

	public void setParent(ViewPager pager) {
		parent = pager;

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.msg_board_left_btn:
			if (parent != null) {
				parent.setCurrentItem(parent.getCurrentItem() - 1, true);
			}
			break;

		default:
			break;
		}
	}

	private boolean isDesigner() {
		return index == 1;
	}

	@Override
	public void onFault(Exception ex) {
		// A server-side error shows its message. With nothing loaded yet, any failure shows the
		// error view.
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
			JSONObject json = new JSONObject(result.toString());
			// A missing "total" becomes 0; a total of 12 shows as "(12)".
			total = json.optInt("total", 0);

			count.setText("(" + total + ")");

			List<MsgBoardBean> list = new Gson().fromJson(
					json.optString("list"),
					new TypeToken<List<MsgBoardBean>>() {
					}.getType());

			// Each page is appended; if the list is still empty afterwards, showView(1) is called.
			if (listData == null) {
				listData = new ArrayList<MsgBoardBean>();
			}
			if (list != null) {
				listData.addAll(list);
			}
			if (listData.size() == 0) {
				showView(1);
			}
			// The first reply creates and sets the adapter; later replies notify it over the same
			// list.
			if (adapter == null) {
				adapter = new MsgBoardAdapter(mContext, listData);
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private PullToRefreshListView listView;

	/**
	 * Runs on the looper of the thread that builds this view and ends the list's refresh state.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			listView.onRefreshComplete();
		};
	};

	/**
	 * Delays onRefreshComplete by 100 ms through mHandler instead of calling it inside the
	 * callback.
	 */
	private void comlpeteRefresh() {
		mHandler.sendEmptyMessageDelayed(0, 100);
	}
}
