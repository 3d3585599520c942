/*
 * Robolectric tests of the discount screens against the StubServer: the city-filtered list with
 * paging, the native and web detail views, favourites, and the phone sign-up. detail() starts the
 * detail screen by intent with an offer id, and rowView() and title() read list rows past the
 * header views. last() returns the newest row the server recorded in a table, or null when there
 * is none. Each test starts with the server's recorded rows reset.
 */
package com.elladex.shop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elladex.AppRun;
import com.elladex.R;
import com.elladex.activity.BaseActivity;
import com.elladex.lookpreferential.LookingAndGiantCheapActivity;
import com.elladex.lookpreferential.PhoneSignUpActivity;
import com.elladex.lookpreferential.ZhaoYouHuiDetailActivity;
import com.elladex.lookpreferential.ZhaoYouHuiDetailBean;
import com.elladex.lookpreferential.ZhaoYouHuiRecomBean;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.j256.ormlite.dao.Dao;
import com.lanbelia.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Discounts by city, the discount detail, signing up. */
@RunWith(RobolectricTestRunner.class)
public class DiscountTest {

	/**
	 * Resetting the server's records keeps rows posted by earlier tests from satisfying this
	 * test's last() checks.
	 */
	@Before
	public void setUp() {
		StubServer.start().reset();
	}

	/** The city dialog opens by itself, a city is picked, pages load until the end, a row opens its detail. */
	@Test
	public void discountsByCity() {
		Activity home = AppRun.home();
		AppRun.click(home, R.id.btn_preferential);
		LookingAndGiantCheapActivity a = AppRun.next(home, LookingAndGiantCheapActivity.class);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		final GridView grid = (GridView) dialog.findViewById(R.id.city_gridview);
		final PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.allinfoListView);
		final ListView list = pull.getRefreshableView();
		// The wait covers both the city grid getting its adapter and the first page of 10 rows,
		// because both arrive asynchronously.
		AppRun.waitFor(() -> grid.getAdapter() != null && AppRun.rows(list) == 10);
		assertEquals(4, grid.getAdapter().getCount());

		AppRun.tap(AppRun.row(grid, 1).findViewById(R.id.city_name));
		assertArrayEquals(new String[] { "11", "北京" }, SharedPreferencesUtil.getinstance(a).getPreferentialCity());
		// The wait requires the tenth row's title to start with the picked city, so it passes only
		// once the list has been reloaded for that city and not on the earlier page.
		AppRun.waitFor(() -> AppRun.rows(list) == 10 && title(list, 9).startsWith("北京"));
		Shop.later(200);
		AppRun.pullUp(pull);
		// The second page adds 2 rows, giving 12.
		AppRun.waitFor(() -> AppRun.rows(list) == 12);
		Shop.later(200);
		AppRun.pullUp(pull);
		// A further pull-up only shows the no-next-page toast, and the row count stays at 12.
		Shop.toast(a.getString(R.string.no_next_page));
		assertEquals(12, AppRun.rows(list));

