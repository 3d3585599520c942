/*
 * Robolectric tests of HomeActivity that drive it through AppRun and check what each action
 * starts, with StubServer answering the app's requests. Most checks click something and then read
 * the next started activity from the shadow, which removes that intent from the queue, so every
 * check reads only what its own click produced. The login test writes a user row through OrmLite
 * before launching, then looks for that user in the records StubServer keeps. StubServer is never
 * reset in this class, so that test matches on a name unique to its run.
 */
package com.elladex.home;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.elladex.AppRun;
import com.elladex.R;
import com.elladex.activity.BudgetCaseListActivity;
import com.elladex.activity.HomeActivity;
import com.elladex.activity.WebViewActivity;
import com.elladex.app.AppContext;
import com.elladex.app.UserData;
import com.elladex.db.DatabaseOpenHelper;
import com.elladex.db.bean.UserBean;
import com.elladex.fitmentcase.activity.FitmentCaseActivity;
import com.elladex.knowledge.KnowledgeActivity;
import com.elladex.lookpreferential.LookingAndGiantCheapActivity;
import com.elladex.tools.BudgetSettingFirstStepAct;
import com.elladex.tools.ToolsActivity;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.table.TableUtils;
import com.lanbelia.view.HomeView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen: its buttons, its two ad pagers, its menus, the login state and the exit question. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Runs once before any test so that the activities launched below have StubServer to talk to.
	 */
	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	/**
	 * Clicks the view and returns the class name of the intent the click queued; if the click
	 * started nothing, getNextStartedActivity returns null and the getComponent call throws,
	 * failing the test.
	 */
	static String opened(HomeActivity home, int button) {
		AppRun.click(home, button);
		return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void buttonsOpenTheirScreens() {
		HomeActivity home = (HomeActivity) AppRun.home();
		assertEquals(FitmentCaseActivity.class.getName(), opened(home, R.id.btn_look_case));
		assertEquals(KnowledgeActivity.class.getName(), opened(home, R.id.btn_knowledge));
		assertEquals(BudgetCaseListActivity.class.getName(), opened(home, R.id.btn_diary));
		assertEquals(LookingAndGiantCheapActivity.class.getName(), opened(home, R.id.btn_preferential));
		// the tools: the budget setup first, the tools once a budget is set (kept for the next start)
		assertEquals(BudgetSettingFirstStepAct.class.getName(), opened(home, R.id.btn_tool));
		// The flag is saved as false, then set back to true only in memory; init reloads it from
		// the shared preferences, so the tools button opening ToolsActivity shows the saved value
		// wins over the in-memory one.
		AppContext app = (AppContext) home.getApplication();
		app.setNeedToBudget(false);
		app.updateSharedPreferences();
		app.setNeedToBudget(true);
		app.init();
		assertEquals(ToolsActivity.class.getName(), opened(home, R.id.btn_tool));
	}

	@Test
	public void adPagersShowTheServersAdsAndOpenThem() {
		HomeActivity home = (HomeActivity) AppRun.home();
		final ViewPager bottom = (ViewPager) home.findViewById(R.id.btn_bottom_ad);
		ViewPager top = (ViewPager) home.findViewById(R.id.btn_top_ad);
		// The pagers are filled from the server's answer, so the adapter stays null until the
		// reply arrives; the counts 4 and 2 follow the ads StubServer serves.
		AppRun.waitFor(() -> bottom.getAdapter() != null);
		assertEquals(4, bottom.getAdapter().getCount());
		assertEquals(2, top.getAdapter().getCount());
		// A tap on the bottom pager opens the current ad, the first one, in WebViewActivity with
		// that ad's url.
		AppRun.tap(bottom);
		Intent i = shadowOf(home).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
		assertTrue(i.getStringExtra("url").endsWith("/page/loan"));
		// the bottom ads turn every 5 s, through the fourth and back to the first
		for (int n = 1; n <= 4; n++) {
			// Each pass moves the main looper on by one auto-play period: n = 1, 2, 3 give items
			// 1, 2, 3, and n = 4 gives 4 % 4 = 0, back to the first ad.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(HomeView.AD_AUTO_PLAY_DURATION));
			assertEquals(n % 4, bottom.getCurrentItem());
		}
		top.getChildAt(0).performClick();
		assertEquals(FitmentCaseActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void bothMenusOpenAndBackAsksBeforeLeaving() {
		HomeActivity home = (HomeActivity) AppRun.home();
		// each menu shows once the content has slid aside: a tap on its entry opens that entry's screen
		AppRun.click(home, R.id.btn_personal_center);
		// Opening one menu leaves the other menu's entries hidden; the one-second idle after it
		// lets the slide finish so the entry can be tapped.
		assertFalse(home.findViewById(R.id.btnFeedBack).isShown());
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		AppRun.tap(home.findViewById(R.id.left_view_login));
		AppRun.next(home, com.elladex.activity.LoginActivity.class);
		AppRun.click(home, R.id.btn_setting);
		assertFalse(home.findViewById(R.id.left_view_login).isShown());
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		AppRun.tap(home.findViewById(R.id.btnFeedBack));
		AppRun.next(home, com.elladex.activity.FeedBackActivity.class);

		// Back shows an exit question; the negative button leaves the activity running, and only
		// the positive button finishes it. The idle lets the button's handler run before the
		// check.
		home.onBackPressed();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否确认退出钱管家？", shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppRun.idle();
		assertFalse(home.isFinishing());
		home.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.idle();
		assertTrue(home.isFinishing());
	}

	@Test
	public void aStoredLoginIsTakenUpAndReported() throws Exception {
		AppRun.home();
		// The user table is cleared so that the row created below is the only stored login.
		DatabaseOpenHelper db = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseOpenHelper.class);
		TableUtils.clearTable(db.getConnectionSource(), UserBean.class);
		// The nanoTime suffix makes the name unique to this run, so a matching log-in record on
		// StubServer can only come from this launch.
		final String name = "alice-" + System.nanoTime();
		UserBean u = new UserBean();
		u.setUid("u-77");
		u.setUname(name);
		db.getUserBeanDao().create(u);
		HomeActivity home = (HomeActivity) AppRun.launch();
		assertEquals(name, UserData.getUser().getUname());
		assertEquals(name, ((TextView) home.findViewById(R.id.left_view_order_login_state)).getText().toString());
		AppRun.waitFor(() -> {
			// The records are read under the server's lock, since the app's requests keep adding
			// to them while the test polls.
			synchronized (StubServer.start()) {
				for (Map<String, String> r : StubServer.start().records("jiaju_log_in")) {
					if (name.equals(r.get("log_in_name"))) {
						return true;
					}
				}
			}
			return false;
		});
		// no stored login: nobody is logged in
		TableUtils.clearTable(db.getConnectionSource(), UserBean.class);
		AppRun.launch();
		assertNull(UserData.getUser());
	}
}
