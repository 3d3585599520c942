/*
 * Sends the renovation diary from a billed overview and checks both the posted record and the
 * toast the app shows. The first test picks a house type and a style on the dictionary wheel
 * dialog, confirms, and reads back the budget_diary row. It then removes a style from the stub
 * server's dictionary so that the same send is refused, and puts that style back afterwards. The
 * second test taps the two share buttons on the overview and checks the toast each one shows.
 */
package com.elladex.budget;

import com.elladex.AppRun;
import com.elladex.R;
import com.elladex.tools.BudgetDetailAct;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

/** Sending the renovation diary (the dictionary wheel, the post, the server's refusal); sharing. */
@RunWith(RobolectricTestRunner.class)
public class DiaryTest {

	@Test
	public void diarySendsPayoutsPerPartAndShowsTheServersMessage() throws Exception {
		// BillTest.billed() leaves an overview with a 3000 payout already recorded, and that
		// payout shows up in the diary's detail.
		BudgetDetailAct overview = BillTest.billed();
		ShadowToast.reset();
		AppRun.click(overview, R.id.budget_detail_send_record_btn);
		AppRun.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.elladex.view.wheelView.DoubleWheel
				&& org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		Budget.turn(1, 2); // "全部" is left out: 两居, 新中式
		Budget.press("确定");
		assertEquals("发送成功！", AppRun.toast());
		Map<String, String> row = Budget.sent("budget_diary", "payout", "3000");
		// The wheel positions are 1 and 2 and the posted keys are "2" and "3", one higher, because
		// the wheel leaves out the "全部" entry.
		assertEquals("2", row.get("type"));
		assertEquals("3", row.get("style"));
		assertEquals("新浪网友", row.get("author"));
		JSONObject detail = new JSONObject(row.get("detail"));
		assertEquals(3000, detail.getJSONObject("2").getInt("1")); // 建材's first default item, 瓷砖
		// The detail object holds one key per part, six in all, and each maps item ids to payouts.
		assertEquals(6, detail.length());

		// the server no longer knows the style picked: its message is shown
		JsonArray styles = StubServer.start().data("case-dict").getAsJsonObject().getAsJsonArray("style");
		// This changes the stub's dictionary data itself, so the finally block must add the entry
		// back or later tests would see a shorter style list.
		JsonElement gone = styles.remove(3);
		try {
			ShadowToast.reset();
			AppRun.click(overview, R.id.budget_detail_send_record_btn);
			Budget.turn(1, 2);
			Budget.press("确定");
			assertEquals("unknown style 3", AppRun.toast());
		} finally {
			styles.add(gone);
		}
	}

	@Test
	public void shareButtonsGoThroughTheShareServices() throws Exception {
		BudgetDetailAct overview = Budget.overview();
		ShadowToast.reset();
		AppRun.click(overview, R.id.weibo_share_cb);
		assertEquals(overview.getString(R.string.str_share_success, overview.getString(R.string.str_sina_microblog)), AppRun.toast());
		AppRun.click(overview, R.id.wechat_share_cb);
		assertEquals("未安装微信，请先安装", AppRun.toast()); // no WeChat on this device
	}
}
