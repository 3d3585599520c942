/*
 * Drives the app's start-up under Robolectric against a StubServer that the class starts once,
 * before the application boots. Launching shows either the guide or the home screen. The server's
 * update answer raises a system-alert dialog whose positive button opens the download page. A
 * simulated GPS fix sends one device report. AppContext's static coordinate strings are shared
 * with the app, so they are cleared around every test. The boolean APP_CAI_JI_MACHINE_KEY_NEED in
 * the KOUDAILEJU_SHARE preferences tells whether a report is still owed, and helpers read it,
 * filter the server's jiaju_tj_machine records by longitude and feed fixes through the shadow
 * LocationManager.
 */
package com.elladex.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.WindowManager;

import com.elladex.AppRun;
import com.elladex.R;
import com.elladex.activity.HomeActivity;
import com.elladex.activity.TipActivity;
import com.elladex.app.AppContext;
import com.elladex.db.DatabaseOpenHelper;
import com.elladex.db.bean.ProvinceCityBean;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.table.TableUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: launcher, guide, home; the version check, the location fix and the device report. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@BeforeClass
	public static void server() {
		// before the application starts, so that its version check and report reach the stand-in
		StubServer.start().reset();
	}

	/**
	 * This runs both before and after each test. The coordinate strings are static, so a fix from
	 * one test would otherwise still be set in the next, and the coordXString assertions would
	 * pass or fail depending on test order.
	 */
	@Before
	@After
	public void noFix() {
		AppContext.coordXString = AppContext.coordYString = null;
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * The default is true when the key was never written, so a fresh install counts as owing a
	 * report.
	 */
	static boolean reportPending() {
		return app().getSharedPreferences("KOUDAILEJU_SHARE", Context.MODE_PRIVATE).getBoolean("APP_CAI_JI_MACHINE_KEY_NEED", true);
	}

	/** The device reports the stand-in has had with this longitude. */
	static List<Map<String, String>> reports(String coordx) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		// Holds the server's monitor while iterating, so the scan is serialised with any code that
		// locks the same object while it touches the records.
		synchronized (StubServer.start()) {
			for (Map<String, String> r : StubServer.start().records("jiaju_tj_machine")) {
				// Matches the longitude string exactly: a fix of 116.25 must come back as
				// "116.25". Reports that other tests sent with other longitudes are left out.
				if (coordx.equals(r.get("coordx"))) {
					out.add(r);
				}
			}
		}
		return out;
	}

	static void fix(double longitude, double latitude) {
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLongitude(longitude);
		l.setLatitude(latitude);
		// simulateLocation hands the fix to the listeners registered with the shadow manager.
		// AppRun.idle() follows so that work those listeners queue has run before the caller
		// asserts.
		shadowOf(lm).simulateLocation(l);
		AppRun.idle();
	}

	@Test
	public void firstLaunchShowsTheGuideThenHomeLaterLaunchesGoHome() throws Exception {
		Activity tip = AppRun.launch();
		assertEquals(TipActivity.class, tip.getClass());
		AppRun.click(tip, R.id.page_btn_1);
		AppRun.click(tip, R.id.page_btn_2);
		// The province/city table is emptied just before the last guide page. The count check
		// below then proves that tapping page_btn_3 fills it, and no earlier step does.
		DatabaseOpenHelper db = OpenHelperManager.getHelper(app(), DatabaseOpenHelper.class);
		TableUtils.clearTable(db.getConnectionSource(), ProvinceCityBean.class);
		AppRun.click(tip, R.id.page_btn_3);
		assertTrue(db.getDao(ProvinceCityBean.class).countOf() > 0);
		AppRun.next(tip, HomeActivity.class);
		// A second launch skips the guide and lands on HomeActivity.
		assertEquals(HomeActivity.class, AppRun.launch().getClass());
		// after an upgrade the guide shows again
		app().getSharedPreferences("legaldaily.shareInfo", Context.MODE_PRIVATE).edit().putString("is_need_guide", "0.9").commit();
		assertEquals(TipActivity.class, AppRun.launch().getClass());
	}

	@Test
	public void anUpdateAnswerShowsTheDialogThatOpensTheDownload() {
		// There is no launch here: the update check started with the application under server(),
		// so the test only waits for its dialog.
		AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("2.2版本更新日志", shadowOf(d).getTitle().toString());
		// TYPE_SYSTEM_ALERT lets the dialog show above other windows without depending on an
		// activity's window.
		assertEquals(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, d.getWindow().getAttributes().type);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.idle();
		Intent i = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertTrue(i.getDataString().endsWith("/page/download-2.2"));
		// FLAG_ACTIVITY_NEW_TASK is needed because the view intent is started from the application
		// context and not from an activity.
		assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void theFirstFixIsReportedOnceAndClearsThePendingReport() {
		AppRun.launch();
		// The flag is true right after launch, before any fix has arrived.
		assertTrue(reportPending());
		fix(116.25, 39.5);
		// the report is sent, and its answer handled
		AppRun.waitFor(() -> reports("116.25").size() == 1);
		AppRun.settle();
		assertFalse(reportPending());
		Map<String, String> r = reports("116.25").get(0);
		assertEquals("39.5", r.get("coordy"));
		assertEquals("official", r.get("source"));
		assertEquals("116.25", AppContext.coordXString);
		// one fix only: the listener is gone
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		assertEquals(0, shadowOf(lm).getLocationUpdateListeners().size());
		// every launch arms the report again
		AppRun.launch();
		assertTrue(reportPending());
	}

	@Test
	public void aFailedReportStaysPending() {
		AppRun.launch();
		// Settles the launch first, so the launch's own preference writes happen before the
		// listener is registered and are not recorded in flags.
		AppRun.settle();
		// the stored flag, each time it changes
		List<Boolean> flags = new ArrayList<Boolean>();
		SharedPreferences prefs = app().getSharedPreferences("KOUDAILEJU_SHARE", Context.MODE_PRIVATE);
		SharedPreferences.OnSharedPreferenceChangeListener changed = (p, key) -> {
			if ("APP_CAI_JI_MACHINE_KEY_NEED".equals(key)) {
				flags.add(p.getBoolean(key, true));
			}
		};
		prefs.registerOnSharedPreferenceChangeListener(changed);
		// With no active network the report never reaches the server, which is why no record for
		// 121.75 is found below.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		fix(121.75, 31.25);
		// The coordinate is stored from the fix even though the report that follows fails.
		assertEquals("121.75", AppContext.coordXString);
		AppRun.settle();
		// the fix clears the flag as it sends the report; the report fails, which sets it again
		assertEquals(Arrays.asList(false, true), flags);
		assertTrue(reportPending());
		assertEquals(0, reports("121.75").size());
		prefs.unregisterOnSharedPreferenceChangeListener(changed);
	}
}
