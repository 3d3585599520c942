/*
 * Robolectric tests cover the flash-sale shop against the stub server: browsing and paging goods,
 * the goods detail, buying with the quantity limits and login, full purchases placed through the
 * screens, the order list, both payment paths, and the order countdown. Each test starts with a
 * reset server and no logged-in user; later steps read the server's records (order, trade, payment
 * logs) to confirm what the screens sent. The private helpers open a goods detail and wait for it
 * to load, set a logged-in user directly, create orders over HTTP as the confirm screen does, and
 * drive the city wheel by drawing it and dragging it. Loading is asynchronous, so checks go
 * through AppRun.waitFor, Shop.toast and Shop.later.
 */
package com.elladex.shop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elladex.AppRun;
import com.elladex.R;
import com.elladex.account.LoginTest;
import com.elladex.activity.ConfirmOrderActivity;
import com.elladex.activity.JuPianYiActivity;
import com.elladex.activity.JuPianYiBuySuccessActivity;
import com.elladex.activity.JuPianYiDetailActivity;
import com.elladex.activity.JuPianYiDetailWebViewActivity;
import com.elladex.activity.JuPianYiPayWebActivity;
import com.elladex.activity.JuPianYiToBuyActivity;
import com.elladex.activity.LoginActivity;
import com.elladex.activity.MyOrderDetailActivity;
import com.elladex.activity.MyOrderListActivity;
import com.elladex.alipay.MobileSecurePayer;
import com.elladex.app.UserData;
import com.elladex.db.bean.UserBean;
import com.elladex.lookpreferential.LookingAndGiantCheapActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The flash-sale list and goods, the purchase from the launcher, my orders, the order's payment, success. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	@Before
	public void setUp() {
		// Clearing the user makes every test start logged out; tests that need a user call login
		// or go through the login screen.
		StubServer.start().reset();
		UserData.setUser(null);
	}

	/** The shop tab pages through the goods to the end. */
	@Test
	public void browseGoods() {
		Activity home = AppRun.home();
		AppRun.click(home, R.id.btn_preferential);
		LookingAndGiantCheapActivity a = AppRun.next(home, LookingAndGiantCheapActivity.class);
		AppRun.click(a, R.id.cheap_btn);
		PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.allinfoListView);
		ListView list = pull.getRefreshableView();
		// 1 + 5 rows on the first page; the refresh then brings the count to 1 + 7, and the third
		// load ends with the all-loaded toast.
		AppRun.waitFor(() -> AppRun.rows(list) == 1 + 5);
		Shop.later(200);
		pull.setRefreshing();
		AppRun.waitFor(() -> AppRun.rows(list) == 1 + 7);
		Shop.later(200);
		pull.setRefreshing();
		Shop.toast("数据已经全部加载完毕");
	}

	/** The countdown, the three tabs, web detail, favourite, share. */
	@Test
	public void goodsDetail() {
		JuPianYiDetailActivity d = goods("1");
		// The countdown shows days and hours from the stub goods' end time: 2 days and 23 hours
		// for goods 1.
		assertEquals("2", text(d, R.id.txtTimeDay));
		assertEquals("23", text(d, R.id.txtTimeHour));
		assertEquals("立即抢购", text(d, R.id.btnGoToBuy));
		assertTrue(text(d, R.id.txtSoldNum).startsWith("17人已购买"));
		AppRun.click(d, R.id.rdioJupianyi_detail_sagment_right);
		// The right tab's list has 1 + 1 items for goods 1.
		assertEquals(1 + 1, ((ListView) d.findViewById(R.id.list)).getAdapter().getCount());
		AppRun.click(d, R.id.rdioJupianyi_detail_sagment_mid);
		assertTrue(text(d, R.id.txtShopNameAndContact).startsWith("家居旗舰店1"));
		AppRun.click(d, R.id.btnJupianyiDetailMore);
		Intent web = shadowOf(d).getNextStartedActivity();
		assertEquals(JuPianYiDetailWebViewActivity.class.getName(), web.getComponent().getClassName());
		// "More" opens the goods' web page, built from the stub host and the goods id.
		assertEquals(StubServer.start().host() + "/api/page/goods-1", web.getStringExtra("url"));

		AppRun.click(d, R.id.tvRightFunc1);
		Shop.toast(d.getString(R.string.collection_sucess));
		// A favourite is reported to the server in the background, so the record is waited for.
		AppRun.waitFor(() -> !StubServer.start().records("jiaju_goods_keep").isEmpty());
		AppRun.click(d, R.id.tvRightFunc2);
		assertTrue(Shop.visible(d, R.id.mBottomMenu));
	}

	/** Goods whose sale has ended can't be bought (an int id, as JuPianYiActivity passes); unloaded goods refuse favourite. */
	@Test
	public void endedAndMissingGoods() {
		StubServer.start();
		// Here the id is an int extra, as the shop list passes it; the goods helper passes a
		// String, so both extra types are exercised.
		JuPianYiDetailActivity d = (JuPianYiDetailActivity) AppRun.start(
				new Intent(RuntimeEnvironment.getApplication(), JuPianYiDetailActivity.class).putExtra("id", 4));
		// For ended goods the buy button shows "已结束" and is disabled.
		AppRun.waitFor(() -> "已结束".equals(text(d, R.id.btnGoToBuy)));
		assertFalse(d.findViewById(R.id.btnGoToBuy).isEnabled());

		JuPianYiDetailActivity missing = (JuPianYiDetailActivity) AppRun.start(
				new Intent(RuntimeEnvironment.getApplication(), JuPianYiDetailActivity.class).putExtra("id", "999"));
		AppRun.waitFor(() -> Shop.visible(missing, R.id.faild_layout));
		AppRun.click(missing, R.id.tvRightFunc1);
		Shop.toast("无数据，不能进行此操作");
	}

	/** Goods with an attribute of no text and a promise code the app doesn't know show, without that code. */
	@Test
	public void goodsWithEmptyAttributeAndUnknownPromise() {
		// The stub's goods data is changed before the screen loads it: the second attribute gets
		// empty text and the third promise gets code 9.
		JsonObject info = StubServer.start().data("shop-goods").getAsJsonArray().get(4).getAsJsonObject().getAsJsonObject("detailInfo");
		info.getAsJsonArray("attr").get(1).getAsJsonObject().addProperty("text", "");
		info.getAsJsonArray("promise").get(2).getAsJsonObject().addProperty("serCode", "9");
		JuPianYiDetailActivity d = goods("5");
		AppRun.click(d, R.id.rdioJupianyi_detail_sagment_mid);
		// With one attribute emptied and one promise code unknown, the grid on the middle tab
		// holds 2 items.
		assertEquals(2, ((GridView) d.findViewById(R.id.gridView)).getAdapter().getCount());
	}

	/** The quantity stays within 1..stock; buying needs a login, a failed one says so, a login goes on. */
	@Test
	public void buyQuantityAndLogin() {
		JuPianYiDetailActivity d = goods("2");
		AppRun.click(d, R.id.btnGoToBuy);
		JuPianYiToBuyActivity buy = AppRun.next(d, JuPianYiToBuyActivity.class);
		// Five taps on plus stop at 3, the stock for goods 2; five taps on minus below stop at 1.
		for (int i = 0; i < 5; i++) {
			AppRun.click(buy, R.id.btnPlus);
		}
		assertEquals("3", text(buy, R.id.txtAmount));
		// The total is shown with a thousands separator: ￥17,940 for 3 items.
		assertTrue(text(buy, R.id.txtSumPrice).endsWith("￥17,940"));
		for (int i = 0; i < 5; i++) {
			AppRun.click(buy, R.id.btnReduce);
		}
		assertEquals("1", text(buy, R.id.txtAmount));

		AppRun.click(buy, R.id.btnGoToBuy);
		// Buying without a user asks for a login with request code 10.
		ShadowActivity.IntentForResult login = shadowOf(buy).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName() + " 10", login.intent.getComponent().getClassName() + " " + login.requestCode);
		// Takes the login start out of the plain started-activity queue, so the assertNull below
		// only sees starts made after the cancel.
		shadowOf(buy).getNextStartedActivity();
		// A cancelled login shows the retry toast and starts nothing else.
		shadowOf(buy).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
		Shop.toast("未登录成功,请重试");
		assertNull(shadowOf(buy).getNextStartedActivity());
		Activity in = AppRun.start(login.intent);
		LoginTest.login(in, "13800138001", "secret123");
		AppRun.waitFor(in::isFinishing);
		// After a real login, RESULT_OK goes on to the confirm-order screen.
		shadowOf(buy).receiveResult(login.intent, Activity.RESULT_OK, null);
		assertEquals(ConfirmOrderActivity.class, AppRun.next(buy).getClass());
	}

	/**
	 * As a new user, for two goods and two cities: a login from the personal menu, Home ▸ 优惠 ▸
	 * 巨便宜 ▸ a goods row ▸ 立即抢购 ▸ a city picked on the wheel ▸ the order form (a bad phone refused,
	 * then the saved address filled in) ▸ 我的订单 ▸ the order ▸ pay, which the payment client answers
	 * unpaid. The server keeps the chosen city; prices show to the cent.
	 */
	@Test
	public void purchase() {
		Activity home = AppRun.home();
		// The login goes through the personal menu, so the order form can later fill in the
		// address saved for this user.
		AppRun.tap(home.findViewById(R.id.btn_personal_center));
		LoginTest.loginFromMenu(home, "13800138000", "secret123");
		AppRun.tap(home.findViewById(R.id.content_frame)); // the strip of Home beside the menu closes it
		// Lets the delayed messages of closing the menu run before Home is tapped again.
		Shop.later(300);
		// list row, goods, quantity, wheel steps down from 北京, city, its codes (province, city, first district), price
		String[][] buys = { { "2", "1", "实木复合地板 15mm", "4", "2", "广州", "4400 4401 440103", "448.4" },
				{ "4", "3", "恒温花洒套装", "1", "1", "上海", "3100 3101 310101", "854.05" } };
		// The server is not reset between the two passes, so orders, trades and payment records
		// add up: count is n + 1.
		for (int n = 0; n < buys.length; n++) {
			String[] b = buys[n];
			AppRun.tap(home.findViewById(R.id.btn_preferential));
			LookingAndGiantCheapActivity a = AppRun.next(home, LookingAndGiantCheapActivity.class);
			// Back dismisses the city dialog that the discount screen opens by itself, so the shop
			// tab can be reached.
			ShadowDialog.getLatestDialog().onBackPressed(); // the offers' city choice it opens
			AppRun.tap(a.findViewById(R.id.cheap_btn));
			ListView goods = ((PullToRefreshListView) a.findViewById(R.id.allinfoListView)).getRefreshableView();
			// More than one row means goods have arrived beyond the list's first row.
			AppRun.waitFor(() -> AppRun.rows(goods) > 1);
			AppRun.tap(AppRun.row(goods, Integer.parseInt(b[0])));
			Shop.later(300); // a list clicks its row once the press has shown
			JuPianYiDetailActivity d = AppRun.next(a, JuPianYiDetailActivity.class);
			AppRun.waitFor(() -> text(d, R.id.txtTitle).equals("今日抢购:" + b[2]));
			AppRun.tap(d.findViewById(R.id.btnGoToBuy));

			JuPianYiToBuyActivity buy = AppRun.next(d, JuPianYiToBuyActivity.class);
			// The loop starts at 1, so plus is tapped b[3] − 1 times: 3 taps to reach 4 items.
			for (int i = 1; i < Integer.parseInt(b[3]); i++) {
				AppRun.tap(buy.findViewById(R.id.btnPlus));
			}
			// The total keeps the cents, e.g. 448.4 for four items of the first goods.
			assertEquals("实付款（包邮）：￥" + b[7], text(buy, R.id.txtSumPrice));
			AppRun.tap(buy.findViewById(R.id.btnAddress));
			Dialog wheel = ShadowDialog.getLatestDialog();
			View w = wheel.findViewById(R.id.wheelView_view1);
			// The wheel lists 北京, 上海, 广州 in that order, with 北京 selected.
			assertEquals("北京 上海 广州", names(w));
			// 2 steps down from 北京 land on 广州 and 1 step on 上海, which the city button then shows.
			drag(w, Integer.parseInt(b[4]));
			AppRun.tap(wheel.findViewById(R.id.wheel_button_ok));
			assertEquals(b[5], text(buy, R.id.btnAddress));
			AppRun.tap(buy.findViewById(R.id.btnGoToBuy));

			ConfirmOrderActivity c = AppRun.next(buy, ConfirmOrderActivity.class);
			assertEquals(b[2] + " x" + b[3] + "\n￥" + b[7] + " 配送至：" + b[5], text(c, R.id.confirm_goods) + " " + text(c, R.id.confirm_city));
			// First pass only: the form starts empty, and the short phone "1380" is refused with a
			// toast before the corrected number is typed.
			if (n == 0) {
				AppRun.type(c, R.id.confirm_consignee, "李雷");
				AppRun.type(c, R.id.confirm_phone, "1380");
				AppRun.type(c, R.id.confirm_address, "天河路1号");
				AppRun.type(c, R.id.confirm_zipcode, "510000");
				AppRun.tap(c.findViewById(R.id.confirm_btn));
				Shop.toast("手机号码不正确");
				AppRun.type(c, R.id.confirm_phone, "13800138000");
			} else {
				// Second pass: the consignee, phone, address and zip code typed in the first order
				// are filled in again, so the wait is for that data to arrive.
				AppRun.waitFor(() -> text(c, R.id.confirm_consignee).equals("李雷"));
				assertEquals("13800138000 天河路1号 510000", text(c, R.id.confirm_phone) + " " + text(c, R.id.confirm_address) + " " + text(c, R.id.confirm_zipcode));
			}
			// Clears earlier toasts so the wait below can only be met by this submit.
			ShadowToast.reset();
			AppRun.tap(c.findViewById(R.id.confirm_btn));
			Shop.toast("下单成功");
			Map<String, String> stored = StubServer.start().records("order").get(n);
			// b[6] holds three codes that fill goods2city, city and district: for 广州 they are
			// 4400, 4401 and 440103.
			assertEquals(b[1] + " " + b[3] + " " + b[6] + " 天河路1号 510000", stored.get("goods") + " " + stored.get("amount") + " "
					+ stored.get("goods2city") + " " + stored.get("city") + " " + stored.get("district") + " " + stored.get("address") + " " + stored.get("zipcode"));

			MyOrderListActivity orders = AppRun.next(c, MyOrderListActivity.class);
			Shop.later(300);
			ListView lv = ((PullToRefreshListView) orders.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
			int count = n + 1;
			AppRun.waitFor(() -> AppRun.rows(lv) == count);
			// The first data row shows this pass's price, so the newest order is listed first.
			View row = AppRun.row(lv, lv.getHeaderViewsCount());
			assertEquals("￥" + b[7], ((TextView) row.findViewById(R.id.order_item_free)).getText().toString());
			AppRun.tap(row);
			MyOrderDetailActivity o = AppRun.next(orders, MyOrderDetailActivity.class);
			assertEquals(b[2] + " " + b[3] + " ￥" + b[7], text(o, R.id.my_order_detail_name) + " " + text(o, R.id.my_order_detail_acount)
					+ " " + text(o, R.id.my_order_detail_value));
			// Clears earlier alert dialogs so the wait below can only be met by this payment's
			// dialog.
			ShadowAlertDialog.reset();
			AppRun.tap(o.findViewById(R.id.my_order_detail_Payment_btn));
			// The payment client answers without paying, so a failure dialog shows, nothing is
			// started and the order stays unpaid.
			AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& "支付失败".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
			assertNull(shadowOf(o).getNextStartedActivity());
			assertEquals(o.getString(R.string.status_unpaid), text(o, R.id.my_order_detail_status));
			// Each payment attempt creates a trade on the server and logs the payment as "sdk".
			assertEquals(count, StubServer.start().records("trade").size());
			AppRun.waitFor(() -> StubServer.start().records("jiaju_payment").size() == count);
			assertEquals("sdk", StubServer.start().records("jiaju_payment").get(n).get("payment"));
		}
		// AppRun.settle runs once both passes are done.
		AppRun.settle();
	}

	/** My orders from the personal menu: empty at first, then 21 orders in two pages of 20. */
	@Test
	public void myOrdersPaging() throws Exception {
		Activity home = AppRun.home();
		// The user is set directly instead of through the login screen, with the uid the orders
		// below are created for.
		login("u-pages");
		AppRun.click(home, R.id.left_view_order);
		MyOrderListActivity a = AppRun.next(home, MyOrderListActivity.class);
		Shop.later(300);
		// With no orders the list shows the empty text.
		AppRun.waitFor(() -> "空的订单列表".equals(text(a, R.id.detail_contentNull)));

		// The 21 orders are created over HTTP after the list has loaded, so only a refresh can
		// show them.
		for (int i = 0; i < 21; i++) {
			order("u-pages", "3");
		}
		PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.pullToRefreshListView);
		ListView list = pull.getRefreshableView();
		// A pull down reloads the first page of 20; each pull up after it asks for the next page:
		// 21 rows, then the all-loaded toast.
		Shop.pull(pull, false);
		Shop.later(100);
		AppRun.waitFor(() -> AppRun.rows(list) == 20);
		Shop.pull(pull, true);
		Shop.later(100);
		AppRun.waitFor(() -> AppRun.rows(list) == 21);
		Shop.pull(pull, true);
		Shop.later(100);
		Shop.toast("数据已经全部加载完毕");
	}

	/** Only the test's own call to the payment client pays, which opens the success screen. */
	@Test
	public void sdkPaymentAndSuccess() {
		login("u-pay");
		String sn = order("u-pay", "1");
		MyOrderDetailActivity o = firstOrder((MyOrderListActivity) AppRun.start(new Intent(RuntimeEnvironment.getApplication(), MyOrderListActivity.class)));
		// Makes the payment client pay the next order, so this payment succeeds, unlike the unpaid
		// answer in purchase.
		MobileSecurePayer.payNextOrder();
		AppRun.click(o, R.id.my_order_detail_Payment_btn);
		AppRun.waitFor(() -> o.isFinishing());
		JuPianYiBuySuccessActivity ok = AppRun.next(o, JuPianYiBuySuccessActivity.class);
		// The success screen shows the total, the order sn and the goods name.
		assertEquals("112.10 " + sn + " 实木复合地板 15mm",
				text(ok, R.id.buy_success_price) + " " + text(ok, R.id.buy_success_num) + " " + text(ok, R.id.buy_success_name));
		AppRun.click(ok, R.id.buy_success_share);
		assertTrue(Shop.visible(ok, R.id.mBottomMenu));
		AppRun.click(ok, R.id.buy_success_order);
		assertEquals(MyOrderListActivity.class.getName(), shadowOf(ok).getNextStartedActivity().getComponent().getClassName());

		AppRun.click(ok, R.id.continue_buy_button);
		JuPianYiActivity shop = AppRun.next(ok, JuPianYiActivity.class);
		Shop.later(200);
		ListView list = ((PullToRefreshListView) shop.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
		AppRun.waitFor(() -> AppRun.rows(list) == 1 + 5);
		// Position 2 of the adapter is clicked with the view the adapter builds for it; it opens
		// goods 1.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 0);
		JuPianYiDetailActivity d = AppRun.next(shop, JuPianYiDetailActivity.class);
		AppRun.waitFor(() -> text(d, R.id.txtTitle).equals("今日抢购:实木复合地板 15mm"));
	}

	/** Web payment opens the order's pay page (its progress bar goes once loaded); a page that isn't a successful trade stays there. */
	@Test
	public void webPayment() {
		login("u-web");
		String sn = order("u-web", "1");
		MyOrderDetailActivity o = firstOrder((MyOrderListActivity) AppRun.start(new Intent(RuntimeEnvironment.getApplication(), MyOrderListActivity.class)));
		// Checking this box switches the payment to the web page.
		AppRun.click(o, R.id.payment_web_cb);
		AppRun.click(o, R.id.my_order_detail_Payment_btn);
		// Paying on the web finishes the order screen at once and passes the pay URL, the sn and
		// the total as extras.
		assertTrue(o.isFinishing());
		JuPianYiPayWebActivity w = AppRun.next(o, JuPianYiPayWebActivity.class);
		String payUrl = StubServer.start().host() + "/api/v1/jiaju_order/pay.json";
		assertEquals(payUrl + " " + sn + " 112.10", w.getIntent().getStringExtra("payUrl") + " "
				+ w.getIntent().getStringExtra("order_pay") + " " + w.getIntent().getStringExtra("total_fee"));
		WebView view = (WebView) w.findViewById(R.id.webView);
		// The WebViewClient is called directly, so the page callbacks can be tested without
		// loading anything.
		WebViewClient client = shadowOf(view).getWebViewClient();
		assertTrue(Shop.visible(w, R.id.progressbar));
		// The progress bar shows until the page has finished loading, then hides.
		client.onPageFinished(view, payUrl);
		assertFalse(Shop.visible(w, R.id.progressbar));
		// A trade status that is not TRADE_SUCCESS is left for the WebView to load, and no screen
		// starts.
		assertFalse(client.shouldOverrideUrlLoading(view, payUrl + "?trade_status=WAIT_BUYER_PAY"));
		assertNull(shadowOf(w).getNextStartedActivity());
		// A TRADE_SUCCESS URL is taken over by the client and opens the success screen with the sn
		// as body.
		assertTrue(client.shouldOverrideUrlLoading(view, payUrl + "?trade_status=TRADE_SUCCESS"));
		assertEquals(sn, AppRun.next(w, JuPianYiBuySuccessActivity.class).getIntent().getStringExtra("body"));
		AppRun.waitFor(() -> "web".equals(StubServer.start().records("jiaju_payment").get(0).get("payment")));
	}

	/** An unpaid order closes when its countdown runs out. */
	@Test
	public void unpaidOrderCloses() {
		login("u-close");
		order("u-close", "1");
		MyOrderDetailActivity o = firstOrder((MyOrderListActivity) AppRun.start(new Intent(RuntimeEnvironment.getApplication(), MyOrderListActivity.class)));
		assertTrue(Shop.visible(o, R.id.my_order_detail_Payment_btn));
		// Moves the clock 31 minutes, enough for the order's countdown to run out; the screen then
		// shows the closed state without the payment bar.
		Shop.later(31 * 60 * 1000);
		assertEquals(o.getString(R.string.status_closed), text(o, R.id.my_order_detail_status));
		assertTrue(Shop.visible(o, R.id.my_order_detail_finsh_ll));
		assertFalse(Shop.visible(o, R.id.my_order_detail_payment_ll));
	}

	/**
	 * Starts the goods detail with a String id and waits until it has loaded: a button label and a
	 * title longer than 5 characters, since "今日抢购:" alone is 5 characters long.
	 */
	private static JuPianYiDetailActivity goods(String id) {
		StubServer.start();
		JuPianYiDetailActivity d = (JuPianYiDetailActivity) AppRun.start(
				new Intent(RuntimeEnvironment.getApplication(), JuPianYiDetailActivity.class).putExtra("id", id));
		AppRun.waitFor(() -> text(d, R.id.btnGoToBuy).length() > 0 && text(d, R.id.txtTitle).length() > 5);
		return d;
	}

	/** Logged in as the app's login leaves it: a UserBean with the login's uid. */
	private static void login(String uid) {
		// The ticket is "tgt-" followed by the uid, and the login state is set to true.
		UserBean u = new UserBean();
		u.setUid(uid);
		u.setTicket("tgt-" + uid);
		u.setUname(uid);
		u.setLoginState(true);
		UserData.setUser(u);
	}

	/** The names the wheel draws within its width (it draws its item views unattached). */
	private static String names(View wheel) {
		// A canvas of the wheel's size records the drawn text through its shadow; only texts whose
		// x lies in [0, width) are kept, so names drawn off to the side drop out.
		Canvas canvas = new Canvas(Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888));
		wheel.draw(canvas);
		ShadowCanvas drawn = shadowOf(canvas);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
			float x = drawn.getDrawnTextEvent(i).x;
			// Each kept name is prefixed with a space and the result trimmed, which gives "北京 上海
			// 广州".
			names.append(x >= 0 && x < wheel.getWidth() ? " " + drawn.getDrawnTextEvent(i).text : "");
		}
		return names.toString().trim();
	}

	/** Drags the wheel up by steps items (it shows five) through its window, as a finger does, and lets go. */
	private static void drag(View wheel, int steps) {
		Rect r = new Rect();
		wheel.getGlobalVisibleRect(r);
		// The wheel shows five items, so one step is a fifth of its height: at a height of 250, 2
		// steps end the drag 100 px above the centre.
		int y = r.centerY() - steps * wheel.getHeight() / 5;
		long t = SystemClock.uptimeMillis();
		View root = wheel.getRootView();
		// The events go through the root view with window coordinates from the visible rectangle,
		// so the wheel receives them as a real touch.
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, r.centerX(), y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, r.centerX(), y, 0));
		AppRun.idle();
	}

	/** The first row of my orders, tapped. */
	private static MyOrderDetailActivity firstOrder(MyOrderListActivity list) {
		Shop.later(300);
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
		// The wait is for at least one order row before the first row after the headers is
		// clicked.
		AppRun.waitFor(() -> AppRun.rows(lv) > 0);
		lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv).performClick();
		return AppRun.next(list, MyOrderDetailActivity.class);
	}

	/** An order of one goods item created on the server as the confirm screen would; returns its sn. */
	private static String order(String uid, String goods) {
		try {
			// Non-ASCII values are URL-encoded as UTF-8; amount is always 1 and the invoice field
			// is left empty.
			String form = "ticket=" + uid + "&goods=" + goods + "&amount=1&consignee=" + URLEncoder.encode("韩梅梅", "UTF-8")
					+ "&telephone=13900139000&address=" + URLEncoder.encode("上海市1号", "UTF-8") + "&invoice=";
			HttpURLConnection c = (HttpURLConnection) new URL(StubServer.url() + "v1/jiaju_order/create.json").openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = c.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
			// The reply is parsed as JSON into a Map; the sn sits in its data object.
			Map<?, ?> answer = StubServer.GSON.fromJson(new String(c.getInputStream().readAllBytes(), "UTF-8"), Map.class);
			c.disconnect();
			return (String) ((Map<?, ?>) answer.get("data")).get("sn");
		} catch (Exception e) {
			// Any failure of the HTTP call is turned into an AssertionError so the test fails
			// where the order was created.
			throw new AssertionError(e);
		}
	}

	private static String text(Activity a, int id) {
		// A missing view reads as an empty string, so waitFor conditions can run before the view
		// exists.
		View v = a.findViewById(id);
		return v == null ? "" : ((TextView) v).getText().toString();
	}
}
