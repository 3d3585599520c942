/*
 * Robolectric tests of the budget screens: the overview list, one part's item budgets, the smart
 * split, deleting items and adding an item. items() taps an overview row to open that part's item
 * screen, and price() and delete() act on item rows by list position. Each test then checks both
 * the messages shown and the rows in the OnePage, TwoPage and BudgetSum tables, read through
 * Budget.db(). Where the StubServer is involved, the posted budget rows are read back with
 * Budget.sent().
 */
package com.elladex.budget;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elladex.AppRun;
import com.elladex.R;
import com.elladex.activity.BudgetManageAddNewCategoryActivity;
import com.elladex.db.DatabaseOpenHelper;
import com.elladex.db.bean.BillDetailBean;
import com.elladex.db.bean.MyPhotoBean;
import com.elladex.db.bean.OnePageBean;
import com.elladex.db.bean.TwoPageBean;
import com.elladex.tools.BudgetDetailAct;
import com.elladex.tools.BudgetItemDetailAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The overview, item budgets, the smart split, deleting items, adding one. */
@RunWith(RobolectricTestRunner.class)
public class BudgetItemsTest {

	/** Overview ▸ the budget of the first-level item at list position pos ▸ its item budgets. */
	static BudgetItemDetailAct items(BudgetDetailAct overview, int pos) {
		// The tap lands on the row's budget_linear view, not on the row itself, and the item
		// screen is expected as the next started activity.
		AppRun.tap(Budget.row(overview, R.id.budget_detail_list, pos).findViewById(R.id.budget_linear));
		return AppRun.next(overview, BudgetItemDetailAct.class);
	}

	/**
	 * Sets the text of the row's budget EditText directly, without typing, so nothing is saved
	 * until the save button is pressed.
	 */
	private static void price(Activity items, int pos, String text) {
		((EditText) Budget.row(items, R.id.budget_item_detail_list, pos).findViewById(R.id.item_category_budget_et)).setText(text);
	}

	private static void delete(Activity items, int pos) {
		AppRun.tap(Budget.row(items, R.id.budget_item_detail_list, pos).findViewById(R.id.category_budget_delete_btn));
	}

	@Test
	public void itemBudgetsSavedAndSyncedToTheTotals() throws Exception {
		BudgetDetailAct overview = Budget.overview();
		// "全部" plus the five parts with a budget ("其他" has none)
		assertEquals(6, ((ListView) overview.findViewById(R.id.budget_detail_list)).getAdapter().getCount());
		assertEquals("全部", ((TextView) Budget.row(overview, R.id.budget_detail_list, 0).findViewById(R.id.budget_detail_category_name)).getText());

		BudgetItemDetailAct items = items(overview, 1);
		// Overview position 1 opens cur_index 0, one lower, because overview position 0 is the
		// "全部" row and not a part.
		assertEquals(0, items.getIntent().getIntExtra("cur_index", -1));
		price(items, 1, "5000");
		price(items, 2, "6000");
		((CheckBox) items.findViewById(R.id.synchronization_to_sum_budget)).setChecked(true);
		// Saving asks for confirmation first, so Budget.confirm() reads the dialog's message
		// before the success toast is checked.
		AppRun.click(items, R.id.save_detail_budget_btn);
		assertEquals("您确认要保存吗！", Budget.confirm());
		assertEquals("保存成功！", AppRun.toast());

		DatabaseOpenHelper db = Budget.db();
		// Item rows 1 and 2 were set to 5000 and 6000, so the part's budget becomes 11000 = 5000 +
		// 6000. The second shown item keeps 6000.
		assertEquals(11000, db.getOnePageDao().queryForId(1).getBudget());
		assertEquals(90000, db.getBudgetSumDao().queryForId(2).getBudget());
		assertEquals(190000, db.getBudgetSumDao().queryForId(1).getBudget());
		assertEquals(6000, db.getOnePageDao().queryForId(1).getShowedTwoPageBeanList().get(1).getBudget());
		// the title wheel switches to another part
		AppRun.click(items, R.id.city_linear);
		// Wheel position 3 selects the part titled "家电预算". Its list has 6 rows plus 2 further
		// rows, 8 in all.
		Budget.turn(3);
		Budget.press("确定");
		assertEquals("家电预算", ((TextView) items.findViewById(R.id.item_category_name)).getText().toString());
		assertEquals(6 + 2, ((ListView) items.findViewById(R.id.budget_item_detail_list)).getAdapter().getCount());
		// back to 施工, a new list: a delete with the box still ticked lowers the part's budget
		AppRun.click(items, R.id.city_linear);
		Budget.turn(0);
		Budget.press("确定");
		AppRun.click(items, R.id.tvRightFunc2);
		delete(items, 2);
		assertEquals("您确认要删除吗！", Budget.confirm());
		// The deleted item at row 2 held 6000, and with the sync box still ticked the part drops
		// from 11000 to 11000 − 6000 = 5000.
		assertEquals(5000, db.getOnePageDao().queryForId(1).getBudget());
	}

