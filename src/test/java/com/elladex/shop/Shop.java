/*
 * Static helpers the shop tests share: moving the main looper's clock forward, waiting for a given
 * toast, reading a view's visibility, and sending a three-step finger drag to a pull-to-refresh
 * list. They all act on the main looper and the shadow toast list, so they are meant to be called
 * from the test thread between screen actions.
 */
package com.elladex.shop;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.elladex.AppRun;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** What the shop tests share. */
final class Shop {
	private Shop() {
	}

	/** Lets the main thread's clock run on by ms (delayed messages). */
	static void later(long ms) {
		// Runs every main-thread message due within the next ms milliseconds of the shadow clock.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Waits until the latest toast reads text. */
	static void toast(final String text) {
		// Only the latest toast is compared, so a toast with the same text shown earlier and
		// already replaced does not count.
		AppRun.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static boolean visible(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Scrolled to the end (up) or the top, a finger drag up (pull for more) or down (refresh) over a pull-to-refresh list. */
	static void pull(PullToRefreshListView v, boolean up) {
		ListView list = v.getRefreshableView();
		// For a pull up the selection is the last data row: with 13 items and 1 footer it is 11; a
		// pull down selects row 0.
		list.setSelection(up ? list.getCount() - 1 - list.getFooterViewsCount() : 0);
		// A measure and layout at the list's current size apply the new selection, so the pull
		// view sees the list at its end or at its top when the drag starts.
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		long t = SystemClock.uptimeMillis();
		// An upward drag runs from y 700 to 100 and a downward drag from 100 to 700, with one
		// small step first so the move counts as a drag.
		int[] ys = up ? new int[] { 700, 600, 100 } : new int[] { 100, 200, 700 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 3; i++) {
			// All three events share one down time, and each is 10 ms after the previous; x stays
			// at 100 throughout.
			MotionEvent e = MotionEvent.obtain(t, t + i * 10, actions[i], 100, ys[i], 0);
			v.onTouchEvent(e);
			e.recycle();
		}
		// Idling lets the refresh or next-page load that the release started begin running.
		AppRun.idle();
	}
}
