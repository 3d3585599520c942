package com.elladex.cases;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elladex.AppRun;
import com.elladex.R;
import com.elladex.activity.BudgetCaseListActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J19 and J20: the renovation diaries, from Home's diary button. */
@RunWith(RobolectricTestRunner.class)
public class DiaryTest {

	static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
	}

	static int rows(Activity a) {
		ListView l = list(a);
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	static String row(Activity a, int i) {
		ListView l = list(a);
		View v = l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l);
		return ((TextView) v.findViewById(R.id.budget_case_name)).getText().toString();
	}

	/** Drags the pull-to-refresh view up from its end by half its height, as a finger does. */
	static void pullUp(Activity a) {
		PullToRefreshListView p = (PullToRefreshListView) a.findViewById(R.id.pullToRefreshListView);
		ListView l = p.getRefreshableView();
		for (int i = 0; i < 20; i++) {
			l.scrollListBy(l.getHeight());
		}
		System.err.println("DBG children=" + l.getChildCount() + " h=" + l.getHeight() + " last=" + l.getLastVisiblePosition() + " count=" + l.getCount() + " bottom=" + l.getChildAt(l.getChildCount()-1).getBottom());
		long t = SystemClock.uptimeMillis();
		float x = 10, y = p.getHeight() - 1;
		for (int i = 0; i <= 10; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			p.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, x, y - i * 80, 0));
		}
		AppRun.idle();
		System.err.println("DBG after " + rows(a));
	}

	@Test
	public void browseTabsRangesAndPages() {
		Activity home = AppRun.home();
		AppRun.click(home, R.id.btn_diary);
		Activity a = AppRun.next(home, BudgetCaseListActivity.class);
		AppRun.waitFor(() -> rows(a) == 5);
		assertEquals("孙丽", row(a, 0)); // newest first
		pullUp(a);
		AppRun.waitFor(() -> rows(a) == 10);
		pullUp(a);
		AppRun.waitFor(() -> rows(a) == 12);
		ShadowToast.reset();
		pullUp(a);
		assertEquals("数据已经全部加载完毕", AppRun.toast());
	}
}
