/*
 * Walks registration through its three screen steps and checks each step's refusals: first the
 * number and the SMS code request, then code entry, then password and agreement. SMS codes are
 * read back from the server's sms records with code(). The resend countdown is driven by idling
 * the main looper in whole seconds. A finished registration hands its result back to the login
 * screen by hand, and the new number then logs in. destroy() ends each RegistActivity so its
 * countdown does not reach the next test.
 */
package com.elladex.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.elladex.AppRun;
import com.elladex.R;
import com.elladex.activity.LoginActivity;
import com.elladex.activity.RegistActivity;
import com.elladex.app.UserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

import static com.elladex.account.LoginTest.label;
import static com.elladex.account.LoginTest.last;
import static com.elladex.account.LoginTest.toastIs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register by phone and SMS code in three steps, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	static void tap(Activity a, int id) {
		// Reset first, so toastIs checks this click's toast and not an older one with the same
		// text.
		ShadowToast.reset();
		AppRun.click(a, id);
	}

	/** The code the stand-in sent to mobile last. */
	static String code(String mobile) {
		// Goes through LoginTest.stored, so when several codes were sent to the number, the last
		// one recorded is returned.
		return LoginTest.stored("sms", "mobile", mobile, "code");
	}

	/** Step 1 with a valid number: the code is asked for and the countdown runs. */
	static void getCode(Activity regist, String mobile) {
		AppRun.type(regist, R.id.regist_user_name, mobile);
		tap(regist, R.id.regist_get_verify);
		toastIs("验证码已发送");
	}

	static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Leaves the screen as Android does after finish (its countdown state is static). */
	static void destroy(Activity a) {
		// Runs onDestroy explicitly, because under Robolectric an activity that only finishes does
		// not get it.
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(a);
	}

	@Test
	public void registerThenLogIn() throws Exception {
		Activity home = LoginTest.menu();
		AppRun.click(home, R.id.left_view_login);
		LoginActivity login = AppRun.next(home, LoginActivity.class);
		AppRun.click(login, R.id.login_regist_iv);
		// Peeked before AppRun.next takes the activity, and kept as the request that receiveResult
		// answers below.
		Intent request = shadowOf(login).peekNextStartedActivity();
		RegistActivity regist = AppRun.next(login, RegistActivity.class);
		getCode(regist, "13711112222");
		assertTrue(shown(regist, R.id.regist_verify_rl));
		AppRun.waitFor(() -> "13711112222".equals(last(StubServer.start().records("jiaju_register_sjh")).get("register_sjh_get")));
		// One second on the main looper gives one countdown tick, so 60 becomes the 59 asserted in
		// the label.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("重新获取  59S", label(regist, R.id.regist_get_again));
		assertFalse(regist.findViewById(R.id.regist_get_again).isEnabled());
		AppRun.type(regist, R.id.regist_verify, code("13711112222"));
		tap(regist, R.id.regist_submit);
		// A correct code moves on to step 3, where the final register button appears.
		assertTrue(shown(regist, R.id.regist_submit_immediately));
		AppRun.click(regist, R.id.regist_agreement);
		Dialog agreement = ShadowDialog.getLatestDialog();
		assertTrue(agreement.isShowing());
		agreement.findViewById(R.id.agreement_dialog_back).performClick();
		assertFalse(agreement.isShowing());
		AppRun.type(regist, R.id.regist_user_password, "newpass1");
		AppRun.type(regist, R.id.regist_password_confirm, "newpass1");
		tap(regist, R.id.regist_submit_immediately);
		toastIs("注册成功");
		AppRun.waitFor(regist::isFinishing);
		// Result code 1 is checked here and passed on unchanged; the test delivers the result to
		// the login screen itself with receiveResult.
		assertEquals(1, shadowOf(regist).getResultCode());
		shadowOf(login).receiveResult(request, 1, shadowOf(regist).getResultIntent());
		destroy(regist);

		// the form is filled in; the new user logs in and appears in the menu
		assertEquals("13711112222", label(login, R.id.login_user_name));
		assertEquals("newpass1", label(login, R.id.login_user_password));
		tap(login, R.id.login_view_login);
		toastIs("登录成功");
		AppRun.waitFor(login::isFinishing);
		AppRun.resume(home);
		assertEquals("13711112222", label(home, R.id.left_view_order_login_state));
		// The uid held after login equals the uid in the server's last login record.
		assertEquals(UserData.getUid(), last(StubServer.start().records("login")).get("uid"));
	}

	@Test
	public void stepChecks() throws Exception {
		Activity home = LoginTest.menu();
		AppRun.click(home, R.id.left_view_registe);
		RegistActivity regist = AppRun.next(home, RegistActivity.class);
		AppRun.type(regist, R.id.regist_user_name, "12345678901");
		tap(regist, R.id.regist_get_verify);
		toastIs("请输入正确的手机号");
		assertFalse(shown(regist, R.id.regist_verify_rl));
		// a registered number: the server's flag -2
		AppRun.type(regist, R.id.regist_user_name, "13800138000");
		tap(regist, R.id.regist_get_verify);
		toastIs("手机号已注册");
		// A refused number leaves the resend button enabled, so no countdown was started.
		assertTrue(regist.findViewById(R.id.regist_get_again).isEnabled());

		getCode(regist, "13722223333");
		String first = code("13722223333");
		tap(regist, R.id.regist_submit);
		toastIs("请输入验证码");
		// back to step 1 and again within the countdown: no new code
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		tap(regist, R.id.regist_back_iv);
		tap(regist, R.id.regist_get_verify);
		toastIs("验证码已发送，请稍后再获取");
		assertEquals(first, code("13722223333"));
		// after 60 s the code can be asked for again; the old one is then refused
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
		assertTrue(regist.findViewById(R.id.regist_get_again).isEnabled());
		assertEquals("重新获取", label(regist, R.id.regist_get_again));
		tap(regist, R.id.regist_get_again);
		toastIs("验证码已发送");
		// The first code is now out of date. This submit still moves on, and the code is refused
		// only at the final submit in step 3.
		AppRun.type(regist, R.id.regist_verify, first);
		tap(regist, R.id.regist_submit);

		// Password checks run in this order: empty, mismatch with the confirmation, length (3
		// characters is under 6), and only then the code.
		AppRun.type(regist, R.id.regist_user_password, "");
		tap(regist, R.id.regist_submit_immediately);
		toastIs("请输入密码");
		AppRun.type(regist, R.id.regist_user_password, "abcdef1");
		AppRun.type(regist, R.id.regist_password_confirm, "abcdef2");
		tap(regist, R.id.regist_submit_immediately);
		toastIs("两次输入的密码不一致");
		AppRun.type(regist, R.id.regist_user_password, "abc");
		AppRun.type(regist, R.id.regist_password_confirm, "abc");
		tap(regist, R.id.regist_submit_immediately);
		toastIs("密码长度应为6到20位");
		AppRun.type(regist, R.id.regist_user_password, "abcdef1");
		AppRun.type(regist, R.id.regist_password_confirm, "abcdef1");
		tap(regist, R.id.regist_submit_immediately);
		toastIs("验证码错误");
		// After a refusal at the last step the screen stays open.
		assertFalse(regist.isFinishing());
		destroy(regist);
	}
}
