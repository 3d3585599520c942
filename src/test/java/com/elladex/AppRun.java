package com.elladex;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Drives the app as a user would: from the launcher, through clicks, to the screens they open. */
public final class AppRun {
	private AppRun() {
	}

	/** Starts the stand-in server and launches the app from the launcher; returns the first screen it opens. */
	public static Activity launch() {
		// Started first, ahead of the launcher activity and anything it sends.
		StubServer.start();
		// a new test, a new database: drop the helper the last test's screens left open
		OpenHelperManager.setHelper(null);
		// Registers MediaScan under the media store's authority, so content-resolver calls to
		// MediaStore reach it.
		Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
		// The package manager resolves the manifest's launcher intent with an explicit component,
		// which start() reads.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity logo = start(intent);
		// Advances the main looper's clock by 2 s and runs work posted with delays up to then, so
		// the first screen has started its successor before next() looks; next() fails otherwise.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return next(logo);
	}

	/** First launch: launcher, then the guide's three pages, to the home screen. */
	public static Activity home() {
		Activity tip = launch();
		// All three page buttons are on the guide activity; next() then takes what it recorded as
		// started.
		click(tip, R.id.page_btn_1);
		click(tip, R.id.page_btn_2);
		click(tip, R.id.page_btn_3);
		return next(tip);
	}

