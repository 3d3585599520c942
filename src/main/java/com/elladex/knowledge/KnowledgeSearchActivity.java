/*
 * Shows a paged, pull-to-refresh list of decoration knowledge cases that match a keyword passed in
 * the Intent extra "kw". initView reads the keyword and setData sends the request for page 1.
 * Pulling down resets the paging counters and reloads from page 1, while pulling up asks for the
 * next page. Each request parses "data.total" and "data.list" from the JSON result. Depending on
 * pullState it replaces or appends to the shared knowledgeCaseBeans list, then advances
 * curPageIndex. A weakly held Handler runs delayed refresh-complete calls, and isSearchOrFavourite
 * is set true on each resume and cleared in onDestroy.
 */
package com.elladex.knowledge;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbelia.app.LanbeliaAppContext;
import com.lanbelia.utils.StringUtils;
import com.lanbelia.view.TitleLayout;
import com.elladex.R;
import com.elladex.activity.BaseActivity;
import com.elladex.adapter.KnowledgeCaseAdapter;
import com.elladex.db.bean.NewKnowledgeCaseBean;
import com.elladex.service.Service;
import com.elladex.service.remote.RSKnowledgeList;
import com.elladex.service.remote.jsonparse.ParseCaseJson;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 装修知识搜索Activity
 */
public class KnowledgeSearchActivity extends BaseActivity implements View.OnClickListener {
	protected static final String TAG = "KnowledgeSearchActivity";
	/**
	 * Number of items asked for per request; the server total is compared against the count loaded
	 * so far to stop paging.
	 */
	private static final int PAGE_SIZE = 8;
	private static final int MSG_START_LOADING_DELAY = 0;
	private static final int MSG_LIST_REFRESH_DONE_DELAY = 1;
	/**
	 * pullState values: ON_DIDLOAD is the first load, which builds a new adapter; ON_REFRESHING
	 * replaces the items and ON_MORE appends them.
	 */
	private static final int ON_REFRESHING = 1;
	private static final int ON_MORE = 2;
	private static final int ON_DIDLOAD = 0;

	private PullToRefreshListView pullDownView = null;
	private ListView knowledgeCaseListView;//装修知识案例普通的ListView
	private KnowledgeCaseAdapter knowledgeAdapter;
	private List<NewKnowledgeCaseBean> knowledgeCaseBeans = new LinkedList<NewKnowledgeCaseBean>();
	private TitleLayout knowledgeTitleLayout;
	private LinearLayout knowledgeButtonLayout;
	private LinearLayout knowledgeLayout;  //装修知识的LinearLayout
	private RelativeLayout knowledge_two_list;  //装修知识的RelativeLayout
	private RadioGroup knowledge_tab_group; //装修知识分组的单选按钮

	private boolean isFirst = true;

	private String kw = null;

	/**
	 * Holds the activity only weakly, so pending delayed messages do not keep a finished activity
	 * alive.
	 */
	private MainHandler mHandler = new MainHandler(this);
	private int pullState = ON_DIDLOAD;

	/**
	 * 1-based page sent with the next request; it is reset to 1 on pull-down and incremented after
	 * every successful page.
	 */
	protected int curPageIndex = 1;
	/**
	 * -1 means nothing has been counted since the last reset.
	 */
	private int curRecomCount = -1;	// 当前已加载的装修知识数量
	/**
	 * -1 means the total is not known yet; it is filled from the first response after a reset.
	 */
	private int maxRecomCount = -1;	// 所有装修知识的总数量

	/**
	 * The request in flight; each success or fault path sets it back to null.
	 */
	private RSKnowledgeList rs = null;

	@Override
	public void onResume() {
		super.onResume();
		LanbeliaAppContext.isSearchOrFavourite = true;

	}

	private static class MainHandler extends Handler {
		private WeakReference<KnowledgeSearchActivity> mWeakActivity;

		public MainHandler(KnowledgeSearchActivity act) {
			mWeakActivity = new WeakReference<KnowledgeSearchActivity>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			// The activity may already have been collected when a delayed message arrives; then
			// the message is dropped.
			final KnowledgeSearchActivity act = mWeakActivity.get();
			if (act == null) {
				return;
			}
			if (msg.what == MSG_START_LOADING_DELAY) {
				act.setRefreshStatu();
			} else if (msg.what == MSG_LIST_REFRESH_DONE_DELAY) {
				act.forceSetListViewRefreshComplete();
			}
		}
	}

