/*
 * Robolectric tests for DatabaseOpenHelper: the tables it creates, its upgrades from versions 7
 * and 6, and the DSSetup and DSResetup services that fill the budget and city tables. Each test
 * gets a new application and a helper over its database. The upgrade tests first reshape that
 * database into the older schema by dropping and recreating tables and inserting old-style rows.
 * Then they either call onUpgrade directly or store a lower version and reopen. StubServer is
 * started once for the application's launch requests, and settle() ends those requests after every
 * test.
 */
package com.elladex.core;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elladex.AppRun;
import com.elladex.app.AppContext;
import com.elladex.db.DatabaseOpenHelper;
import com.elladex.db.bean.BillDetailBean;
import com.elladex.db.bean.BudgetSumBean;
import com.elladex.db.bean.CityBean;
import com.elladex.db.bean.GoodsInfo;
import com.elladex.db.bean.JuPianYiBuyRecordBean;
import com.elladex.db.bean.JuPianYiDetailBean;
import com.elladex.db.bean.MyPhotoBean;
import com.elladex.db.bean.OnePageBean;
import com.elladex.db.bean.ProvinceCityBean;
import com.elladex.db.bean.TownBean;
import com.elladex.db.bean.TwoPageBean;
import com.elladex.service.db.DSResetup;
import com.elladex.service.db.DSSetup;
import com.j256.ormlite.table.TableUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** DatabaseOpenHelper's tables and upgrade, and the DB services that fill them. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

	private final AppContext app = (AppContext) RuntimeEnvironment.getApplication();
	/**
	 * A new test instance is made for each test method, so each test has its own helper bound to
	 * that test's application.
	 */
	private final DatabaseOpenHelper helper = new DatabaseOpenHelper(app);

	private Set<String> tables() {
		Set<String> names = new HashSet<String>();
		// Lists table names straight from sqlite_master, independent of ORMLite's own view of the
		// schema.
		Cursor c = helper.getWritableDatabase().rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
		while (c.moveToNext()) {
			// Names are lowercased because the tables are named in mixed case (for example
			// "NewKnowledgeCaseBean"), while the assertions use lowercase names.
			names.add(c.getString(0).toLowerCase());
		}
		c.close();
		return names;
	}

	/** The application's launch requests go to the stand-in... */
	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	/** ...and end within the test. */
	@After
	public void settle() {
		AppRun.settle();
	}

	@Test
	public void createsEveryTable() {
		Set<String> names = tables();
		for (String t : new String[] { "budgetsumbean", "onepagebean", "twopagebean", "myphotobean", "billdetailbean",
				"networkbean", "onedetailbean", "twodetailbean", "networkpicbean", "recommendappbean",
				"knowledgecasebean", "designdetailbean", "designpicsbean", "provincecitybean", "citybean", "townbean",
				"userbean", "designergriditembean", "foremanlistbean", "fitmentcasebean", "newknowledgecasebean",
				"zhaoyouhuidetailbean", "zhaoyouhuirecombean", "buildingbean", "consultdesignerbean",
				"consultforemanbean", "goodsbaseinfo" }) {
			// The table name is the assertion message, so a failure names the absent table.
			assertTrue(t, names.contains(t));
		}
	}

	@Test
	public void upgradeFromVersion7SplitsTheBudgetKeepsBillsAndPhotosAndMovesGoods() throws Exception {
		// a version-7 database: one budget with five items, a bill and a photo note, the flash-sale
		// tables, no version-8 tables
		BudgetSumBean sum = new BudgetSumBean();
		sum.setId(1);
		sum.updateOrCreate(helper.getBudgetSumDao(), helper);
		for (int i = 0; i < 5; i++) {
			OnePageBean one = new OnePageBean();
			one.setName("item" + i);
			one.setParent(sum);
			// The five items get budgets 100, 200, 300, 400 and 500 (100 * (i + 1)). The
			// assertions after the upgrade rely on these values.
			one.setBudget(100 * (i + 1));
			one.create(helper.getOnePageDao(), helper);
		}
		TwoPageBean tiles = new TwoPageBean();
		tiles.setName("瓷砖");
		// The sub-item hangs under the first stored item, and the bill and photo rows below point
		// at it through parent_id.
		tiles.setParent(helper.getOnePageDao().queryForAll().get(0));
		tiles.create(helper.getTwoPageDao(), helper);
		// the bill and photo tables as version 7 had them: no further pictures, location or voice of
		// a bill, no title of a photo note
		helper.getWritableDatabase().execSQL("DROP TABLE billdetailbean");
		// The version-7 column list has no location or voice columns, so the upgrade must add them
		// while keeping row 7.
		helper.getWritableDatabase().execSQL("CREATE TABLE `billdetailbean` (`id` INTEGER , `imagePath` VARCHAR , `roomType` VARCHAR ,"
				+ " `name` VARCHAR , `Date` VARCHAR , `total` INTEGER , `paid` INTEGER , `isFenQi` SMALLINT , `parent_id` INTEGER NOT NULL ,"
				+ " PRIMARY KEY (`id`) )");
		helper.getWritableDatabase().execSQL("INSERT INTO billdetailbean (id, name, total, paid, isFenQi, parent_id) VALUES (7, 'tiles', 3000, 1000, 0, "
				+ tiles.getId() + ")");
		helper.getWritableDatabase().execSQL("DROP TABLE myphotobean");
		helper.getWritableDatabase().execSQL("CREATE TABLE `myphotobean` (`id` INTEGER , `imgPath1` VARCHAR , `imgPath2` VARCHAR ,"
				+ " `imgPath3` VARCHAR , `imgPath4` VARCHAR , `thumbPath1` VARCHAR , `thumbPath2` VARCHAR , `thumbPath3` VARCHAR ,"
				+ " `thumbPath4` VARCHAR , `recordPath` VARCHAR , `price` INTEGER , `address` VARCHAR , `remark` VARCHAR ,"
				+ " `parent_id` INTEGER NOT NULL , `recordTime` BIGINT , `dateStr` VARCHAR , `datelong` BIGINT , PRIMARY KEY (`id`) )");
		helper.getWritableDatabase().execSQL("INSERT INTO myphotobean (id, remark, price, parent_id) VALUES (3, 'wall', 120, " + tiles.getId() + ")");
		// The goods table and the version-8 tables are dropped, and the flash-sale tables are
		// created with one row, so that the upgrade has data to move.
		TableUtils.dropTable(helper.getConnectionSource(), GoodsInfo.GoodsBaseInfo.class, true);
		for (String t : new String[] { "NewKnowledgeCaseBean", "FitmentCaseBean", "ForemanListBean",
				"DesignerGridItemBean", "ZhaoYouHuiDetailBean", "ZhaoYouHuiRecomBean", "BuildingBean",
				"ConsultDesignerBean", "ConsultForemanBean" }) {
			helper.getWritableDatabase().execSQL("DROP TABLE " + t);
		}
		TableUtils.createTable(helper.getConnectionSource(), JuPianYiDetailBean.class);
		TableUtils.createTable(helper.getConnectionSource(), JuPianYiBuyRecordBean.class);
		JuPianYiDetailBean goods = new JuPianYiDetailBean();
		goods.setTitle("沙发");
		helper.getDao(JuPianYiDetailBean.class).create(goods);
		// Set to false first, so that the later isNeedToBudget() being true shows the upgrade set
		// it.
		app.setNeedToBudget(false);

		SQLiteDatabase db = helper.getWritableDatabase();
		helper.onUpgrade(db, helper.getConnectionSource(), 7, 8);

		// The upgrade split budget 1's items: budget 2 gets 100 + 200 = 300 and budget 3 gets 300
		// + 400 + 500 = 1200. Budget 1 keeps a single "其他" item.
		assertEquals(300, BudgetSumBean.queryById(helper.getBudgetSumDao(), 2, helper).getBudget());
		assertEquals(1200, BudgetSumBean.queryById(helper.getBudgetSumDao(), 3, helper).getBudget());
		List<OnePageBean> left = BudgetSumBean.queryById(helper.getBudgetSumDao(), 1, helper).getOnePageBeanList();
		assertEquals(1, left.size());
		assertEquals("其他", left.get(0).getName());
		assertTrue(app.isNeedToBudget());
		// the bill and the photo note kept, in tables that now have the version-8 columns
		BillDetailBean bill = helper.getBillDetailDao().queryForId(7);
		assertEquals("tiles", bill.getName());
		assertEquals(3000, bill.getTotal());
		assertEquals(tiles.getId(), bill.getParent().getId());
		// A null location means the new column exists but was left empty for the old row.
		assertNull(bill.getLocation());
		MyPhotoBean photo = helper.getMyPhotoDao().queryForId(3);
		assertEquals("wall", photo.getRemark());
		assertNull(photo.getTitle());
		GoodsInfo.GoodsBaseInfo moved = helper.getDao(GoodsInfo.GoodsBaseInfo.class).queryForAll().get(0);
		assertEquals("沙发", moved.title);
		Set<String> names = tables();
		assertTrue(names.contains("newknowledgecasebean"));
		// The flash-sale table is gone after its row was copied into goodsbaseinfo.
		assertFalse(names.contains("jupianyidetailbean"));
	}

	@Test
	public void upgradeFromVersion6OnOpeningAddsTheCitiesAndTheVersion8Tables() throws Exception {
		// a version-6 database: no city, user, discount or other version-7 and version-8 tables
		for (String t : new String[] { "ProvinceCityBean", "CityBean", "TownBean", "UserBean", "NewKnowledgeCaseBean",
				"FitmentCaseBean", "ForemanListBean", "DesignerGridItemBean", "ZhaoYouHuiDetailBean", "ZhaoYouHuiRecomBean",
				"BuildingBean", "ConsultDesignerBean", "ConsultForemanBean", "GoodsBaseInfo" }) {
			helper.getWritableDatabase().execSQL("DROP TABLE " + t);
		}
		// The stored version is set to 6 and the helper closed, so the next helper opens an old
		// database and runs its upgrade to version 8.
		helper.getWritableDatabase().setVersion(6);
		helper.close();

		DatabaseOpenHelper opened = new DatabaseOpenHelper(app);
		assertEquals(8, opened.getWritableDatabase().getVersion());
		// Id 1100 is the first province row, so the cities were inserted during the upgrade.
		assertEquals("北京市", opened.getProvinceCityBeanDao().queryForId(1100).getName());
		Set<String> names = tables();
		assertTrue(names.contains("zhaoyouhuidetailbean"));
		assertTrue(names.contains("goodsbaseinfo"));
	}

	@Test
	public void setupBuildsTheBudgetTreeAndCities() throws Exception {
		// The six amounts add to 2100, which is budget 1's total. Budget 2 gets 100 + 200 = 300
		// and budget 3 gets 300 + 400 + 500 = 1200.
		new DSSetup(helper, 90, 2, 100, 200, 300, 400, 500, 600).syncExecute(app);

		assertEquals(2100, BudgetSumBean.queryById(helper.getBudgetSumDao(), 1, helper).getBudget());
		assertEquals(300, BudgetSumBean.queryById(helper.getBudgetSumDao(), 2, helper).getBudget());
		assertEquals(1200, BudgetSumBean.queryById(helper.getBudgetSumDao(), 3, helper).getBudget());
		List<OnePageBean> soft = BudgetSumBean.queryById(helper.getBudgetSumDao(), 3, helper).getOnePageBeanList();
		assertEquals(3, soft.size());
		assertTrue(soft.get(0).getAllTwoPageBeanList().get(0).isDefaulted());

		// DSCityInsert: every city and town row points at a stored parent
		ProvinceCityBean beijing = helper.getProvinceCityBeanDao().queryForId(1100);
		assertEquals("北京市", beijing.getName());
		assertFalse(beijing.getCityBeanList().isEmpty());
		for (CityBean city : helper.getCityBeanDao().queryForAll()) {
			// Integer division maps a city id to its province. For example, 1101 / 100 * 100 =
			// 1100.
			assertTrue(helper.getProvinceCityBeanDao().idExists(city.getId() / 100 * 100));
		}
		for (TownBean town : helper.getTownBeanDao().queryForAll()) {
			// A town id divided by 100 gives its city id. For example, 110101 / 100 = 1101.
			assertTrue(helper.getCityBeanDao().idExists(town.getId() / 100));
		}
	}

	@Test
	public void resetupZeroesAddedItemsAndShowsTheDefaults() throws Exception {
		new DSSetup(helper, 90, 2, 100, 200, 300, 400, 500, 600).syncExecute(app);
		OnePageBean first = BudgetSumBean.queryById(helper.getBudgetSumDao(), 2, helper).getOnePageBeanList().get(0);
		TwoPageBean added = new TwoPageBean();
		added.setName("added");
		added.setParent(first);
		added.setShow(true);
		added.setBudget(50);
		added.create(helper.getTwoPageDao(), helper);
		// The first default sub-item is hidden, to check that the resetup shows it again.
		TwoPageBean hidden = first.getAllTwoPageBeanList().get(0);
		hidden.setShow(false);
		hidden.update(helper.getTwoPageDao(), helper);

		new DSResetup(helper, 90, 2, 1000, 2000, new int[] { 10, 20, 30, 40, 50, 60 }).syncExecute(app);

		// Budget 1 comes to 3060, which is 1000 + 2000 + 60. Budget 2 takes 1000, and its first
		// item takes 10, the first value of the array.
		assertEquals(3060, BudgetSumBean.queryById(helper.getBudgetSumDao(), 1, helper).getBudget());
		assertEquals(1000, BudgetSumBean.queryById(helper.getBudgetSumDao(), 2, helper).getBudget());
		assertEquals(10, helper.getOnePageDao().queryForId(first.getId()).getBudget());
		TwoPageBean addedNow = helper.getTwoPageDao().queryForId(added.getId());
		// An item the user added keeps its row, but its budget is set to 0.
		assertEquals(0, addedNow.getBudget());
		assertTrue(helper.getTwoPageDao().queryForId(hidden.getId()).isShow());
	}
}
