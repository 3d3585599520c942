package com.elladex.shop;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.elladex.AppRun;
import com.elladex.R;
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
import com.elladex.model.OrderCreatorModel;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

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

/** J37-J42: the flash-sale list and goods, buying, confirming, my orders, the order's payment, success. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	@Before
	public void setUp() {
		StubServer.start().reset();
		UserData.setUser(null);
	}

	/** J37: the shop tab pages through the goods to the end; a row opens its goods. */
	@Test
	public void browseGoods() {
		Activity home = AppRun.home();
		AppRun.click(home, R.id.btn_preferential);
		LookingAndGiantCheapActivity a = AppRun.next(home, LookingAndGiantCheapActivity.class);
		AppRun.click(a, R.id.cheap_btn);
		PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.allinfoListView);
		ListView list = pull.getRefreshableView();
		AppRun.waitFor(() -> Shop.rows(list) == 1 + 5);
		Shop.later(200);
		pull.setRefreshing();
		AppRun.waitFor(() -> Shop.rows(list) == 1 + 7);
		Shop.later(200);
		pull.setRefreshing();
		Shop.toast("数据已经全部加载完毕");

		list.performItemClick(list.getAdapter().getView(3, null, list), 3, 0);
		JuPianYiDetailActivity d = AppRun.next(a, JuPianYiDetailActivity.class);
		assertEquals("2", d.getIntent().getStringExtra("id"));
		AppRun.waitFor(() -> text(d, R.id.txtTitle).equals("今日抢购:整体橱柜 3米套餐"));
	}

	/** J38: the countdown, the three tabs, web detail, favourite, share, and on to buying. */
	@Test
	public void goodsDetail() {
		JuPianYiDetailActivity d = goods("1");
		assertEquals("2", text(d, R.id.txtTimeDay));
		assertEquals("23", text(d, R.id.txtTimeHour));
		assertEquals("立即抢购", text(d, R.id.btnGoToBuy));
		assertTrue(text(d, R.id.txtSoldNum).startsWith("17人已购买"));
		AppRun.click(d, R.id.rdioJupianyi_detail_sagment_right);
		assertEquals(1 + 1, ((ListView) d.findViewById(R.id.list)).getAdapter().getCount());
		AppRun.click(d, R.id.rdioJupianyi_detail_sagment_mid);
		assertTrue(text(d, R.id.txtShopNameAndContact).startsWith("家居旗舰店1"));
		AppRun.click(d, R.id.btnJupianyiDetailMore);
		Intent web = shadowOf(d).getNextStartedActivity();
		assertEquals(JuPianYiDetailWebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(StubServer.start().host() + "/api/page/goods-1", web.getStringExtra("url"));

		AppRun.click(d, R.id.tvRightFunc1);
		Shop.toast(d.getString(R.string.collection_sucess));
		AppRun.waitFor(() -> !StubServer.start().records("jiaju_goods_keep").isEmpty());
		AppRun.click(d, R.id.tvRightFunc2);
		assertTrue(Shop.visible(d, R.id.mBottomMenu));
		AppRun.click(d, R.id.rdioJupianyi_detail_sagment_left);
		AppRun.click(d, R.id.btnGoToBuy);
		JuPianYiToBuyActivity buy = AppRun.next(d, JuPianYiToBuyActivity.class);
		assertEquals("实木复合地板 15mm", text(buy, R.id.txtTitle));
		assertEquals("北京", text(buy, R.id.btnAddress));
	}

	/** J38: goods whose sale has ended can't be bought (an int id, as JuPianYiActivity passes); unloaded goods refuse favourite. */
	@Test
	public void endedAndMissingGoods() {
		StubServer.start();
		JuPianYiDetailActivity d = (JuPianYiDetailActivity) AppRun.start(
				new Intent(RuntimeEnvironment.getApplication(), JuPianYiDetailActivity.class).putExtra("id", 4));
		AppRun.waitFor(() -> "已结束".equals(text(d, R.id.btnGoToBuy)));
		assertFalse(d.findViewById(R.id.btnGoToBuy).isEnabled());

		JuPianYiDetailActivity missing = (JuPianYiDetailActivity) AppRun.start(
				new Intent(RuntimeEnvironment.getApplication(), JuPianYiDetailActivity.class).putExtra("id", "999"));
		AppRun.waitFor(() -> Shop.visible(missing, R.id.faild_layout));
		AppRun.click(missing, R.id.tvRightFunc1);
		Shop.toast("无数据，不能进行此操作");
	}

	/** J39: the quantity stays within 1..stock; buying needs a login, a failed one says so. */
	@Test
	public void buyQuantityAndLogin() {
		JuPianYiDetailActivity d = goods("2");
		AppRun.click(d, R.id.btnGoToBuy);
		JuPianYiToBuyActivity buy = AppRun.next(d, JuPianYiToBuyActivity.class);
		for (int i = 0; i < 5; i++) {
			AppRun.click(buy, R.id.btnPlus);
		}
		assertEquals("3", text(buy, R.id.txtAmount));
		assertTrue(text(buy, R.id.txtSumPrice).endsWith("￥17,940"));
		for (int i = 0; i < 5; i++) {
			AppRun.click(buy, R.id.btnReduce);
		}
		assertEquals("1", text(buy, R.id.txtAmount));

		AppRun.click(buy, R.id.btnGoToBuy);
		ShadowActivity.IntentForResult login = shadowOf(buy).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName() + " 10", login.intent.getComponent().getClassName() + " " + login.requestCode);
		shadowOf(buy).getNextStartedActivity();
		shadowOf(buy).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
		Shop.toast("未登录成功,请重试");
		assertNull(shadowOf(buy).getNextStartedActivity());
		login("u-buy");
		shadowOf(buy).receiveResult(login.intent, Activity.RESULT_OK, null);
		assertEquals(ConfirmOrderActivity.class, AppRun.next(buy).getClass());
	}

	/** J39-J41: confirming creates the order (a bad phone is refused), my orders show it, its detail counts down. */
	@Test
	public void confirmedOrderShowsInMyOrders() {
		login("u-confirm");
		JuPianYiDetailActivity d = goods("1");
		AppRun.click(d, R.id.btnGoToBuy);
		JuPianYiToBuyActivity buy = AppRun.next(d, JuPianYiToBuyActivity.class);
		AppRun.click(buy, R.id.btnPlus);
		AppRun.click(buy, R.id.btnGoToBuy);
		ConfirmOrderActivity c = AppRun.next(buy, ConfirmOrderActivity.class);
		assertTrue(text(c, R.id.confirm_goods).startsWith("实木复合地板 15mm x2\n￥224."));
		AppRun.type(c, R.id.confirm_consignee, "李雷");
		AppRun.type(c, R.id.confirm_phone, "1380");
		AppRun.type(c, R.id.confirm_address, "北京市朝阳区1号");
		AppRun.click(c, R.id.confirm_btn);
		Shop.toast("手机号码不正确");
		AppRun.type(c, R.id.confirm_phone, "13800138000");
		AppRun.click(c, R.id.confirm_btn);
		Shop.toast("下单成功");
		MyOrderListActivity list = AppRun.next(c, MyOrderListActivity.class);
		MyOrderDetailActivity o = firstOrder(list);
		assertEquals("实木复合地板 15mm", text(o, R.id.my_order_detail_name));
		assertEquals("2", text(o, R.id.my_order_detail_acount));
		assertTrue(text(o, R.id.my_order_detail_value).startsWith("￥224."));
		assertEquals(o.getString(R.string.status_unpaid), text(o, R.id.my_order_detail_status));
		assertTrue(text(o, R.id.my_order_detail_failure_distance).matches("距离失效还有：(29|30)分.*"));

		OrderCreatorModel model = (OrderCreatorModel) c.getIntent().getSerializableExtra("model");
		ConfirmOrderActivity again = (ConfirmOrderActivity) AppRun.start(new Intent(c, ConfirmOrderActivity.class).putExtra("model", model));
		AppRun.waitFor(() -> text(again, R.id.confirm_consignee).equals("李雷"));
		assertEquals("13800138000 北京市朝阳区1号", text(again, R.id.confirm_phone) + " " + text(again, R.id.confirm_address));
	}

	/** J40: my orders from the personal menu: empty at first, then 21 orders in two pages of 20. */
	@Test
	public void myOrdersPaging() throws Exception {
		Activity home = AppRun.home();
		login("u-pages");
		AppRun.click(home, R.id.left_view_order);
		MyOrderListActivity a = AppRun.next(home, MyOrderListActivity.class);
		Shop.later(300);
		AppRun.waitFor(() -> "空的订单列表".equals(text(a, R.id.detail_contentNull)));

		for (int i = 0; i < 21; i++) {
			order("u-pages", "3");
		}
		PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.pullToRefreshListView);
		ListView list = pull.getRefreshableView();
		Shop.pull(pull, false);
		Shop.later(100);
		AppRun.waitFor(() -> Shop.rows(list) == 20);
		Shop.pull(pull, true);
		Shop.later(100);
		AppRun.waitFor(() -> Shop.rows(list) == 21);
		Shop.pull(pull, true);
		Shop.later(100);
		Shop.toast("数据已经全部加载完毕");
	}

	/** J41/J42: the payment client answers unpaid; only the test's own call pays, which opens the success screen. */
	@Test
	public void sdkPaymentAndSuccess() {
		login("u-pay");
		String sn = order("u-pay", "1");
		MyOrderDetailActivity o = firstOrder((MyOrderListActivity) AppRun.start(new Intent(RuntimeEnvironment.getApplication(), MyOrderListActivity.class)));
		AppRun.click(o, R.id.my_order_detail_Payment_btn);
		AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "支付失败".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		assertNull(shadowOf(o).getNextStartedActivity());
		assertEquals(1, StubServer.start().records("trade").size());
		assertEquals("sdk", StubServer.start().records("jiaju_payment").get(0).get("payment"));

		MobileSecurePayer.payNextOrder();
		AppRun.click(o, R.id.my_order_detail_Payment_btn);
		AppRun.waitFor(() -> o.isFinishing());
		JuPianYiBuySuccessActivity ok = AppRun.next(o, JuPianYiBuySuccessActivity.class);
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
		AppRun.waitFor(() -> Shop.rows(list) == 1 + 5);
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 0);
		JuPianYiDetailActivity d = AppRun.next(shop, JuPianYiDetailActivity.class);
		AppRun.waitFor(() -> text(d, R.id.txtTitle).equals("今日抢购:实木复合地板 15mm"));
	}

	/** J41: web payment opens the order's pay page; a page that isn't a successful trade stays there. */
	@Test
	public void webPayment() {
		login("u-web");
		String sn = order("u-web", "1");
		MyOrderDetailActivity o = firstOrder((MyOrderListActivity) AppRun.start(new Intent(RuntimeEnvironment.getApplication(), MyOrderListActivity.class)));
		AppRun.click(o, R.id.payment_web_cb);
		AppRun.click(o, R.id.my_order_detail_Payment_btn);
		assertTrue(o.isFinishing());
		JuPianYiPayWebActivity w = AppRun.next(o, JuPianYiPayWebActivity.class);
		String payUrl = StubServer.start().host() + "/api/v1/jiaju_order/pay.json";
		assertEquals(payUrl + " " + sn + " 112.10", w.getIntent().getStringExtra("payUrl") + " "
				+ w.getIntent().getStringExtra("order_pay") + " " + w.getIntent().getStringExtra("total_fee"));
		WebView view = (WebView) w.findViewById(R.id.webView);
		WebViewClient client = shadowOf(view).getWebViewClient();
		assertFalse(client.shouldOverrideUrlLoading(view, payUrl + "?trade_status=WAIT_BUYER_PAY"));
		assertNull(shadowOf(w).getNextStartedActivity());
		assertTrue(client.shouldOverrideUrlLoading(view, payUrl + "?trade_status=TRADE_SUCCESS"));
		assertEquals(sn, AppRun.next(w, JuPianYiBuySuccessActivity.class).getIntent().getStringExtra("body"));
		AppRun.waitFor(() -> "web".equals(StubServer.start().records("jiaju_payment").get(0).get("payment")));
	}

	/** J41: an unpaid order closes when its countdown runs out. */
	@Test
	public void unpaidOrderCloses() {
		login("u-close");
		order("u-close", "1");
		MyOrderDetailActivity o = firstOrder((MyOrderListActivity) AppRun.start(new Intent(RuntimeEnvironment.getApplication(), MyOrderListActivity.class)));
		assertTrue(Shop.visible(o, R.id.my_order_detail_Payment_btn));
		Shop.later(31 * 60 * 1000);
		assertEquals(o.getString(R.string.status_closed), text(o, R.id.my_order_detail_status));
		assertTrue(Shop.visible(o, R.id.my_order_detail_finsh_ll));
		assertFalse(Shop.visible(o, R.id.my_order_detail_payment_ll));
	}

	private static JuPianYiDetailActivity goods(String id) {
		StubServer.start();
		JuPianYiDetailActivity d = (JuPianYiDetailActivity) AppRun.start(
				new Intent(RuntimeEnvironment.getApplication(), JuPianYiDetailActivity.class).putExtra("id", id));
		AppRun.waitFor(() -> text(d, R.id.btnGoToBuy).length() > 0 && text(d, R.id.txtTitle).length() > 5);
		return d;
	}

	/** Logged in as the app's login leaves it: a UserBean with the login's uid. */
	private static void login(String uid) {
		UserBean u = new UserBean();
		u.setUid(uid);
		u.setTicket("tgt-" + uid);
		u.setUname(uid);
		u.setLoginState(true);
		UserData.setUser(u);
	}

	/** The first row of my orders, tapped. */
	private static MyOrderDetailActivity firstOrder(MyOrderListActivity list) {
		Shop.later(300);
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
		AppRun.waitFor(() -> Shop.rows(lv) > 0);
		lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv).performClick();
		return AppRun.next(list, MyOrderDetailActivity.class);
	}

	/** An order of one goods item created on the server as the confirm screen would; returns its sn. */
	private static String order(String uid, String goods) {
		try {
			String form = "ticket=" + uid + "&goods=" + goods + "&amount=1&consignee=" + URLEncoder.encode("韩梅梅", "UTF-8")
					+ "&telephone=13900139000&address=" + URLEncoder.encode("上海市1号", "UTF-8") + "&invoice=";
			HttpURLConnection c = (HttpURLConnection) new URL(StubServer.url() + "v1/jiaju_order/create.json").openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = c.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
			Map<?, ?> answer = StubServer.GSON.fromJson(new String(c.getInputStream().readAllBytes(), "UTF-8"), Map.class);
			c.disconnect();
			return (String) ((Map<?, ?>) answer.get("data")).get("sn");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static String text(Activity a, int id) {
		View v = a.findViewById(id);
		return v == null ? "" : ((TextView) v).getText().toString();
	}
}
