// Stand-in for the handmark pull-to-refresh library's PullToRefreshListView: a ListView with pull-down refresh and pull-up load-more rows.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Builds a ListView whose header and footer rows each hold a text indicator that starts hidden.
 * showIndicator picks the header for a pull from the top or the footer for a pull from the bottom,
 * sets its label from the state, makes its height the pull distance, and, while pulling up,
 * scrolls to the last row.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private TextView mHeader, mFooter;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The list gets the XML attributes (divider etc.) and, like the library's, a header row at
	 * position 0 and a footer row that hold the indicators.
	 */
	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView list = new ListView(context, attrs);
		list.setId(android.R.id.list);
		mHeader = new TextView(context);
		mFooter = new TextView(context);
		list.addHeaderView(wrap(mHeader), null, false);
		list.addFooterView(wrap(mFooter), null, false);
		list.setHeaderDividersEnabled(false);
		list.setFooterDividersEnabled(false);
		return list;
	}

	private static View wrap(TextView indicator) {
		indicator.setGravity(Gravity.CENTER);
		indicator.setVisibility(View.GONE);
		FrameLayout frame = new FrameLayout(indicator.getContext());
		frame.addView(indicator, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0));
		frame.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		return frame;
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView list = getRefreshableView();
		if (list.getChildCount() == 0) {
			return true;
		}
		return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView list = getRefreshableView();
		int count = list.getChildCount();
		if (count == 0) {
			return true;
		}
		return list.getLastVisiblePosition() >= list.getCount() - 1
				&& list.getChildAt(count - 1).getBottom() <= list.getHeight() - list.getPaddingBottom();
	}

	@Override
	protected void showIndicator(boolean start, int distance, int state) {
		TextView indicator = start ? mHeader : mFooter;
		if (state == STATE_REFRESHING) {
			indicator.setText(start ? "正在刷新..." : "正在加载...");
		} else if (state == STATE_RELEASE) {
			indicator.setText(start ? "松开刷新" : "松开加载更多");
		} else {
			indicator.setText(start ? "下拉刷新" : "上拉加载更多");
		}
		indicator.getLayoutParams().height = distance;
		indicator.setVisibility(distance > 0 ? View.VISIBLE : View.GONE);
		indicator.requestLayout();
		if (!start && distance > 0) {
			ListView list = getRefreshableView();
			list.setSelection(list.getCount() - 1);
		}
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}
}
