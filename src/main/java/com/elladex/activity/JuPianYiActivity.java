/*
 * Shows a pull-to-refresh list of JuPianYi items loaded page by page from a remote service, and
 * opens a detail screen for a tapped row. When the screen resumes with an empty list, a delayed
 * message to MainHandler puts the list into its refreshing state. A pull down resets the model
 * with setRefresh and a pull up only asks for the next page. Both go through requestJuPianYiList,
 * which keeps the running request in rs until its success or fault callback clears it. Parsed rows
 * go into the JuPianYiRecomList model, whose adapter backs the ListView, and txtCaution shows
 * network or no-data notices.
 */
package com.elladex.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbelia.view.TitleLayout;
import com.elladex.R;
import com.elladex.db.bean.JuPianYiRecomBean;
import com.elladex.model.JuPianYiRecomList;
import com.elladex.model.ModesAdapter;
import com.elladex.service.Service;
import com.elladex.service.exception.ADNetworkNotAvailableException;
import com.elladex.service.remote.RSJuPianYiList;

import java.lang.ref.WeakReference;

import org.json.JSONException;

/**
 * 
 * @Description 巨便宜的列表界面
 *
 */

public class JuPianYiActivity extends BaseActivity {

	protected static final String TAG = "JuPianYiActivity";

	private TitleLayout titleLayout = null;
	private PullToRefreshListView pullDownView = null;
	private ListView listView = null;
	private JuPianYiRecomList modes = null;
	private ModesAdapter adapter = null;
	private TextView txtCaution = null;
	/**
	 * The handler holds the activity only weakly, so a delayed message that arrives after the
	 * activity has been collected is dropped.
	 */
	private MainHandler mHandler = new MainHandler(this);
	/**
	 * While this is non-null a load is running, and requestJuPianYiList ignores every further pull
	 * until a callback sets it back to null.
	 */
	private RSJuPianYiList rs = null;
	/**
	 * Posted from onResume only when the model is empty; its handler starts the refreshing state
	 * of the list.
	 */
	private static final int MSG_AUTO_REFRESH_DELAY = 1;

	/**
	 * Posted when no more pages exist, so the pull gesture finishes 100 ms later rather than
	 * inside the listener call.
	 */
	private static final int MSG_LIST_REFRESH_DONE_DELAY = 2;

	@Override
	protected View onAddConentView() {
		setNeedSetBaseFrameLayoutBackgroundDrawable(false);
		return inflateView(R.layout.ac_jupianyi_list);
	}