		// rowView adds the header count, so list index 0 is the first data row, which carries
		// offer id 1 and the city picked earlier.
		AppRun.tap(rowView(list, 0).findViewById(R.id.detail_btn));
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(1, detail.getIntExtra("id", 0));
		assertEquals("北京", detail.getStringExtra("city"));
		// The click record is posted asynchronously, so the test waits for it before reading its
		// discount_id.
		AppRun.waitFor(() -> last(StubServer.start(), "jiaju_discount_click") != null);
		assertEquals("1", last(StubServer.start(), "jiaju_discount_click").get("discount_id"));
	}

	/** A native detail; favourite on and off, the share menu, the sign-up button of type 2. */
	@Test
	public void discountDetail() throws Exception {
		final Activity a = detail(1);
		AppRun.waitFor(() -> "北京地板团购第1期".equals(((TextView) a.findViewById(R.id.title_tv)).getText().toString()));
		assertEquals(View.VISIBLE, a.findViewById(R.id.public_btn).getVisibility());
		AppRun.click(a, R.id.tvRightFunc1);
		Shop.toast(a.getString(R.string.collection_sucess));
		Dao<ZhaoYouHuiRecomBean, Integer> favs = ((BaseActivity) a).getHelper().getDao(ZhaoYouHuiRecomBean.class);
		assertNotNull(favs.queryForId(1));
		AppRun.waitFor(() -> last(StubServer.start(), "jiaju_discount_keep") != null);
		AppRun.click(a, R.id.tvRightFunc1);
		Shop.toast(a.getString(R.string.collection_cancel));
		assertNull(favs.queryForId(1));
		AppRun.click(a, R.id.tvRightFunc2);
		assertEquals(View.VISIBLE, a.findViewById(R.id.mBottomMenu).getVisibility());

		final Activity other = detail(2);
		// The wait is for any title at all, because only the sign-up button's visibility matters
		// for offer 2.
		AppRun.waitFor(() -> ((TextView) other.findViewById(R.id.title_tv)).getText().length() > 0);
		assertEquals(View.GONE, other.findViewById(R.id.public_btn).getVisibility());
	}

	/** A view_type of 2 shows the page in a WebView; a detail that fails to load refuses favourite and share. */
	@Test
	public void webDetailAndNotLoaded() {
		final Activity web = detail(5);
		final WebView view = (WebView) web.findViewById(R.id.webview);
		AppRun.waitFor(() -> view.getVisibility() == View.VISIBLE);
		// Offer 5 is shown in the WebView, and the page it loads is built from the server's host.
		assertEquals(StubServer.start().host() + "/api/page/offer-5", shadowOf(view).getLastLoadedUrl());

		Activity missing = detail(999);
		// Offer 999 fails to load, so the failure layout appears and the favourite button only
		// answers with the not-loaded toast.
		AppRun.waitFor(() -> Shop.visible(missing, R.id.faild_layout));
		AppRun.click(missing, R.id.tvRightFunc1);
		Shop.toast("数据未加载!");
	}

	/** The name and phone checks, then a sign-up stored by the server and cached locally. */
	@Test
	public void signUp() throws Exception {
		final Activity d = detail(3);
		AppRun.waitFor(() -> ((TextView) d.findViewById(R.id.title_tv)).getText().length() > 0);
		AppRun.click(d, R.id.public_btn);
		PhoneSignUpActivity a = AppRun.next(d, PhoneSignUpActivity.class);
		AppRun.type(a, R.id.phonenum_edittxt, "13800138000");
		AppRun.click(a, R.id.submit_btn);
		Shop.toast("姓名不能为空");
		AppRun.type(a, R.id.name_edittxt, "王芳");
		AppRun.type(a, R.id.phonenum_edittxt, "1380013");
		AppRun.click(a, R.id.submit_btn);
		Shop.toast("电话号码格式不正确");
		assertTrue(StubServer.start().records("offsale_apply").isEmpty());

		AppRun.type(a, R.id.phonenum_edittxt, "13800138000");
		Dao<ZhaoYouHuiDetailBean, Integer> cache = a.getHelper().getDao(ZhaoYouHuiDetailBean.class);
		// a sign-up the server refuses is not cached
		JsonArray offers = StubServer.start().data("shop-offsale").getAsJsonObject().getAsJsonArray("offers");
		// Removing the third offer from the server's data makes the next submit fail, which shows
		// that a refused sign-up leaves no cache row for id 3.
		JsonElement offer = offers.remove(2);
		AppRun.click(a, R.id.submit_btn);
		Shop.toast("报名失败");
		assertNull(cache.queryForId(3));
		// Putting the offer back at the end of the array lets the same form be submitted again
		// successfully.
		offers.add(offer);
		AppRun.click(a, R.id.submit_btn);
		Shop.toast("报名成功");
		assertTrue(a.isFinishing());
		Map<String, String> row = last(StubServer.start(), "offsale_apply");
		// The four fields are joined into one string so that a single assertion checks the offer
		// id, name, gender and phone together.
		assertEquals("3 王芳 f 13800138000", row.get("offer") + " " + row.get("name") + " " + row.get("gender") + " " + row.get("phone"));
		AppRun.waitFor(() -> last(StubServer.start(), "jiaju_discount_apply") != null);
		assertEquals("北京卫浴团购第3期", last(StubServer.start(), "jiaju_discount_apply").get("discount_name"));
		assertEquals("王芳", cache.queryForId(3).name);
	}

	private static Activity detail(int id) {
		StubServer.start();
		return AppRun.start(new Intent(RuntimeEnvironment.getApplication(), ZhaoYouHuiDetailActivity.class).putExtra("id", id));
	}

	/**
	 * The header views come before the data rows in the ListView, so list index i is shifted by
	 * the header count.
	 */
	private static View rowView(ListView list, int i) {
		return AppRun.row(list, i + list.getHeaderViewsCount());
	}

	private static String title(ListView list, int i) {
		return ((TextView) rowView(list, i).findViewById(R.id.title_tv)).getText().toString();
	}

	/**
	 * The size and the last row are read inside one block synchronized on the server. An empty
	 * table gives null, which the callers' waits treat as not yet recorded.
	 */
	private static Map<String, String> last(StubServer s, String table) {
		synchronized (s) {
			int n = s.records(table).size();
			return n == 0 ? null : s.records(table).get(n - 1);
		}
	}
}
