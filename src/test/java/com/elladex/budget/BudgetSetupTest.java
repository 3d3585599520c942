/*
 * Runs the budget wizard under Robolectric through the AppRun helpers, then checks the saved
 * budget rows through Budget.db() and the record posted under jiaju_tj_budget through
 * Budget.sent(). The first test starts from the home screen, picks options in step one, types an
 * amount in step two and saves, which finishes step two and opens the overview. The second test
 * opens step two from the overview and routes the reset round trip through step one by hand. It
 * then saves again and checks the result code handed back to the overview.
 */
package com.elladex.budget;

import android.app.Activity;
import android.content.Intent;

import com.elladex.AppRun;
import com.elladex.R;
import com.elladex.app.AppContext;
import com.elladex.db.DatabaseOpenHelper;
import com.elladex.db.bean.BudgetSumBean;
import com.elladex.tools.BudgetDetailAct;
import com.elladex.tools.BudgetSettingFirstStepAct;
import com.elladex.tools.BudgetSettingSecondStepAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first budget wizard, the re-split. */
@RunWith(RobolectricTestRunner.class)
public class BudgetSetupTest {

	@Test
	public void wizardCreatesTheBudgetAndOpensTheOverview() throws Exception {
		// AppRun.home() gives the running home screen, and each AppRun.next(from, cls) returns the
		// screen that the previous click started, checked against the expected class.
		Activity home = AppRun.home();
		AppRun.click(home, R.id.btn_tool);
		Activity first = AppRun.next(home, BudgetSettingFirstStepAct.class);
		AppRun.click(first, R.id.add_btn1);
		AppRun.click(first, R.id.reduce_btn2);
		AppRun.click(first, R.id.new_house_rb);
		AppRun.click(first, R.id.cb5);
		AppRun.click(first, R.id.nect_step_btn);
		final Activity second = AppRun.next(first, BudgetSettingSecondStepAct.class);
		AppRun.type(second, R.id.other_et, "5000");
		AppRun.click(second, R.id.save_btn);
		// Saving may complete asynchronously, so the test waits until step two is finishing before
		// it asks for the overview that step two opened.
		AppRun.waitFor(() -> second.isFinishing());
		AppRun.next(second, BudgetDetailAct.class);

		DatabaseOpenHelper helper = Budget.db();
		// The three sums agree with each other: 205000 is 110000 for id 2 plus 90000 for id 3 plus
		// the 5000 typed into other_et.
		assertEquals(205000, BudgetSumBean.queryById(helper.getBudgetSumDao(), 1, helper).getBudget());
		assertEquals(110000, BudgetSumBean.queryById(helper.getBudgetSumDao(), 2, helper).getBudget());
		assertEquals(90000, BudgetSumBean.queryById(helper.getBudgetSumDao(), 3, helper).getBudget());
		assertFalse(((AppContext) RuntimeEnvironment.getApplication()).isNeedToBudget());
		// Budget.sent looks up the posted row whose "other" field is "5000", so only the record
		// sent by this save is matched.
		Map<String, String> row = Budget.sent("jiaju_tj_budget", "other", "5000");
		assertEquals("23100", row.get("construction"));
		assertEquals("新房", row.get("type"));
		assertEquals("205000", row.get("total")); // as saved, not as shown before the parts were edited
		assertEquals("150-250㎡", row.get("area"));
		assertEquals("150-250㎡", AppRun.text(first, R.id.cb5)); // the label reads as stored
	}

	@Test
	public void resplitFromTheOverviewResetsTheParts() throws Exception {
		// Budget.overview() opens the overview directly, without going through the wizard first.
		BudgetDetailAct overview = Budget.overview();
		AppRun.click(overview, R.id.tvRightFunc2);
		final BudgetSettingSecondStepAct second = AppRun.next(overview, BudgetSettingSecondStepAct.class);
		assertEquals("21000", AppRun.text(second, R.id.construction_et)); // read back from the database
		// reset: step 1 with the stored totals, one step up, back with result 12 and a new default split
		AppRun.click(second, R.id.budget_setting_reset_btn);
		// The intent is only peeked here, so AppRun.next can still start it. It is kept so that
		// step one's result can be handed back to step two below, as the system would do.
		Intent sent = shadowOf(second).peekNextStartedActivityForResult().intent;
		Activity first = AppRun.next(second, BudgetSettingFirstStepAct.class);
		AppRun.click(first, R.id.add_btn1);
		AppRun.click(first, R.id.nect_step_btn);
		// When step one is opened by the reset, it finishes itself with a result instead of
		// starting step two again.
		assertTrue(first.isFinishing());
		// Step two's own result handler runs here, with step one's code and data. The new default
		// split comes from this call, which is why construction then reads 23100.
		shadowOf(second).receiveResult(sent, shadowOf(first).getResultCode(), shadowOf(first).getResultIntent());
		assertEquals("23100", AppRun.text(second, R.id.construction_et));
		AppRun.type(second, R.id.other_et, "1000");
		AppRun.click(second, R.id.save_btn);
		AppRun.waitFor(() -> second.isFinishing());
		// After the re-split, step two finishes with result code 6 for the overview that started
		// it.
		assertEquals(6, shadowOf(second).getResultCode());

		DatabaseOpenHelper db = Budget.db();
		assertEquals(23100, db.getOnePageDao().queryForId(1).getBudget());
		assertEquals(1000, db.getOnePageDao().queryForId(6).getBudget());
		assertEquals(110000, db.getBudgetSumDao().queryForId(2).getBudget());
		assertEquals(211000, db.getBudgetSumDao().queryForId(1).getBudget());
		assertEquals("110000", Budget.sent("jiaju_tj_budget", "other", "1000").get("hard_outfit"));
	}

}