	@Test
	public void smartSplitDropsAddedItemsAndSharesTheBudget() throws Exception {
		BudgetItemDetailAct items = items(Budget.overview(), 2);
		DatabaseOpenHelper db = Budget.db();
		// Before the split, part 2 gets one user-added item and its fourth item is hidden, so the
		// split has both cases to undo.
		OnePageBean jiancai = db.getOnePageDao().queryForId(2);
		TwoPageBean added = new TwoPageBean();
		added.setName("added");
		added.setParent(jiancai);
		added.setShow(true);
		added.create(db.getTwoPageDao(), db);
		TwoPageBean hidden = jiancai.getAllTwoPageBeanList().get(3);
		hidden.setShow(false);
		hidden.update(db.getTwoPageDao(), db);

		// The split first asks for confirmation. After it, the added item's row is deleted and the
		// hidden item is shown again.
		AppRun.tap(items.findViewById(R.id.budget_item_detail_distribution_btn));
		assertEquals("是否一键智能分配", Budget.confirm());

		assertNull(db.getTwoPageDao().queryForId(added.getId()));
		assertTrue(db.getTwoPageDao().queryForId(hidden.getId()).isShow()); // a hidden default item shows again
		List<TwoPageBean> twos = db.getOnePageDao().queryForId(2).getAllTwoPageBeanList();
		assertEquals(10, twos.size());
		// The first item gets 19% of the part's 79000 budget: 79000 × 0.19 = 15010.
		assertEquals(15010, twos.get(0).getBudget()); // 79 000 × 0.19
		int sum = 0;
		for (TwoPageBean t : twos) {
			sum += t.getBudget();
		}
		assertEquals(79000, sum); // the last item takes the remainder
		assertEquals(79000, db.getOnePageDao().queryForId(2).getBudget());
	}

	@Test
	public void deleteGuardsBillsAndPhotos() throws Exception {
		BudgetItemDetailAct items = items(Budget.overview(), 2);
		DatabaseOpenHelper db = Budget.db();
		List<TwoPageBean> twos = db.getOnePageDao().queryForId(2).getAllTwoPageBeanList();
		// A bill is tied to item 0 and a photo to item 4. Item rows sit one position after their
		// index, so row 1 is item 0 and row 5 is item 4.
		BillDetailBean bill = new BillDetailBean();
		bill.setId(1);
		bill.setName("tiles");
		bill.setParent(twos.get(0));
		db.getBillDetailDao().create(bill);
		MyPhotoBean photo = new MyPhotoBean();
		photo.setTitle("door");
		photo.setParent(twos.get(4));
		db.getMyPhotoDao().create(photo);

		AppRun.click(items, R.id.tvRightFunc2);
		// an item with bills stays
		delete(items, 1);
		assertEquals("此分类您已记账无法删除！", Budget.confirm());
		assertTrue(db.getTwoPageDao().queryForId(twos.get(0).getId()).isShow());
		// a second tap within 500 ms is ignored
		delete(items, 2);
		// The second tap came within the 500 ms guard, so no new dialog opened and the latest
		// message is still the refusal from the first tap.
		assertEquals("此分类您已记账无法删除！", Budget.message());
		// Moving the main looper's clock on by 600 ms, past the 500 ms guard, lets the next delete
		// tap count.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		// an item with photos goes with them
		delete(items, 5);
		assertEquals("删除此分类预算则会将分类下的随手拍一起删除，确定要删除吗？", Budget.confirm());
		assertFalse(db.getTwoPageDao().queryForId(twos.get(4).getId()).isShow()); // a default item is hidden
		assertEquals(0, db.getMyPhotoDao().countOf());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		// Row 2 is item 1, which has no bill or photo, so only the plain confirmation appears and
		// the item is hidden.
		delete(items, 2);
		assertEquals("您确认要删除吗！", Budget.confirm());
		assertFalse(db.getTwoPageDao().queryForId(twos.get(1).getId()).isShow());
	}

	@Test
	public void addItemChecksNameAndCapThenStoresAndReports() throws Exception {
		BudgetItemDetailAct items = items(Budget.overview(), 1);
		AppRun.tap(items.findViewById(R.id.add_new_item_btn));
		// The started intent is peeked before next() opens the add screen, so it can later carry
		// the add screen's result back to the item screen.
		Intent sent = shadowOf(items).peekNextStartedActivityForResult().intent;
		Activity add = AppRun.next(items, BudgetManageAddNewCategoryActivity.class);
		AppRun.type(add, R.id.category_price_et, "3000");
		AppRun.click(add, R.id.save_category_btn);
		assertEquals("分类不能为空", AppRun.toast());
		AppRun.type(add, R.id.category_name_et, "防水");
		AppRun.type(add, R.id.category_price_et, "900001"); // 1 000 000 − the hard total 100 000, plus 1
		AppRun.click(add, R.id.save_category_btn);
		assertEquals("预算值不能大于100万，请重新填写", AppRun.toast());
		AppRun.type(add, R.id.category_price_et, "3000");
		AppRun.click(add, R.id.save_category_btn);
		assertTrue(add.isFinishing());

		// The new item is looked up by its name under part 1. It has the typed 3000 budget and is
		// not a default item.
		TwoPageBean two = TwoPageBean.queryByName(Budget.db().getTwoPageDao(), "防水", 1, Budget.db());
		assertEquals(3000, two.getBudget());
		assertFalse(two.isDefaulted());
		assertEquals(21000, Budget.db().getOnePageDao().queryForId(1).getBudget());
		// The server row posted for the new item names its part in type and its budget in fee.
		Map<String, String> row = Budget.sent("jiaju_tj/budget_detail", "subtype", "防水");
		assertEquals("施工", row.get("type"));
		assertEquals("3000", row.get("fee"));
		// the item screen reloads with the new row
		shadowOf(items).receiveResult(sent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		// Feeding the add screen's result back reloads the list, which now holds 3 item rows plus
		// 2 further rows.
		assertEquals(3 + 2, ((ListView) items.findViewById(R.id.budget_item_detail_list)).getAdapter().getCount());
	}
}
