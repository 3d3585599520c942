/*
 * Shows the signed-in user's orders in a pull-to-refresh list, fetched page by page from a remote
 * order-list service. Each resume resets the paging counters and clears the list. After 200 ms,
 * MainHandler starts the widget's refresh, which leads to requestKnowledgeCaseList through the
 * pull-down listener. The success callback parses the reply and uses pullState to append, replace
 * or rebuild the adapter data. It then advances curPageIndex and curRecomCount, which the next
 * request checks against maxRecomCount.
 */
package com.elladex.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbelia.view.TitleLayout;
import com.elladex.R;
import com.elladex.adapter.MyOrderListAdapter;
import com.elladex.app.UserData;
import com.elladex.model.MyOrderListItemBean;
import com.elladex.service.Service;
import com.elladex.service.remote.RSOrderList;
import com.elladex.service.remote.jsonparse.ParseCaseJson;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *@explain 我的订单
 */
public class MyOrderListActivity extends BaseActivity {
	protected static final String TAG = "OrderListActivity";
	
	// handler更新列表的相关定义
	private static final int MSG_START_LOADING_DELAY = 0;//只是一个标志，所有可能使用的标志唯一
	/**
	 * Message codes for MainHandler; each must differ from the others so handleMessage can tell
	 * them apart.
	 */
	private static final int MSG_LIST_REFRESH_DONE_DELAY = MSG_START_LOADING_DELAY + 1;
	
	/**
	 * The values of pullState; the success callback's switch tests the literals 0, 1 and 2, so
	 * these numbers must stay as they are.
	 */
	private static final int ON_DIDLOAD=0;//还没更新过，比如第一次请求
	private static final int ON_REFRESHING=1;//更新中，即下拉刷新请求
	private static final int ON_MORE=2;//加载更多的请求
	
	/**
	 * Number of orders asked for per request, sent with the page index.
	 */
	private static final int PAGE_SIZE = 20;

	private PullToRefreshListView pullDownView = null;
	private ListView myorderListView ;
	private TitleLayout myorderTitleLayout;
	private LinearLayout myorderButtonLayout;
	private TextView detailContentNull; // 当数据为空的时候显示
	private MyOrderListAdapter mMyOrderListAdapter;

	/**
	 * The list the adapter shows. reSetAdapterData replaces it with the parsed list itself, so the
	 * field and the adapter share that object.
	 */
	private List<MyOrderListItemBean> myOrderListBeans = new LinkedList<MyOrderListItemBean>();
	
	private MainHandler mHandler = new MainHandler(this);

	/**
	 * onResume does not reset this, so it keeps the value set by the last pull.
	 */
	private int pullState = ON_DIDLOAD;//下拉和加载更多的标志
	protected int curPageIndex = 1;//当前页码
	/**
	 * -1 means not yet known. curRecomCount is the number of orders loaded so far; maxRecomCount
	 * is the server's recordcount.
	 */
	private int curRecomCount = -1;
	private int maxRecomCount = -1;
	
	private RSOrderList rs = null;
	private String uid;
	@Override
	protected View onAddConentView() {
		return inflateView(R.layout.my_order_list);
	}

	@Override
	protected void initView() {
		pullDownView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		myorderListView = pullDownView.getRefreshableView();
		myorderTitleLayout =  (TitleLayout) findViewById(R.id.llTitle);
		myorderButtonLayout = (LinearLayout) findViewById(R.id.order_button_layout);
		detailContentNull = (TextView) findViewById(R.id.detail_contentNull);
		setData();
	}

	private void setData() {
		myorderTitleLayout.setTitleName("我的订单");
		pullDownView.setVisibility(View.VISIBLE);
		myorderListView.setVisibility(View.VISIBLE);
		//设置请求用户ID
		uid = UserData.getUid();
	}

