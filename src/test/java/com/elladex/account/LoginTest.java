/*
 * Robolectric tests that drive login and logout through Home's personal menu against the
 * StubServer, checking toasts, UserData, the stored UserBean row, the menu labels and the rows the
 * server recorded. Each test first calls menu(), which empties the user table so it starts logged
 * out, and then uses login() or loginFromMenu() to type and submit credentials. toastIs() polls
 * for a toast's text, and stored() and pin() read back the captcha code the server kept, so a test
 * can enter the right code.
 */
package com.elladex.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.elladex.AppRun;
import com.elladex.R;
import com.elladex.activity.LoginActivity;
import com.elladex.activity.MyOrderListActivity;
import com.elladex.app.UserData;
import com.elladex.db.DatabaseOpenHelper;
import com.elladex.db.bean.UserBean;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Log in and log out, from the personal menu, against the login host stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/** Home (logged out: the DB helper outlives a test) with the personal menu (LeftView) shown. */
	static Activity menu() throws Exception {
		// The user table is emptied before Home opens so the menu starts logged out, even when an
		// earlier test left a logged-in row in the shared helper.
		OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseOpenHelper.class).getUserBeanDao().deleteBuilder().delete();
		Activity home = AppRun.home();
		AppRun.click(home, R.id.btn_personal_center);
		return home;
	}

	/** Waits until the latest toast reads want. */
	static void toastIs(String want) {
		// If the polling gives up with an AssertionError, assertEquals throws again as a
		// comparison, so the failure shows the wanted text next to the latest toast.
		try {
			AppRun.waitFor(() -> want.equals(ShadowToast.getTextOfLatestToast()));
		} catch (AssertionError e) {
			assertEquals(want, ShadowToast.getTextOfLatestToast());
		}
	}

	public static void login(Activity login, String user, String password) {
		AppRun.type(login, R.id.login_user_name, user);
		AppRun.type(login, R.id.login_user_password, password);
		// Toasts are cleared before the click so toastIs cannot match a toast left by an earlier
		// attempt, for example a second identical refusal.
		ShadowToast.reset();
		AppRun.click(login, R.id.login_view_login);
	}

	/** Logs in through the menu and returns to Home. */
	public static void loginFromMenu(Activity home, String user, String password) {
		AppRun.click(home, R.id.left_view_login);
		Activity login = AppRun.next(home, LoginActivity.class);
		login(login, user, password);
		// The login screen finishes only after a successful login. Home is resumed afterwards so
		// the menu is shown again before a test reads its labels.
		AppRun.waitFor(login::isFinishing);
		AppRun.resume(home);
	}

	/**
	 * Every user row in the local database, read through the same helper that menu() empties.
	 */
	static List<UserBean> users() throws Exception {
		return OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseOpenHelper.class).getUserBeanDao().queryForAll();
	}

	static String label(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void logInThenOut() throws Exception {
		Activity home = menu();
		assertEquals("未登录", label(home, R.id.left_view_order_login_state));
		loginFromMenu(home, "13800138000", "secret123");
		toastIs("登录成功");
		assertEquals("1000001", UserData.getUid());
		// The row is polled for rather than read at once, so the test does not depend on when the
		// login writes it.
		AppRun.waitFor(() -> users().size() == 1);
		UserBean row = users().get(0);
		assertEquals("13800138000", row.getUname());
		assertTrue(row.getTicket().startsWith("TGT-"));
		assertNull(OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseOpenHelper.class).getUserBeanDao()
				.queryRaw("select upassword from userbean").getFirstResult()[0]); // the password is not kept
		assertEquals("13800138000", label(home, R.id.left_view_order_login_state));
		assertEquals("退出登录", label(home, R.id.left_view_registe));
		// last() returns an empty map while the server has no jiaju_log_in rows, so get() gives
		// null and the wait keeps polling instead of throwing.
		AppRun.waitFor(() -> "13800138000".equals(last(StubServer.start().records("jiaju_log_in")).get("log_in_name")));

		// the same button now logs out, after confirming
		AppRun.click(home, R.id.left_view_registe);
		// The logout button opens a confirmation dialog. Its message is checked, then its positive
		// button is pressed and the main looper is drained.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("是否确认退出登录？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idle();
		// After confirming, both the stored row and UserData's user must be gone before the menu
		// labels are checked.
		AppRun.waitFor(() -> users().isEmpty() && UserData.getUser() == null);
		assertEquals("未登录", label(home, R.id.left_view_order_login_state));
		assertEquals("注册", label(home, R.id.left_view_registe));
		assertEquals(View.VISIBLE, home.findViewById(R.id.left_view_login).getVisibility());
	}

	@Test
	public void loginChecksAndRefusals() throws Exception {
		Activity home = menu();
		AppRun.click(home, R.id.left_view_login);
		Activity login = AppRun.next(home, LoginActivity.class);
		login(login, "", "x");
		toastIs("请输入手机号");
		login(login, "13800138001", "");
		toastIs("请输入密码");
		// the login host out of reach
		System.setProperty("elladex.url.login", "http://127.0.0.1:1");
		// The finally block runs StubServer.start() even when the toast check fails, so the later
		// steps and tests reach the server again.
		try {
			login(login, "13800138001", "secret123");
			toastIs("网络连接失败，请检查网络后重试");
		} finally {
			StubServer.start();
		}
		// a wrong password: the host's reason; the next try asks for the captcha
		login(login, "13800138001", "wrong-one");
		// The refusal text comes from the server's reply. The screen stays open and the captcha
		// row stays hidden after this first failure.
		toastIs("登录名或密码错误");
		assertFalse(login.isFinishing());
		assertEquals(View.GONE, login.findViewById(R.id.login_user_verify_rl).getVisibility());
		login(login, "13800138001", "secret123");
		AppRun.waitFor(() -> login.findViewById(R.id.login_user_verify_rl).getVisibility() == View.VISIBLE);
		// pin() is called only for its wait. It returns once the server has stored a code for the
		// latest pcid, so the captcha shown is the current one.
		pin();
		ShadowToast.reset();
		// The login is pressed with the captcha field still empty, which must be refused locally
		// with the empty-captcha toast.
		AppRun.click(login, R.id.login_view_login);
		toastIs("请输入验证码");
		AppRun.type(login, R.id.login_user_verify, "wrong");
		AppRun.click(login, R.id.login_view_login);
		toastIs("输入的验证码不正确");
		assertNull(UserData.getUser());
	}

	@Test
	public void captchaAskedByTheHostThenTheOrderList() throws Exception {
		Activity home = menu();
		// The order entry opens the login screen while logged out, and after the login it leads on
		// to the order list.
		AppRun.click(home, R.id.left_view_order);
		Activity login = AppRun.next(home, LoginActivity.class);
		login(login, "13900139000", "guarded88");
		AppRun.waitFor(() -> login.findViewById(R.id.login_user_verify_rl).getVisibility() == View.VISIBLE);
		AppRun.type(login, R.id.login_user_verify, pin());
		AppRun.click(login, R.id.login_view_login);
		toastIs("登录成功");
		AppRun.waitFor(login::isFinishing);
		assertEquals("1000002", UserData.getUid());
		// asked for by the order entry: back in the menu, the order list opens
		AppRun.resume(home);
		// Once Home is resumed after the login, the next started activity must be the order list.
		AppRun.next(home, MyOrderListActivity.class);
	}

	static Map<String, String> last(List<Map<String, String>> rows) {
		synchronized (rows) {
			// An empty list yields a new empty map, so callers' get() returns null rather than
			// indexing past the end.
			return rows.isEmpty() ? new java.util.HashMap<String, String>() : rows.get(rows.size() - 1);
		}
	}

	/** Waits for a row the stand-in kept in table with key = value; field of the last such row. */
	static String stored(String table, String key, String value, String field) {
		// A one-element array lets the lambda keep the match across polls, since a lambda cannot
		// assign a local variable.
		String[] found = new String[1];
		AppRun.waitFor(() -> {
			// Each poll walks a copy of the records. A matching row overwrites found[0] with its
			// field, and other rows keep the earlier value, so the last match wins. For example,
			// rows with pcid=A code 11 and then pcid=A code 22 return 22.
			for (Map<String, String> row : new java.util.ArrayList<Map<String, String>>(StubServer.start().records(table))) {
				found[0] = value.equals(row.get(key)) ? row.get(field) : found[0];
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** The code of the captcha shown for the last pre-login. */
	static String pin() {
		// The pcid comes from the last login_pcid row, and the code is the field of the last
		// login_pin row that has that same pcid.
		return stored("login_pin", "pcid", last(StubServer.start().records("login_pcid")).get("pcid"), "code");
	}
}
