/*
 * Records a bill through the NoteActivity form and checks how its amounts roll up in the database:
 * to the item it is filed under, to the first-level part, and to the budget-sum rows, plus the
 * charge row the server kept. billed() is the shared setup, running from the budget overview
 * through the form. The other tests add a sub-category from the category wheel, and move a bill to
 * another category by editing it before deleting it from the spending list. Wheel positions are
 * plain indexes passed to Budget.turn, and the category names asserted follow from the default
 * order of the categories.
 */
package com.elladex.budget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elladex.AppRun;
import com.elladex.R;
import com.elladex.activity.AddNewTwoPageActivity;
import com.elladex.db.DatabaseOpenHelper;
import com.elladex.db.bean.BillDetailBean;
import com.elladex.db.bean.TwoPageBean;
import com.elladex.tools.BudgetDetailAct;
import com.elladex.tools.BudgetExpenditureDetailAct;
import com.elladex.tools.NoteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Recording a bill, adding a category from its wheel, browsing and deleting, editing. */
@RunWith(RobolectricTestRunner.class)
public class BillTest {

	/** Fills the bill form; category = first-level and item positions on the wheel. */
	static void fill(Activity note, String title, String total, String paid, int one, int two) {
		// The fields are typed first; tapping the category field then opens the wheel dialog that
		// Budget.turn and Budget.press act on, so the order matters.
		AppRun.type(note, R.id.eText_title, title);
		AppRun.type(note, R.id.eText_tPrice, total);
		AppRun.type(note, R.id.eText_already_pay, paid);
		AppRun.click(note, R.id.eText_categ);
		// one is the index on the first-level wheel and two the index on the item wheel; for
		// example, 1, 0 gives 建材-瓷砖 and 2, 0 gives 家具-床 in the tests below.
		Budget.turn(one, two);
		Budget.press("确定");
	}

	/** Overview ▸ charge ▸ a bill of 3000 (1000 paid) for 建材-瓷砖 in the kitchen, saved. */
	static BudgetDetailAct billed() {
		BudgetDetailAct overview = Budget.overview();
		AppRun.click(overview, R.id.tvRightFunc1);
		NoteActivity note = AppRun.next(overview, NoteActivity.class);
		// Saving an empty form is refused with a title prompt before anything is stored.
		AppRun.click(note, R.id.btn_save);
		assertEquals("请输入标题", AppRun.toast());
		fill(note, "tiles", "3000", "1000", 1, 0);
		assertEquals("建材-瓷砖", ((TextView) note.findViewById(R.id.eText_categ)).getText().toString());
		// The edit test reads the kitchen choice back as room type "5", and the server row names
		// it 厨房.
		AppRun.click(note, R.id.rbtn_kitchen);
		AppRun.type(note, R.id.tv_location, "徐汇区");
		AppRun.click(note, R.id.btn_save);
		assertEquals("保存成功", AppRun.toast());
		assertTrue(note.isFinishing());
		return overview;
	}

	@Test
	public void billRollsUpToItemPartAndTotals() throws Exception {
		billed();
		DatabaseOpenHelper db = Budget.db();
		BillDetailBean bill = db.getBillDetailDao().queryForAll().get(0);
		assertEquals("瓷砖", bill.getParent().getName());
		assertEquals(3000, bill.getTotal());
		assertEquals(1000, bill.getPaid());
		// With 1000 of 3000 paid, the bill is flagged as paid in part.
		assertTrue(bill.isFenQi());
		assertEquals(3000, bill.getParent().getPayout());
		assertEquals(1000, bill.getParent().getPaid());
		// Part 2 and budget sum 2 are where 建材's totals land; sum 1 takes the 3000 payout as well.
		assertEquals(3000, db.getOnePageDao().queryForId(2).getPayout());
		assertEquals(3000, db.getBudgetSumDao().queryForId(2).getPayout());
		assertEquals(1000, db.getBudgetSumDao().queryForId(2).getPaid());
		assertEquals(0, db.getBudgetSumDao().queryForId(1).getPaid()); // paid stays on the part's sum
		assertEquals(3000, db.getBudgetSumDao().queryForId(1).getPayout());
		// Waits for the charge the app posted, found by its title; category and room are sent as
		// names.
		Map<String, String> row = Budget.sent("jiaju_tj_charge", "title", "tiles");
		assertEquals("建材", row.get("type"));
		assertEquals("瓷砖", row.get("subtype"));
		assertEquals("厨房", row.get("room"));
	}