	@Override
	protected View onAddConentView() {
		// 不给base_frame_layout加背景
		setNeedSetBaseFrameLayoutBackgroundDrawable(false);
		return inflateView(R.layout.ac_decoration_knowledge_list);
	}

	@Override
	protected void initView() {
		pullDownView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		knowledgeCaseListView = pullDownView.getRefreshableView();
		knowledgeTitleLayout = (TitleLayout) findViewById(R.id.llTitle);
		knowledgeButtonLayout  =(LinearLayout) findViewById(R.id.knowledge_button_layout);
		knowledgeLayout  =(LinearLayout) findViewById(R.id.knowledge_case_layout);
		knowledge_two_list = (RelativeLayout) findViewById(R.id.knowledge_two_list);
		knowledge_tab_group  =(RadioGroup) findViewById(R.id.knowledge_tab_group);
		// These are hidden first; setData makes knowledgeLayout visible again, while the tab group
		// and the second list stay hidden.
		knowledge_tab_group.setVisibility(View.GONE);
		knowledge_two_list.setVisibility(View.GONE);
		knowledgeLayout.setVisibility(View.GONE);

		// May be null; each request path checks it with StringUtils.isEmpty, so no search is made
		// without a keyword.
		kw = getIntent().getStringExtra("kw");

		setData();
	}

	private void setData() {
		knowledgeTitleLayout.setFuncShow(false, false);
		knowledgeTitleLayout.setTitleName("装修知识");
		knowledgeLayout.setVisibility(View.VISIBLE);
		pullDownView.setVisibility(View.VISIBLE);
		knowledgeCaseListView.setVisibility(View.VISIBLE);
		showView(2);
		if(!StringUtils.isEmpty(kw)){
		requestKnowledgeSearch(kw);
		}


	}
	@Override
	protected void initData() {

	}

	/**
	 * Ends any running refresh before starting the refresh indicator again, so the list shows a
	 * fresh loading state.
	 */
	private void setRefreshStatu() {
		pullDownView.onRefreshComplete();
		pullDownView.setRefreshing();
	}

	private void forceSetListViewRefreshComplete() {
		pullDownView.forceRefreshComplete();
	}


	private void requestKnowledgeSearch(String kw) {
		// Paging stops once the total is known and reached. With a total of 20, pages of 8, 8 and
		// 4 give 20 items, so a fourth pull-up only shows the toast.
		if (maxRecomCount > 0 && curRecomCount >= maxRecomCount) {
			pullDownView.onRefreshComplete();
			showToast("数据已经全部加载完毕");
			// The immediate onRefreshComplete is followed 100 ms later by forceRefreshComplete
			// through the handler.
			forceSetListViewRefreshCompleteDelay();
		} else {
			rs = new RSKnowledgeList(-1, kw, curPageIndex, PAGE_SIZE);
			rs.builder().setNeedReturnEntireResult(true);
			rs.setOnSuccessHandler(new Service.OnSuccessHandler() {

				@Override
				public void onSuccess(Object result) {
					System.out.print("\n onSuccess:" + result);
					if (result == null) {
						rs = null;
						showView(1);
					} else {
						List<NewKnowledgeCaseBean> tempList = new LinkedList<NewKnowledgeCaseBean>();
						try {
							JSONObject obj = null;
							List<NewKnowledgeCaseBean> list;
							obj = new JSONObject(result.toString());
							// The total is read only on the first page after a reset. A total of
							// -1 becomes 0, and because the guard above needs maxRecomCount > 0,
							// paging then never stops on the count.
							if (maxRecomCount == -1) {
								maxRecomCount = obj.getJSONObject("data").getInt("total");
								if (maxRecomCount == -1) {
									maxRecomCount = 0;
								}
							}
							// A missing "data" or "list" key raises JSONException, which the catch
							// below turns into the error view without changing the list.
							JSONArray jsonArray = (JSONArray) obj.getJSONObject("data").get("list");
							list = ParseCaseJson.parseKnowledgeListJson(jsonArray);
							tempList = list;

						} catch (JSONException e1) {
							rs = null;
							Log.e(TAG, "JSONParseError", e1);
							showView(1);
							return;
						}

						switch (pullState) {
							case ON_DIDLOAD:
								reSetAdapterData(tempList);
								reSetPageAndData();
								break;
							case ON_REFRESHING:
								// The existing list object is reused because the adapter holds
								// that same list; clearing and refilling it followed by
								// notifyDataSetChanged updates the rows in place.
								if (knowledgeCaseBeans != null && knowledgeAdapter != null) {
									knowledgeCaseBeans.clear();
									knowledgeCaseBeans.addAll(tempList);
								} else {
									reSetAdapterData(tempList);
								}
								knowledgeAdapter.notifyDataSetChanged();
								reSetPageAndData();
								break;
							case ON_MORE:
								if (knowledgeCaseBeans != null && knowledgeAdapter != null) {
									// Appends the new page after the rows already loaded.
									knowledgeCaseBeans.addAll(tempList);
								} else {
									reSetAdapterData(tempList);
								}
								knowledgeAdapter.notifyDataSetChanged();
								reSetPageAndData();
								break;
							default:
								break;
						}
						rs = null;
					}
				}
			});
			rs.setOnFaultHandler(new Service.OnFaultHandler() {
				@Override
				public void onFault(Exception ex) {
					// Stops the pull indicator first. The error view is used only when there is
					// nothing to show; with rows on screen just a toast appears.
					pullDownView.onRefreshComplete();
					if (knowledgeCaseBeans.size() == 0) {
						showView(3);
					}
					if (knowledgeAdapter == null) {
						showView(3);
					} else {
						showToast("网络错误");
					}
					rs = null;
					ex.printStackTrace();
				}
			});
			rs.asyncExecute(this);
		}
	}