	/** Creates, starts and resumes the activity an intent names. */
	public static Activity start(Intent intent) {
		try {
			// asSubclass throws ClassCastException for a component that is not an Activity; a
			// class that does not load becomes the AssertionError below.
			Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// setup() runs create, start, post-create and resume and makes the activity visible,
			// so its window is attached before views are touched or drawn.
			Activity a = Robolectric.buildActivity(c, intent).setup().get();
			idle();
			shot(a.findViewById(android.R.id.content));
			return a;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The activity that `from` started last, started in its turn. */
	public static Activity next(Activity from) {
		// Consumes the intent from the shadow's record, so a second call for the same start gets
		// null and fails.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
		return start(intent);
	}

	/** Checks that `from` started an activity of class c, and starts it. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> c) {
		Activity a = next(from);
		// Compares exact classes, so a subclass of c fails.
		assertEquals(c, a.getClass());
		return (T) a;
	}

	/**
	 * performClick calls the listener directly, whether or not the view is shown; tap() is the
	 * variant that goes through the window.
	 */
	public static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull("no view " + a.getResources().getResourceEntryName(id), v);
		v.performClick();
		idle();
		shot(v);
	}

	/** Touches the centre of v through its window, as a finger does; fails unless v shows there (robolectric.properties sets a 480×800 screen). */
	public static void tap(View v) {
		// Idles first so pending layout has run and the view's position is current.
		idle();
		android.graphics.Rect r = new android.graphics.Rect();
		View root = v.getRootView();
		// getGlobalVisibleRect puts the visible part in window coordinates and is false when
		// nothing shows. The intersect clips r to the root, so a view partly off screen still gets
		// a centre on screen.
		assertTrue("not shown in its window: " + v, v.isShown() && v.getGlobalVisibleRect(r)
				&& r.intersect(0, 0, root.getWidth(), root.getHeight()) && r.width() > 0 && r.height() > 0);
		long t = android.os.SystemClock.uptimeMillis();
		// Both events carry downTime t and enter at the root, so parents may intercept and
		// hit-testing finds the view as it would for a finger; UP follows 50 ms later.
		root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0));
		root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY(), 0));
		idle();
		shot(root);
	}

	/**
	 * Counts saved screens so each PNG gets a rising three-digit prefix and files sort in capture
	 * order.
	 */
	private static int shots;

	/** With -Dscreens=DIR (and -Drobolectric.graphicsMode=NATIVE to draw) saves the window v shows in as DIR/NNN-Screen.png. */
	private static void shot(View v) {
		View root = v.getRootView();
		// Nothing is saved without the property, or while the window has no width yet;
		// createBitmap would throw on a zero size.
		if (System.getProperty("screens") == null || root.getWidth() == 0) {
			return;
		}
		android.content.Context c = v.getContext();
		// Unwraps wrapper contexts, such as a theme wrapper around an activity, to name the file
		// after the activity; a context with none underneath gives "window".
		while (!(c instanceof Activity) && c instanceof android.content.ContextWrapper) {
			c = ((android.content.ContextWrapper) c).getBaseContext();
		}
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(b));
		// Example: the seventh screen saved on an activity class named X becomes DIR/007-X.png.
		File f = new File(System.getProperty("screens"), String.format("%03d-%s.png", ++shots, c instanceof Activity ? c.getClass().getSimpleName() : "window"));
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	/** Rows of a list without its header and footer views (a pull-to-refresh list's own). */
	public static int rows(android.widget.ListView list) {
		// With header or footer views, the adapter the list returns counts them too. So 12 items
		// with one header and one footer give 10 rows; no adapter gives 0.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The row a list laid out for an adapter position, scrolled into view as a finger would; fails unless it shows in the window. */
	public static View row(android.widget.AbsListView list, int position) {
		idle();
		// Moves half a list height per step toward the position until it lies between the first
		// and last visible ones, for at most 50 steps. A positive amount shows later rows, and
		// Math.max keeps a zero-height list moving.
		for (int i = 0; i < 50 && (list.getLastVisiblePosition() < position || list.getFirstVisiblePosition() > position); i++) {
			list.scrollListBy((list.getFirstVisiblePosition() > position ? -1 : 1) * Math.max(list.getHeight() / 2, 1));
			idle();
		}
		// Children count from the first visible position: position 7 with 5 first visible is child
		// 2; a position still off screen gives null and fails.
		View v = list.getChildAt(position - list.getFirstVisiblePosition());
		assertNotNull("row " + position + " not laid out", v);
		return v;
	}

	/**
	 * Sets the text directly, with no focus or key events.
	 */
	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Pauses and resumes an activity (and its fragments), as when a screen it opened closes. */
	public static void resume(Activity a) {
		org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().callActivityOnPause(a);
		org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().callActivityOnResume(a);
		idle();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Waits for a row the stand-in server stored in table, and returns the newest. */
	public static Map<String, String> sent(String table) {
		// The list is fetched once and its size polled, so new records show only if it is a list
		// the server keeps adding to; the last element is taken as newest.
		List<Map<String, String>> rows = StubServer.start().records(table);
		waitFor(() -> rows.size() > 0);
		return rows.get(rows.size() - 1);
	}

	/** Runs what the main thread has posted. */
	public static void idle() {
		// Runs only what is due at the looper's current clock; work posted with a delay needs
		// idleFor, as launch() uses.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main thread's work until cond holds (requests run on background threads), at most 10 s. */
	public static void waitFor(Callable<Boolean> cond) {
		// The deadline is wall-clock because background threads do the work. Each pass sleeps 10
		// ms to let them run, then idles to deliver what they posted.
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!cond.call()) {
				if (System.currentTimeMillis() > end) {
					fail("timed out");
				}
				Thread.sleep(10);
				idle();
			}
		} catch (Exception e) {
			// fail()'s AssertionError is an Error, not an Exception, so it passes through
			// unwrapped; exceptions from cond or sleep are wrapped.
			throw new AssertionError(e);
		}
	}

	/**
	 * Lets the requests in flight and those queued finish and runs their answers, so none reaches the next test.
	 * AsyncTask.execute queues each task behind the one before, and one handed on to a pool thread counts as
	 * running only once that thread takes it up; an answer run here may queue another. So the pool and the main
	 * thread must be found idle three times running, 10 ms apart.
	 */
	public static void settle() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// A one-element array because the lambda may only capture effectively final locals; it
		// holds how many checks in a row found all idle.
		int[] quiet = { 0 };
		// Each check sets the count to one more when the pool has no active thread, an empty queue
		// and an idle main looper, else to 0, and ends at 3. For example, idle, idle, busy, idle,
		// idle, idle counts 1, 2, 0, 1, 2, 3.
		waitFor(() -> (quiet[0] = pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
				&& shadowOf(Looper.getMainLooper()).isIdle() ? quiet[0] + 1 : 0) == 3);
	}

	/** Waits for a toast and returns its text. */
	public static String toast() {
		// A toast already recorded ends the wait at once, so a caller expecting a new one resets
		// ShadowToast first.
		waitFor(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Scrolls a pull-to-refresh list to its end and drags it up there, as a finger does (a pull-up refresh). */
	public static void pullUp(com.handmark.pulltorefresh.library.PullToRefreshListView p) {
		// Fifty scrolls of the widget's height carry the inner list to its end.
		for (int i = 0; i < 50; i++) {
			p.getRefreshableView().scrollListBy(p.getHeight());
		}
		long t = android.os.SystemClock.uptimeMillis();
		// Eleven events 10 ms apart: DOWN at i = 0, MOVE for 1 to 9 and UP at 10, all at x = 10. y
		// starts one pixel above the bottom and rises 80 px a step, so on an 800 px widget it goes
		// from 799 to -1.
		for (int i = 0; i <= 10; i++) {
			int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == 10 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
			// Sent to the pull-to-refresh widget, not its inner list, so the widget's own touch
			// handling sees the drag.
			p.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, action, 10, p.getHeight() - 1 - i * 80, 0));
		}
		idle();
	}

	/** Answers the camera request `a` sent last as a camera app does: a JPEG written to its EXTRA_OUTPUT. */
	public static File camera(Activity a) {
		// Consumes the request last started for a result; it must be an image capture.
		ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, req.intent.getAction());
		// Uses the path of the EXTRA_OUTPUT Uri, which holds only for a file Uri, and writes the
		// image there before the result arrives.
		File f = image(new File(((Uri) req.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		// Delivers RESULT_OK for the request code that intent was started with; the data intent is
		// empty, since the image lies at EXTRA_OUTPUT.
		shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, new Intent());
		idle();
		return f;
	}

	/** Answers the gallery request `a` sent last with a JPEG made here. */
	public static File gallery(Activity a) {
		ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, req.intent.getAction());
		// A new name per call from nanoTime, so earlier picks are not overwritten.
		File f = image(new File(a.getCacheDir(), "gallery-" + System.nanoTime() + ".jpg"));
		shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		idle();
		return f;
	}

	/** Writes a small JPEG to f. */
	public static File image(File f) {
		try {
			Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
			b.eraseColor(0xff336699);
			f.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(f);
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return f;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The system's media store as far as the framework asks it: a file Uri sent to the camera stays a file Uri. */
	public static class MediaScan extends ContentProvider {
		/**
		 * Whatever the method, answers with a file Uri for the path in arg, under EXTRA_STREAM; a
		 * null arg makes new File throw NullPointerException.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * The remaining operations find, store and change nothing: queries return null, and
		 * deletes and updates count 0 rows.
		 */
		@Override
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues v) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}
}