	@Test
	public void categoryWheelAddsASubCategory() throws Exception {
		BudgetDetailAct overview = Budget.overview();
		AppRun.click(overview, R.id.tvRightFunc1);
		NoteActivity note = AppRun.next(overview, NoteActivity.class);
		AppRun.click(note, R.id.eText_categ);
		// Only the first-level wheel is turned, and position 2 is 家具, as the prefilled field on
		// the add screen shows.
		Budget.turn(2);
		Budget.press("添加");
		Activity add = AppRun.next(note, AddNewTwoPageActivity.class);
		assertEquals("家具", ((TextView) add.findViewById(R.id.second_first_edit_taca)).getText().toString());
		// A name of two spaces counts as empty.
		AppRun.type(add, R.id.second_second_edit_taca, "  ");
		AppRun.click(add, R.id.tvRightFunc1);
		assertEquals("二级分类不能为空", AppRun.toast());
		AppRun.type(add, R.id.second_second_edit_taca, "榻榻米");
		AppRun.click(add, R.id.tvRightFunc1);
		assertEquals("添加成功", AppRun.toast());
		assertTrue(add.isFinishing());
		TwoPageBean two = TwoPageBean.queryByName(Budget.db().getTwoPageDao(), "榻榻米", 3, Budget.db());
		assertTrue(two.isShow());
		// the wheel offers it next time, last under 家具
		fill(note, "mat", "800", "", 2, 9);
		assertEquals("家具-榻榻米", ((TextView) note.findViewById(R.id.eText_categ)).getText().toString());
		// opened with no first-level id and none picked: asked to pick one
		Activity none = AppRun.start(new Intent(note, AddNewTwoPageActivity.class));
		AppRun.type(none, R.id.second_second_edit_taca, "榻榻米");
		AppRun.click(none, R.id.tvRightFunc1);
		assertEquals("请选择一级分类", AppRun.toast());
	}

	@Test
	public void editMovesABillAndDeleteRollsItBack() throws Exception {
		BudgetDetailAct overview = billed();
		// 建材's spending (row 2) ▸ the bill ▸ the form in edit mode: 5000 now, under 家具-床
		AppRun.tap(Budget.row(overview, R.id.budget_detail_list, 2).findViewById(R.id.budget_detail_arrow_icon));
		Activity spent = AppRun.next(overview, BudgetExpenditureDetailAct.class);
		assertEquals(1, ((ListView) spent.findViewById(R.id.expenditure_item_detail_list)).getAdapter().getCount());
		AppRun.tap(Budget.row(spent, R.id.expenditure_item_detail_list, 0));
		NoteActivity note = AppRun.next(spent, NoteActivity.class);
		assertEquals("tiles", ((TextView) note.findViewById(R.id.eText_title)).getText().toString());
		assertEquals("徐汇区", ((TextView) note.findViewById(R.id.tv_location)).getText().toString());
		String date = Budget.db().getBillDetailDao().queryForAll().get(0).getDate();
		// The form shows the date string exactly as stored, and the save below keeps it unchanged.
		assertEquals(date, AppRun.text(note, R.id.eText_date)); // as stored, one weekday
		assertTrue(((RadioButton) note.findViewById(R.id.rbtn_kitchen)).isChecked());
		// The same bill, now 5000 with 2000 paid and moved to 家具-床.
		fill(note, "bed", "5000", "2000", 2, 0);
		AppRun.click(note, R.id.btn_save);
		assertEquals("保存成功", AppRun.toast());

		DatabaseOpenHelper db = Budget.db();
		List<BillDetailBean> bills = db.getBillDetailDao().queryForAll();
		// Editing updates the bill in place rather than adding a second one.
		assertEquals(1, bills.size());
		BillDetailBean bill = bills.get(0);
		assertEquals("床", bill.getParent().getName());
		assertEquals("5", bill.getRoomType()); // the kitchen
		assertEquals(date, bill.getDate());
		// Part 2 falls back to 0 and part 3 takes the new amounts. Sum 1 holds 5000, not 8000, so
		// the old 3000 was taken out.
		assertEquals(0, db.getOnePageDao().queryForId(2).getPayout());
		assertEquals(5000, db.getOnePageDao().queryForId(3).getPayout());
		assertEquals(2000, db.getOnePageDao().queryForId(3).getPaid());
		assertEquals(5000, db.getBudgetSumDao().queryForId(1).getPayout());
		// Only the total of sums 2 and 3 is checked, since the test does not fix how the paid
		// amount is split between them.
		assertEquals(2000, db.getBudgetSumDao().queryForId(3).getPaid() + db.getBudgetSumDao().queryForId(2).getPaid());

		// 家具's spending ▸ delete mode ▸ delete: everything back to 0, no confirmation
		AppRun.tap(Budget.row(overview, R.id.budget_detail_list, 3).findViewById(R.id.expenditure_linear));
		Activity furniture = AppRun.next(overview, BudgetExpenditureDetailAct.class);
		// Turns on delete mode, which shows a delete button on each row.
		AppRun.click(furniture, R.id.tvRightFunc2);
		View row = Budget.row(furniture, R.id.expenditure_item_detail_list, 0);
		AppRun.tap(row.findViewById(R.id.category_bill_delete_btn));
		// The tap deletes at once: the bill row is gone, and the payouts of its item, part 3 and
		// sum 1 return to 0.
		assertNull(db.getBillDetailDao().queryForId(bill.getId()));
		assertEquals(0, db.getTwoPageDao().queryForId(bill.getParent().getId()).getPayout());
		assertEquals(0, db.getOnePageDao().queryForId(3).getPayout());
		assertEquals(0, db.getBudgetSumDao().queryForId(1).getPayout());
	}
}