	private void forceSetListViewRefreshCompleteDelay() {
		mHandler.sendEmptyMessageDelayed(MSG_LIST_REFRESH_DONE_DELAY, 100);
	}

	private void reSetAdapterData(List<NewKnowledgeCaseBean> tempList) {
		// The parsed list becomes the shared list held by both the field and the new adapter, so
		// later refresh and append steps change what the adapter displays.
		knowledgeCaseBeans = tempList;
		knowledgeAdapter = new KnowledgeCaseAdapter(mContext, knowledgeCaseBeans);
		knowledgeCaseListView.setAdapter(knowledgeAdapter);
		showView(4);
	}

	private void reSetPageAndData() {
		// Counts all rows held. For example, after the second page of 8 the count is 16 and the
		// next request asks for page 3.
		curRecomCount = knowledgeCaseBeans.size();
		curPageIndex++;
		pullDownView.onRefreshComplete();
	}



	@Override
	protected void reLoad() {
		super.reLoad();
		// A reload repeats the search with the current page and pull state.
		if (!StringUtils.isEmpty(kw)) {
			requestKnowledgeSearch(kw);
		}
	}

	@Override
	protected void setListener() {
		pullDownView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Clearing both counters to -1 disables the end-of-data guard and makes the next
				// response supply a fresh total.
				pullState = ON_REFRESHING;
				curPageIndex = 1;
				curRecomCount = -1;
				maxRecomCount = -1;
				mNoData.setText("");
				if (!StringUtils.isEmpty(kw)) {
                    requestKnowledgeSearch(kw);
                }
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Keeps the counters, so the request asks for curPageIndex, the page after the
				// last one loaded.
				pullState = ON_MORE;
				mNoData.setText("");
				if (!StringUtils.isEmpty(kw)) {
                    requestKnowledgeSearch(kw);
                }
			}
		});

		knowledgeTitleLayout.setBackListener(this);

		knowledgeCaseListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The bottom is reached when the visible rows end at the last item. For example,
				// first 5 + visible 3 = total 8, so the button layout is hidden; when more rows
				// follow, it shows.
				if ((visibleItemCount + firstVisibleItem) == totalItemCount) {
					knowledgeButtonLayout.setVisibility(View.GONE);
				} else {
					knowledgeButtonLayout.setVisibility(View.VISIBLE);
				}

			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LanbeliaAppContext.isSearchOrFavourite = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imavBack:
				finish();
				break;
			default:
				break;
		}
	}

}
