package com.elladex.account;

import android.app.Activity;
import android.view.View;

import com.elladex.AppRun;
import com.elladex.knowledge.KnowledgeTest;
import com.elladex.R;
import com.elladex.activity.LoginActivity;
import com.elladex.app.AppContext;
import com.elladex.db.DatabaseOpenHelper;
import com.elladex.db.bean.BillDetailBean;
import com.elladex.db.bean.BudgetSumBean;
import com.elladex.db.bean.NewKnowledgeCaseBean;
import com.elladex.db.bean.OnePageBean;
import com.elladex.db.bean.TwoPageBean;
import com.elladex.tools.BudgetDetailAct;
import com.elladex.tools.BudgetSettingFirstStepAct;
import com.elladex.tools.NoteActivity;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.table.TableUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static com.elladex.account.LoginTest.last;
import static com.elladex.account.LoginTest.toastIs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Backing up the user's data to the backup host and restoring it, from the personal menu. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

	/**
	 * The same OpenHelperManager route the app uses, with the test application's context.
	 */
	static DatabaseOpenHelper db() {
		return OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseOpenHelper.class);
	}

	/**
	 * Creates missing folders, then writes the text as UTF-8, replacing any existing file.
	 */
	static void write(File f, String text) throws Exception {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void backUpThenRestore() throws Exception {
		// Written before the app launches; after the restore these contents are checked byte for
		// byte.
		File photo = new File(AppContext.getImageFolderPath(), "p1.jpg"), voice = new File(AppContext.getVoiceFolderPath(), "v1.amr");
		write(photo, "photo bytes");
		write(voice, "voice bytes");
		// made on the screens: a budget from the wizard, a bill on it, a knowledge favourite
		Activity home = AppRun.home();
		AppRun.click(home, R.id.btn_tool);
		Activity first = AppRun.next(home, BudgetSettingFirstStepAct.class);
		AppRun.click(first, R.id.nect_step_btn);
		Activity second = AppRun.next(first);
		AppRun.click(second, R.id.save_btn);
		// The second wizard step finishes after saving; waiting for that means its start of the
		// budget detail screen has been recorded.
		AppRun.waitFor(second::isFinishing);
		Activity overview = AppRun.next(second, BudgetDetailAct.class);
		AppRun.click(overview, R.id.tvRightFunc1);
		Activity note = AppRun.next(overview, NoteActivity.class);
		AppRun.type(note, R.id.eText_title, "sofa");
		AppRun.type(note, R.id.eText_tPrice, "3000");
		AppRun.click(note, R.id.eText_categ);
		ArrayList<View> ok = new ArrayList<View>();
		// The category picker is a dialog, so its button is found by text in the latest dialog's
		// window and tapped through that window.
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
		AppRun.tap(ok.get(0));
		AppRun.click(note, R.id.btn_save);
		assertEquals("保存成功", AppRun.toast());
		Activity article = KnowledgeTest.firstArticle(home);
		AppRun.click(article, R.id.tvRightFunc1);
		assertEquals(article.getString(R.string.collection_sucess), AppRun.toast());
		List<BudgetSumBean> budgets = db().getBudgetSumDao().queryForAll();
		// The budget rows are kept so each can be compared by id after the restore.
		assertEquals(3, budgets.size());
		BillDetailBean bill = db().getBillDetailDao().queryForAll().get(0);
		String knowledgeTitle = db().getNewKnowledgeCaseDao().queryForAll().get(0).title;

		AppRun.click(home, R.id.btn_personal_center);
		LoginTest.loginFromMenu(home, "13800138000", "secret123");
		// Cleared so the check below sees the backup's toast, not the earlier save and favourite
		// toasts.
		ShadowToast.reset();
		AppRun.click(home, R.id.left_view_upload);
		toastIs("备份数据成功!");
		assertEquals("1000001", last(StubServer.start().records("backup")).get("id"));

		// the data is lost on the device, and something new is there
		for (Class<?> table : new Class<?>[] { BudgetSumBean.class, OnePageBean.class, TwoPageBean.class, BillDetailBean.class,
				NewKnowledgeCaseBean.class }) {
			// Empties these five tables but keeps them, so only the restore can bring the rows
			// back.
			TableUtils.clearTable(db().getConnectionSource(), table);
		}
		photo.delete();
		// A file never backed up; after the restore the image folder must be without it.
		File stray = new File(AppContext.getImageFolderPath(), "stray.jpg");
		write(stray, "not in the backup");

		ShadowToast.reset();
		AppRun.click(home, R.id.left_view_download);
		toastIs("恢复数据成功！");
		// Each budget is read back by its old id, so ids must survive the restore as well as
		// values.
		for (BudgetSumBean b : budgets) {
			assertEquals(b.getBudget(), BudgetSumBean.queryById(db().getBudgetSumDao(), b.getId(), db()).getBudget());
		}
		BillDetailBean back = db().getBillDetailDao().queryForAll().get(0);
		assertEquals("sofa", back.getName());
		assertEquals(3000, back.getTotal());
		// Parent and grandparent names are compared, so the restore must rebuild the bill's links,
		// not only its row.
		assertEquals(bill.getParent().getName(), back.getParent().getName());
		assertEquals(bill.getParent().getParent().getName(), back.getParent().getParent().getName());
		assertEquals(knowledgeTitle, db().getNewKnowledgeCaseDao().queryForAll().get(0).title);
		assertArrayEquals("photo bytes".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(photo.toPath()));
		assertArrayEquals("voice bytes".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(voice.toPath()));
		assertFalse(stray.exists());
		// Lets requests still in flight finish here rather than in the next test.
		AppRun.settle();
	}

	@Test
	public void loginNeededAndNothingToRestore() throws Exception {
		Activity home = LoginTest.menu();
		AppRun.click(home, R.id.left_view_upload);
		// Not logged in, each button opens the login screen instead of acting; next() fails if
		// anything else starts.
		AppRun.next(home, LoginActivity.class);
		AppRun.click(home, R.id.left_view_download);
		AppRun.next(home, LoginActivity.class);
		// a user who never backed up: the host gives an empty body
		LoginTest.loginFromMenu(home, "13800138002", "secret123");
		ShadowToast.reset();
		AppRun.click(home, R.id.left_view_download);
		toastIs("下载数据失败！");
	}
}