	@Override
	protected void initData() {
		myorderTitleLayout.setFuncShow(false, false);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		//页码，获取的数量，回复的数量跳转的时候数据要还原
				curPageIndex=1;
				maxRecomCount=-1;
				curRecomCount=-1;
				if (myOrderListBeans!=null) {
					myOrderListBeans.clear();
				}
				if (mMyOrderListAdapter!=null) {
					mMyOrderListAdapter.notifyDataSetChanged();
				}
		pullDownView.forceRefreshComplete();
		// The delay lets the view settle before MainHandler starts the refresh.
		mHandler.sendEmptyMessageDelayed(MSG_START_LOADING_DELAY, 200);
	}
	
	private void forceSetListViewRefreshComplete() {
		pullDownView.forceRefreshComplete();
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	//请求服务器获取订单列表
	private void requestKnowledgeCaseList() {
		if(uid==null){
			uid=UserData.getUid();
		}
		// Example: recordcount 45 and PAGE_SIZE 20 give 20, 40 and 45 loaded after three pages, so
		// a fourth pull-up only shows the toast. With a maxRecomCount of 0 this check never stops
		// a request.
		if (maxRecomCount > 0 && curRecomCount >= maxRecomCount) {
			// 已经没有更多数据
			showToast("数据已经全部加载完毕");
			forceSetListViewRefreshCompleteDelay();
		} else {
			// Built with the current page index, which reSetPageAndData advances after each
			// non-empty page.
			rs = new RSOrderList(uid,curPageIndex, PAGE_SIZE);
			rs.setOnSuccessHandler(new Service.OnSuccessHandler() {
				@Override
				public void onSuccess(Object allResult) {
					List<MyOrderListItemBean> tempList = new LinkedList<MyOrderListItemBean>();
					JSONObject json;
					try {
						json = new JSONObject(allResult.toString());
						String resultCode = json.optString("result");
						String msessage = json.optString("message");
						String result = json.optString("data");
						// A result code of 0 is treated as a failure. The message decides whether
						// the empty-list text or the network-error text is shown.
						if((Integer.parseInt(resultCode)==0)){
							// 显示提示数据为空
							if (msessage.equals("空的订单列表")) {
								detailContentNull.setText("空的订单列表");
								detailContentNull.setVisibility(View.VISIBLE);
							}else{
								detailContentNull.setVisibility(View.VISIBLE);
								detailContentNull.setText(getString(R.string.caution_net_error));
								showToast(msessage);
							}
							// 加载完后，隐藏加载进度条
							pullDownView.onRefreshComplete();
							rs=null;
							return;
						}
						if(result==null){
							rs=null;
							showToast("网络故障");
							return;
						}
						
						//data数据不为null
						JSONObject obj = new JSONObject(
								result.toString());
						// recordcount is read only once per reset cycle, on the first page after
						// onResume or a pull-down; a reported -1 becomes 0.
						if (maxRecomCount == -1) {
							maxRecomCount = obj.optInt("recordcount");
							if (maxRecomCount == -1) {
								maxRecomCount = 0;
							}
						}
						String dataResult = obj.optString("orders");
						tempList = ParseCaseJson.parseOrderListJson(dataResult);
					} catch (JSONException e) {
						rs=null;
						detailContentNull.setVisibility(View.VISIBLE);
						detailContentNull.setText(getString(R.string.caution_net_error));
					}
					// An empty or failed parse only ends the refresh animation, leaving the list
					// and counters unchanged.
					if (tempList != null && tempList.size() != 0) {
						switch (pullState) {
						// ON_MORE appends the page. If no adapter exists yet, an adapter is built
						// from this page instead.
						case 2:
							if (myOrderListBeans != null && mMyOrderListAdapter != null) {
								myOrderListBeans.addAll(tempList);
							} else {
								reSetAdapterData(tempList);
							}
							mMyOrderListAdapter.notifyDataSetChanged();
							reSetPageAndData();
							break;
						// ON_REFRESHING replaces the old orders with the new first page.
						case 1:
							if (myOrderListBeans != null && mMyOrderListAdapter != null) {
								myOrderListBeans.clear();
								myOrderListBeans.addAll(tempList);
							} else {
								reSetAdapterData(tempList);
							}
							mMyOrderListAdapter.notifyDataSetChanged();
							reSetPageAndData();
							break;
						case 0:// 当第一次进入这个页面的时候执行
							// ON_DIDLOAD always builds a fresh adapter around the parsed list.
							reSetAdapterData(tempList);
							reSetPageAndData();
							break;
						default:
							break;
						}
						rs = null;
					} else {
						pullDownView.onRefreshComplete();
						rs = null;
					}
				}
			});
			rs.setOnFaultHandler(new Service.OnFaultHandler() {
				@Override
				public void onFault(Exception ex) {
					pullDownView.onRefreshComplete();
					detailContentNull.setVisibility(View.VISIBLE);
					detailContentNull.setText(getString(R.string.caution_net_error));
					// On failure, any shown orders are removed so only the error text remains.
					if (mMyOrderListAdapter != null && myOrderListBeans.size() != 0) {
						myOrderListBeans.clear();
						mMyOrderListAdapter.notifyDataSetChanged();
					}
					rs=null;
					ex.printStackTrace();
				}
			});
			rs.asyncExecute(this);
		}
	}

	/**
	 * Ends the refresh animation after 100 ms through MainHandler instead of right away.
	 */
	private void forceSetListViewRefreshCompleteDelay() {
		// 结束动作
		mHandler.sendEmptyMessageDelayed(MSG_LIST_REFRESH_DONE_DELAY, 100);
	}

	
	private void reSetAdapterData(List<MyOrderListItemBean> tempList) {
		// The old list is emptied before the field moves to tempList, so any adapter still holding
		// it sees no items.
		myOrderListBeans.clear();
		myOrderListBeans = tempList;
		mMyOrderListAdapter = new MyOrderListAdapter(mContext, myOrderListBeans);
		myorderListView.setAdapter(mMyOrderListAdapter);
	}

	// 重新设置pulltoListView的每页大小和当前滚动数值
	private void reSetPageAndData() {
		// Example: a first page of 20 orders sets curRecomCount to 20 and curPageIndex to 2.
		curRecomCount = myOrderListBeans.size();
		curPageIndex++;
		//结束刷新
		pullDownView.onRefreshComplete();
	}

	@Override
	protected void setListener() {
		
		pullDownView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						detailContentNull.setText("");
						pullState = ON_REFRESHING;
						// Resetting the counters makes the next response fetch page 1, re-read
						// recordcount and replace the list.
						curPageIndex = 1;
						curRecomCount = -1;
						maxRecomCount = -1;
						requestKnowledgeCaseList();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						detailContentNull.setText("");
						// Pull-up keeps the counters, so the request asks for the next page.
						pullState = ON_MORE;
						requestKnowledgeCaseList();
					}
				});
		myorderTitleLayout.setBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		myorderListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			/*
			 * 滚动事件发生必执行的方法
			 * firstVisibileItem为第一个显示Item,以索引值起始0，注意 
			 * visibleItemCount为显示的Item总数
			 * totalItemCount为整个listview的元素个数
			 */
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The button bar hides when the last item is on screen; for example, first 0,
				// visible 10 and total 10 hides it.
				if((visibleItemCount + firstVisibleItem)==totalItemCount) {
					myorderButtonLayout.setVisibility(View.GONE);
				} else {
					myorderButtonLayout.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {}
	
	/**
	 * Static, with a weak reference, so queued messages do not keep the activity alive. If the
	 * activity is gone, all pending messages are dropped.
	 */
	private static class MainHandler extends Handler {
		private WeakReference<MyOrderListActivity> mWeakActivity;
		public MainHandler(MyOrderListActivity act) {
			mWeakActivity = new WeakReference<>(act);
		}
		@Override
		public void handleMessage(Message msg) {
			MyOrderListActivity act = mWeakActivity.get();
			if (act == null) {
				removeCallbacksAndMessages(null);
			} else {
				if (msg.what == MSG_START_LOADING_DELAY) {
					// Any running refresh is ended first, and setRefreshing then starts a new one.
					act.pullDownView.onRefreshComplete();
					act.pullDownView.setRefreshing();
				} else if (msg.what == MSG_LIST_REFRESH_DONE_DELAY) {
					act.forceSetListViewRefreshComplete();
				}
			}
		}
	}
}
