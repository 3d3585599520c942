/*
 * Robolectric tests of the settings menu reached from HomeActivity, each one opening a screen or
 * pressing a button and checking the toast, dialog, intent or StubServer record that results. The
 * helpers open the menu, cut the network by clearing the active network info, and poll for a toast
 * or dialog, since many results arrive only after a server reply. StubServer is reset before and
 * after each test, so data edited in one test, such as the release list, and the records it
 * gathers never reach another. Two tests seed the recommendation table through OrmLite before the
 * screen loads it.
 */
package com.elladex.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.GridView;
import android.widget.TextView;

import com.elladex.AppRun;
import com.elladex.knowledge.KnowledgeTest;
import com.elladex.R;
import com.elladex.activity.AboutActivity;
import com.elladex.activity.AppRecommendedActivity;
import com.elladex.activity.FeedBackActivity;
import com.elladex.activity.HomeActivity;
import com.elladex.activity.KnowledgeDetailActivity;
import com.elladex.db.DatabaseOpenHelper;
import com.elladex.db.bean.RecommendAppBean;
import com.google.gson.JsonArray;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.table.TableUtils;
import com.lanbelia.view.BaseBottomMenu;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings menu (RightView): feedback, version check, cache, share logout, recommendations, about, rate, official page. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Before
	@After
	public void freshServer() {
		// Runs before and after each test, so the release list trimmed in the version test and the
		// records kept by StubServer do not carry over.
		StubServer.start().reset();
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Home with the settings menu open. */
	static HomeActivity settings() {
		HomeActivity home = (HomeActivity) AppRun.home();
		AppRun.click(home, R.id.btn_setting);
		return home;
	}

	static void offline() {
		// With no active network info, the app's connectivity checks see no connection.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	static void waitForToast(final String text) {
		AppRun.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static AlertDialog dialogTitled(final String title) {
		// String.valueOf turns a missing title into "null", so the comparison never throws while
		// the dialog is still building.
		AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void feedbackIsCheckedAndSent() {
		HomeActivity home = settings();
		AppRun.click(home, R.id.btnFeedBack);
		FeedBackActivity fb = AppRun.next(home, FeedBackActivity.class);
		AppRun.click(fb, R.id.btnCommit);
		// An empty form is rejected locally, before any request.
		assertEquals("反馈和email不能为空", ShadowToast.getTextOfLatestToast());
		// The spaces around the suggestion are stripped before sending, as the stored content
		// shows.
		AppRun.type(fb, R.id.editSuggest, "  希望增加夜间模式  ");
		// An address with no dot in its domain is rejected with the spelling message.
		AppRun.type(fb, R.id.editEmail, "user@example");
		AppRun.click(fb, R.id.btnCommit);
		assertEquals("邮件地址拼写错误，请检查并重新输入！", ShadowToast.getTextOfLatestToast());
		AppRun.type(fb, R.id.editEmail, "user@example.com");
		AppRun.click(fb, R.id.btnCommit);
		waitForToast("您的信息已成功提交！感谢您的反馈！");
		assertTrue(fb.isFinishing());
		// The record at index 0 is this test's, since the server was reset before it.
		Map<String, String> kept = StubServer.start().records("suggest").get(0);
		assertEquals("希望增加夜间模式", kept.get("content"));
		assertEquals("user@example.com", kept.get("email"));
	}

	@Test
	public void feedbackFailsWithoutNetwork() {
		HomeActivity home = settings();
		AppRun.click(home, R.id.btnFeedBack);
		FeedBackActivity fb = AppRun.next(home, FeedBackActivity.class);
		AppRun.type(fb, R.id.editSuggest, "建议");
		AppRun.type(fb, R.id.editEmail, "user@example.com");
		// The network is cut only after typing, so only the submit itself fails, and the screen
		// stays open.
		offline();
		AppRun.click(fb, R.id.btnCommit);
		waitForToast("很抱歉，您的提交失败，请检查网络是否正常连接");
		assertFalse(fb.isFinishing());
	}

	@Test
	public void versionCheckOffersTheNewestOrSaysItIsCurrent() {
		HomeActivity home = settings();
		final TextView label = (TextView) home.findViewById(R.id.txtVersionCode);
		// The label changes once the server's release list is in, showing that a newer release
		// exists.
		AppRun.waitFor(() -> "New".contentEquals(label.getText()));
		AppRun.click(home, R.id.btnVersion);
		AlertDialog d = dialogTitled("2.2版本更新日志");
		assertTrue(shadowOf(d).getMessage().toString().contains("找优惠城市选择"));
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.idle();
		Intent i = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertTrue(i.getDataString().endsWith("/page/download-2.2"));

		// the server's newest is the installed one
		JsonArray releases = StubServer.start().data("version").getAsJsonObject().getAsJsonArray("android");
		// Trimming the list to one release marked 1.0 makes the installed version the newest;
		// resume runs the check again.
		releases.get(0).getAsJsonObject().addProperty("version", "1.0");
		while (releases.size() > 1) {
			releases.remove(1);
		}
		AppRun.resume(home);
		AppRun.waitFor(() -> "已是最新版本".contentEquals(label.getText()));
		AppRun.click(home, R.id.btnVersion);
		waitForToast("您的版本已是最新");

		offline();
		AppRun.click(home, R.id.btnVersion);
		waitForToast("没有网络，请稍后重试");
	}

	static boolean cached(ImageLoader loader, String image) {
		// Looks in the loader's memory cache under the same url the ads are loaded from, built on
		// StubServer's base url.
		return !MemoryCacheUtils.findCachedBitmapsForImageUri(StubServer.url() + "img/" + image + ".png", loader.getMemoryCache()).isEmpty();
	}

	@Test
	public void clearingTheCacheEmptiesTheImageCache() {
		HomeActivity home = settings();
		final ImageLoader loader = ImageLoader.getInstance();
		// three of the home screen's ads, loaded
		AppRun.waitFor(() -> cached(loader, "ad-301") && cached(loader, "ad-101") && cached(loader, "ad-102"));
		AppRun.click(home, R.id.btnClearCache);
		assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
		assertFalse(cached(loader, "ad-301"));
		assertFalse(cached(loader, "ad-101"));
	}

	@Test
	public void logoutRevokesTheShareAuthorisations() {
		// an article shared to Sina Weibo and to QQ zone: each share authorises its platform
		HomeActivity home = (HomeActivity) AppRun.home();
		KnowledgeDetailActivity d = KnowledgeTest.firstArticle(home);
		BaseBottomMenu share = (BaseBottomMenu) d.findViewById(R.id.mBottomMenu);
		// Each tap on this view opens the share menu; its buttons 0 and 2 share to the two
		// platforms named in the toasts.
		AppRun.click(d, R.id.tvRightFunc2);
		AppRun.tap(share.getButtonAt(0));
		AppRun.click(d, R.id.tvRightFunc2);
		AppRun.tap(share.getButtonAt(2));
		assertTrue(ShadowToast.showedToast("成功分享到新浪微博"));
		assertTrue(ShadowToast.showedToast("成功分享到QQ空间"));

		// Earlier toasts are cleared so the count below holds only the logout messages, one for
		// each authorised platform.
		ShadowToast.reset();
		AppRun.click(home, R.id.btn_setting);
		AppRun.click(home, R.id.btnCancellation);
		assertEquals(2, ShadowToast.shownToastCount());
		assertTrue(ShadowToast.showedToast("QQ空间授权已失效，请重新授权"));
		assertTrue(ShadowToast.showedToast("新浪微博授权已失效，请重新授权"));
		// nothing left to revoke: no message
		AppRun.click(home, R.id.btnCancellation);
		assertEquals(2, ShadowToast.shownToastCount());
		AppRun.settle();
	}

	/** One recommendation kept from an earlier visit. */
	static DatabaseOpenHelper cacheOneRecommendation() throws Exception {
		DatabaseOpenHelper db = OpenHelperManager.getHelper(app(), DatabaseOpenHelper.class);
		// Clears the table and stores one entry, so the screen has exactly one cached
		// recommendation when it opens.
		TableUtils.clearTable(db.getConnectionSource(), RecommendAppBean.class);
		RecommendAppBean old = new RecommendAppBean();
		old.setTitle("旧应用");
		old.setApp(true);
		db.getRecommendAppDao().create(old);
		return db;
	}

	@Test
	public void recommendationsAreReplacedByTheServersList() throws Exception {
		HomeActivity home = settings();
		final DatabaseOpenHelper db = cacheOneRecommendation();
		AppRun.click(home, R.id.btnAppRecommend);
		AppRecommendedActivity a = AppRun.next(home, AppRecommendedActivity.class);
		final GridView grid = (GridView) a.findViewById(R.id.app_recomm_bottom_gridView);
		// The server's list replaces the table, five rows with the old entry gone, while the grid
		// shows 2 of them.
		AppRun.waitFor(() -> grid.getAdapter().getCount() == 2 && db.getRecommendAppDao().countOf() == 5);
		assertEquals(0, db.getRecommendAppDao().queryForEq("title", "旧应用").size());
		AppRun.click(a, R.id.app_recomm_top_one);
		assertTrue(shadowOf(a).getNextStartedActivity().getDataString().endsWith("/page/app-mag"));
		// no browser: the code's own message
		shadowOf(app()).checkActivities(true);
		AppRun.click(a, R.id.app_recomm_top_one);
		assertEquals("无法请求到网页数据.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void recommendationsWithoutNetworkShowTheCache() throws Exception {
		HomeActivity home = settings();
		cacheOneRecommendation();
		AppRun.click(home, R.id.btnAppRecommend);
		// The network is cut before the screen is created, so its request fails and the grid falls
		// back to the cached row.
		offline();
		Activity a = AppRun.next(home, AppRecommendedActivity.class);
		waitForToast("网络不可用");
		GridView grid = (GridView) a.findViewById(R.id.app_recomm_bottom_gridView);
		assertEquals("旧应用", ((RecommendAppBean) grid.getAdapter().getItem(0)).getTitle());
	}

	@Test
	public void aboutRateAndTheOfficialPage() {
		HomeActivity home = settings();
		AppRun.click(home, R.id.btnAbout);
		assertEquals(AboutActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		AppRun.click(home, R.id.btnScore);
		// The rate entry opens the market page for the app's own package.
		assertEquals("market://details?id=com.elladex", shadowOf(home).getNextStartedActivity().getDataString());
		AppRun.click(home, R.id.btnWeibo);
		Intent i = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("http://weibo.example/brand", i.getDataString());
	}
}
