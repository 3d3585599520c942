package com.elladex.account;

import android.app.Activity;

import com.elladex.AppRun;
import com.elladex.R;
import com.elladex.activity.LoginActivity;
import com.elladex.app.AppContext;
import com.elladex.db.bean.BudgetSumBean;
import com.elladex.db.bean.FitmentCaseBean;
import com.elladex.db.bean.NewKnowledgeCaseBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.StubServer;

import static com.elladex.account.FavouritesTest.db;
import static com.elladex.account.LoginTest.last;
import static com.elladex.account.LoginTest.toastIs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** J48: backing up the user's data to the backup host and restoring it, from the personal menu. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

	static void write(File f, String text) throws Exception {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void backUpThenRestore() throws Exception {
		File photo = new File(AppContext.getImageFolderPath(), "p1.jpg"), voice = new File(AppContext.getVoiceFolderPath(), "v1.amr");
		write(photo, "photo bytes");
		write(voice, "voice bytes");
		Activity home = LoginTest.menu();
		FavouritesTest.clear();
		FavouritesTest.seed();
		long budgets = db().getDao(BudgetSumBean.class).countOf();
		LoginTest.loginFromMenu(home, "13800138000", "secret123");

		ShadowToast.reset();
		AppRun.click(home, R.id.left_view_upload);
		toastIs("备份数据成功!");
		assertEquals("1000001", last(StubServer.start().records("backup")).get("id"));

		// the data is lost on the device, and something new is there
		db().getDao(FitmentCaseBean.class).deleteBuilder().delete();
		db().getDao(NewKnowledgeCaseBean.class).deleteBuilder().delete();
		photo.delete();
		File stray = new File(AppContext.getImageFolderPath(), "stray.jpg");
		write(stray, "not in the backup");

		ShadowToast.reset();
		AppRun.click(home, R.id.left_view_download);
		toastIs("恢复数据成功！");
		assertEquals("Case", db().getDao(FitmentCaseBean.class).queryForAll().get(0).title);
		assertEquals("K", db().getDao(NewKnowledgeCaseBean.class).queryForAll().get(0).title);
		assertEquals(budgets, db().getDao(BudgetSumBean.class).countOf());
		assertArrayEquals("photo bytes".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(photo.toPath()));
		assertArrayEquals("voice bytes".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(voice.toPath()));
		assertFalse(stray.exists());
	}

	@Test
	public void loginNeededAndNothingToRestore() throws Exception {
		Activity home = LoginTest.menu();
		AppRun.click(home, R.id.left_view_upload);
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