	@Override
	protected void initView() {
		initTitleLayout();
		initListView();
		initCaution();
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setListener() {
		setTitleLiteners();
		setPullDownViewListeners();
	}

	@Override
	public void onClick(View v) {
	}

	private void initListView() {
		pullDownView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		// YScrollDetector returns false from onScroll, so this detector never reports a scroll as
		// handled.
		pullDownView.setOnInterceptGestureDetector(new GestureDetector(this,
				new YScrollDetector()));
		listView = pullDownView.getRefreshableView();
		modes = new JuPianYiRecomList(this);
		adapter = modes.getModesAdapter();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			          @Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					// For example, row position 2 maps to model index 0. The id of that bean is
					// the only extra handed to the detail screen.
					if (arg2 > 0) {
						// 跳过列表头部所占的位置
						int pos = arg2 - 2;
						Log.e(TAG, "arg2 = " + arg2);
						Intent intent = new Intent(mContext,
								JuPianYiDetailActivity.class);
						// 提供详情数据
						intent.putExtra("id", ((JuPianYiRecomBean) modes.get(pos)).getId());
						startActivity(intent);
					}
				}
			});
		listView.setAdapter(adapter);
	}

	private void initCaution() {
		txtCaution = (TextView) findViewById(R.id.txtCaution);
	}

	private void initTitleLayout() {
		titleLayout = (TitleLayout) findViewById(R.id.llTitle);
		titleLayout.setBackBtnShow(true);
		titleLayout.setTitleName("巨便宜");
		// The "首页" button appears only when the screen was not started from the home page;
		// setTitleLiteners reads the same extra to attach its listener.
		if (!fromHomePage()) {
			titleLayout.setFunc1TextOrResId("首页", 0);
		}
	}

	private boolean fromHomePage() {
		return getIntent().getBooleanExtra("fromHomePage", false);
	}

	private void setTitleLiteners() {
		setTitleBackButtonListener();
		if (!fromHomePage()) {
			setTitleFun1Layout();
		}
	}

	private void setTitleBackButtonListener() {
		titleLayout.setBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				JuPianYiActivity.this.onBackPressed();
			}
		});
	}

	private void setTitleFun1Layout() {
		titleLayout.setFunc1Listener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				backToHomeActivity();
			}

			private void backToHomeActivity() {
				Intent intent = new Intent(JuPianYiActivity.this.mContext,
						HomeActivity.class);
				// With CLEAR_TOP, an existing HomeActivity in the task is brought forward and the
				// activities above it, this one included, are finished.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				JuPianYiActivity.this.startActivity(intent);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		onResumeThis();
	}

	@Override
	public void onPause() {
		super.onPause();
		onPauseThis();
	}

	private void onResumeThis() {
		modes.onResume();
		// The model is resumed before the empty check, so the check sees its current size.
		autoRefrshListDelay();
	}

	private void onPauseThis() {
		modes.onPause();
	}

	private void autoRefrshListDelay() {
		// A list that already has rows keeps them on resume; only an empty list starts a refresh.
		if (modes.size() == 0) {
			mHandler.sendEmptyMessageDelayed(MSG_AUTO_REFRESH_DELAY, 100);
		}
	}

	private void setListViewRefresh() {
		pullDownView.setRefreshing();
	}

	private void setListViewRefreshComplete() {
		pullDownView.forceRefreshComplete();
	}

	private void setListViewRefreshCompleteDelay() {
		mHandler.sendEmptyMessageDelayed(MSG_LIST_REFRESH_DONE_DELAY, 100);
	}

	private void manualRefreshList() {
		// The model is marked for refresh before the request, while a pull up skips this and
		// continues from getNextPage.
		modes.setRefresh();
		requestJuPianYiList();
	}

	private void manualAddMoreList() {
		requestJuPianYiList();
	}

	private void setPullDownViewListeners() {
		pullDownView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						manualRefreshList();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						manualAddMoreList();
					}
				});
	}

	private void requestJuPianYiList() {
		if (rs == null) {
			// Any earlier caution text is cleared before each attempt, including the attempt that
			// ends with "all loaded".
			decaution();
			if (modes.isMax()) {
				showToast("数据已经全部加载完毕");
				setListViewRefreshCompleteDelay();
			} else {
				Log.i(TAG, "rs now ");
				rs = new RSJuPianYiList(modes.getNextPage(),
						RSJuPianYiList.JuPianYiType.NONE);
				rs.setOnSuccessHandler(new Service.OnSuccessHandler() {
					@Override
					public void onSuccess(Object result) {
						String json = result.toString();
						try {
							// If add reports nothing added and the list already has rows, the
							// no-data caution is shown; an empty list gets no caution in this
							// case.
							if (modes.add(json)) {
								adapter.notifyDataSetChanged();
							} else {
								if (modes.size() > 0) {
									cautionNoData();
								}
							}
						} catch (JSONException e) {
							// A JSON parse error is reported with the network caution. The
							// refresh-complete call below then runs a second time.
							setListViewRefreshComplete();
							cautionNoNet();
							Log.i(TAG, "parse json error ", e);
						}
						setListViewRefreshComplete();
						// Clearing rs releases the one-request guard. Both the success and the
						// fault callback must do this, or every later pull would be ignored.
						rs = null;
					}
				});
				rs.setOnFaultHandler(new Service.OnFaultHandler() {
					@Override
					public void onFault(final Exception ex) {
						Log.i(TAG, "parse json error ", ex);
						// A no-network fault on an empty list shows the caution text; with rows
						// present it shows a toast instead. Every fault also ends in the toast and
						// completes the refresh.
						if (ex instanceof ADNetworkNotAvailableException) {
							if (modes.size() > 0) {
								showToast(getString(R.string.caution_net_error));
							} else {
								cautionNoNet();
							}
						}
						showToast(getString(R.string.caution_net_error));
						setListViewRefreshComplete();
						rs = null;
					}
				});
				rs.asyncExecute(JuPianYiActivity.this);
			}
		}
	}

	protected void cautionNoNet() {
		caution(getString(R.string.caution_net_error));
	}

	protected void cautionNoData() {
		caution(getString(R.string.caution_no_data));
	}

	protected void caution(String msg) {
		txtCaution.setText(msg);
	}

	protected void decaution() {
		txtCaution.setText("");
	}

	private static class MainHandler extends Handler {

		private WeakReference<JuPianYiActivity> mActivity;

		public MainHandler(JuPianYiActivity act) {
			mActivity = new WeakReference<JuPianYiActivity>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			// A null result means the activity is gone, so the message is ignored.
			JuPianYiActivity act = mActivity.get();
			if (act == null) {
				return;
			}
			if (msg.what == MSG_AUTO_REFRESH_DELAY) {
				act.setListViewRefresh();
			} else if (msg.what == MSG_LIST_REFRESH_DONE_DELAY) {
				act.setListViewRefreshComplete();
			}
		}

	}

	class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			return super.onDown(e);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

	}

}
