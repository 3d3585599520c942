/*
 * Starts old budget and bill-book screens directly by intent, since no path through the app's UI
 * reaches them. It then checks what they write to the database and what they post to the stub
 * server. start() binds an intent to a screen class, and item() clicks a list row and returns the
 * screen that the click opened. The tests build on each other's data within a test only: the
 * overview is opened first so that the budget rows exist. Later steps reuse the bill saved earlier
 * in the same test.
 */
package com.elladex.budget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elladex.AppRun;
import com.elladex.R;
import com.elladex.activity.BillButlerActivity;
import com.elladex.activity.BillDetailActivity;
import com.elladex.activity.BillDetailTwoActivity;
import com.elladex.activity.BillTwoPageActivity;
import com.elladex.activity.BudgetDetailRootActivity;
import com.elladex.activity.BudgetManageDetailActivity;
import com.elladex.activity.BudgetManageSumActivity;
import com.elladex.activity.FirstBudgetSetting2Activity;
import com.elladex.activity.FirstBudgetSettingActivity;
import com.elladex.activity.HomeActivity;
import com.elladex.activity.TallyActivity;
import com.elladex.db.DatabaseOpenHelper;
import com.elladex.db.bean.BillDetailBean;
import com.elladex.db.bean.TwoPageBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The old budget and bill-book screens nothing opens, started by intent. */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest {

	/**
	 * The extras go in before setClass, so callers can build them freely, and the same Intent
	 * object is started.
	 */
	private static Activity start(Class<? extends Activity> c, Intent extras) {
		return AppRun.start(extras.setClass(RuntimeEnvironment.getApplication(), c));
	}

	/**
	 * The row view is made by the adapter, not taken from the laid-out list, so rows that are off
	 * screen can be clicked too.
	 */
	private static Activity item(Activity a, int listId, int pos) {
		ListView list = (ListView) a.findViewById(listId);
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		return AppRun.next(a);
	}

	@Test
	public void oldWizardSetsUpTheBudgetAndReports() throws Exception {
		AppRun.home();
		Activity first = start(FirstBudgetSettingActivity.class, new Intent());
		// The comments give the values after the click: the base budget rises to 110000 and
		// construction to 23100 + 1000 = 24100, which matches the two assertions below.
		AppRun.click(first, R.id.btnFirstBudgetPlus); // 110 000
		AppRun.click(first, R.id.tvErJu);
		AppRun.click(first, R.id.btnNext);
		final Activity second = AppRun.next(first, FirstBudgetSetting2Activity.class);
		AppRun.click(second, R.id.btnShiGonPlus); // 施工 23 100 + 1 000
		AppRun.click(second, R.id.tvRightFunc1);
		AppRun.waitFor(() -> second.isFinishing());
		AppRun.next(second, HomeActivity.class);

		DatabaseOpenHelper db = Budget.db();
		assertEquals(24100, db.getOnePageDao().queryForId(1).getBudget());
		assertEquals(111000, db.getBudgetSumDao().queryForId(2).getBudget());
		// The old wizard posts under the path "jiaju_tj/budget", not "jiaju_tj_budget" as in the
		// new one, and sends its total as a decimal string.
		assertEquals("219900.0", Budget.sent("jiaju_tj/budget", "type", "二手房").get("total"));
	}

	@Test
	public void tallyChecksThenBillBookScreensShowTheBill() throws Exception {
		Budget.overview();
		// The first second-level item of part 2 supplies the TWO_PAGE_BEAN_ID that the tally
		// screen books against.
		TwoPageBean tiles = Budget.db().getOnePageDao().queryForId(2).getAllTwoPageBeanList().get(0);
		Activity tally = start(TallyActivity.class, new Intent().putExtra("ACTIVITY_WHERE_FROM", 2)
				.putExtra("ONE_PAGE_BEAN_ID", 2).putExtra("TWO_PAGE_BEAN_ID", tiles.getId())
				.putExtra("BILL_DETAIL_TYPE_NAME", "建材-瓷砖"));
		AppRun.type(tally, R.id.edit_tally_name, "tiles");
		AppRun.click(tally, R.id.tvRightFunc1);
		// Saving without a total is refused with a toast.
		assertEquals("请填写总计", AppRun.toast());
		AppRun.type(tally, R.id.edit_total_cata, "500");
		AppRun.click(tally, R.id.substage_btn);
		// The instalment switch opens the paid field. A paid amount of 600 is refused because it
		// is more than the 500 total.
		AppRun.type(tally, R.id.edit_alread_buy, "600");
		AppRun.click(tally, R.id.tvRightFunc1);
		assertEquals("已付不能大于总计", AppRun.toast());
		AppRun.type(tally, R.id.edit_alread_buy, "200");
		AppRun.click(tally, R.id.tvRightFunc1);
		// The latest toast is read directly here, because tally is finishing and the bill book it
		// opens comes next.
		assertEquals("记账保存成功", ShadowToast.getTextOfLatestToast());
		assertTrue(tally.isFinishing());

		BillDetailBean bill = Budget.db().getBillDetailDao().queryForAll().get(0);
		assertEquals(500, bill.getTotal());
		// With instalments, part 2's paid sum grows only by the 200 paid now, while the budget
		// sum's payout grows by the whole 500.
		assertEquals(200, Budget.db().getOnePageDao().queryForId(2).getPaid());
		assertEquals(500, Budget.db().getBudgetSumDao().queryForId(2).getPayout());
		assertEquals("500.0", Budget.sent("jiaju_tj/charge", "subtype", "瓷砖").get("total"));

		// the bill book: this item's bills ▸ the bill
		Activity detail = AppRun.next(tally, BillDetailActivity.class);
		Activity one = item(detail, R.id.bill_detail_list, 0);
		assertEquals(BillDetailTwoActivity.class, one.getClass());
		// edited from there and saved as it is: still an instalment
		AppRun.click(one, R.id.tvRightFunc1);
		// The bill is saved again without changes, and the check below shows that the instalment
		// flag survives the edit.
		AppRun.click(AppRun.next(one, TallyActivity.class), R.id.tvRightFunc1);
		assertTrue(Budget.db().getBillDetailDao().queryForAll().get(0).isFenQi());
		// total spend ▸ 建材 ▸ 瓷砖 ▸ its bills
		Activity butler = start(BillButlerActivity.class, new Intent());
		// Row 1 of the top-level list is 建材, the part with id 2.
		Activity parts = item(butler, R.id.billbutler_list_one_page, 1);
		assertEquals(BillTwoPageActivity.class, parts.getClass());
		assertEquals(BillDetailActivity.class, item(parts, R.id.billbutler_list_two_page, 0).getClass());
		// one part's detail: its spending and its items
		Activity root = start(BudgetDetailRootActivity.class, new Intent().putExtra("ONE_PAGE_BEAN_ID", 2));
		assertTrue(((TextView) root.findViewById(R.id.budget_detail_top_payout)).getText().toString().contains("500"));
		// Part 2's detail screen lists ten items.
		assertEquals(10, ((ListView) root.findViewById(R.id.budget_detail_root_list)).getAdapter().getCount());
		// opened with no id: its back arrow and the parts list's 明细 still go through
		Activity bare = start(BudgetDetailRootActivity.class, new Intent());
		AppRun.click(bare, R.id.imavBack);
		Activity none = AppRun.next(bare, BillTwoPageActivity.class);
		AppRun.click(none, R.id.tvRightFunc1);
		assertEquals(BudgetDetailRootActivity.class, AppRun.next(none).getClass());
	}

	@Test
	public void budgetManagerEditsItemsUnderTheCap() throws Exception {
		Budget.overview();
		Activity sum = start(BudgetManageSumActivity.class, new Intent());
		// left list: one row per part; the second (建材, id 2) opens its items
		Budget.row(sum, R.id.normalList, 1).performClick();
		final Activity detail = AppRun.next(sum, BudgetManageDetailActivity.class);
		// goods on sale are offered for 地板 (row 2), none for 瓷砖 (row 1)
		AppRun.waitFor(() -> Budget.row(detail, R.id.list, 2).findViewById(R.id.extra_recomm_button).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, Budget.row(detail, R.id.list, 1).findViewById(R.id.extra_recomm_button).getVisibility());
		AppRun.click(detail, R.id.tvRightFunc2); // 编辑
		EditText first = (EditText) Budget.row(detail, R.id.list, 1).findViewById(R.id.edit);
		// The cap check allows at most 1000000 − 100000 = 900000 for this item, so 900001 is one
		// over.
		first.setText("900001"); // over 1 000 000 − the hard total 100 000
		// frame3 saves the edits; the refused value is then replaced and saved again.
		AppRun.click(detail, R.id.frame3);
		assertEquals("预算值不能大于100万，请重新填写", AppRun.toast());
		first.setText("5000");
		AppRun.click(detail, R.id.frame3);
		DatabaseOpenHelper db = Budget.db();
		assertEquals(5000, db.getOnePageDao().queryForId(2).getAllTwoPageBeanList().get(0).getBudget());
		// The part's budget becomes 84000 once its first item is set to 5000, while the overall
		// sum stays at 205000.
		assertEquals(84000, db.getOnePageDao().queryForId(2).getBudget());
		assertEquals(205000, db.getBudgetSumDao().queryForId(1).getBudget());
		// The fee list starts with the edited item, 5000, followed by the next item's 0.
		assertTrue(Budget.sent("jiaju_tj/budget_detail", "type", "建材").get("fee").startsWith("5000,0,"));
	}
}
