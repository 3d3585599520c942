/*
 * Robolectric tests for the renovation-diary list and detail screens, reached from Home's diary
 * button. The helpers read the pull-to-refresh list: rows() counts diaries, row() renders one and
 * reads its name, and open() taps a laid-out child and returns the detail activity. The tests
 * cover paging, the recommended tab, the budget-range wheel, favouriting with its local rows,
 * sharing, the picture viewer, a diary built in memory, and the designer ad on the third diary
 * viewed. StubServer supplies the data and records the posts each action sends.
 */
package com.elladex.cases;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elladex.AppRun;
import com.elladex.R;
import com.elladex.activity.BudgetCaseDetailActivity;
import com.elladex.activity.BudgetCaseListActivity;
import com.elladex.activity.DetailPhotoShowActivity;
import com.elladex.db.bean.NetworkBean;
import com.elladex.db.bean.NetworkPicBean;
import com.elladex.db.bean.OneDetailBean;
import com.elladex.db.bean.TwoDetailBean;
import com.elladex.foreman_and_designer.ForemanDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbelia.app.LanbeliaAppContext;
import com.lanbelia.picker.WheelView;
import com.lanbelia.view.BaseBottomMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The renovation diaries, from Home's diary button. */
@RunWith(RobolectricTestRunner.class)
public class DiaryTest {

	/** Rows posted by earlier tests are forgotten. */
	@Before
	public void fresh() {
		// Clearing the records means the waits on records(...) later in a test only see this
		// test's posts.
		StubServer.start().reset();
	}

	static PullToRefreshListView pull(Activity a) {
		return (PullToRefreshListView) a.findViewById(R.id.pullToRefreshListView);
	}

	static int rows(Activity a) {
		ListView l = pull(a).getRefreshableView();
		// A null adapter means the first page has not arrived yet, so the count is 0 instead of an
		// exception. Header and footer views are subtracted because the ListView counts them in
		// its adapter: with one of each, a count of 7 means 5 diaries.
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	static String row(Activity a, int i) {
		ListView l = pull(a).getRefreshableView();
		// Offsetting by the header count makes row(a, 0) the first diary and not a header view.
		View v = l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l);
		return ((TextView) v.findViewById(R.id.budget_case_name)).getText().toString();
	}

	/** Home -> diary button: the list, its first page loaded. */
	static Activity diaries() {
		Activity home = AppRun.home();
		AppRun.click(home, R.id.btn_diary);
		Activity a = AppRun.next(home, BudgetCaseListActivity.class);
		// A page holds five diaries, so a count of 5 means the first page has loaded.
		AppRun.waitFor(() -> rows(a) == 5);
		return a;
	}

	/** Taps row i of the list (as laid out from the top) and opens the diary. */
	static BudgetCaseDetailActivity open(Activity list, int i) {
		ListView l = pull(list).getRefreshableView();
		// getChildAt only indexes the children that are laid out, so the first visible position is
		// subtracted; row i must be on screen.
		l.getChildAt(l.getHeaderViewsCount() + i - l.getFirstVisiblePosition()).performClick();
		return AppRun.next(list, BudgetCaseDetailActivity.class);
	}

	static long count(Activity a, Class<?> table) throws Exception {
		// Reads through the detail activity's own helper, so the counts are of the same database
		// the screen wrote to.
		return ((BudgetCaseDetailActivity) a).getHelper().getDao(table).countOf();
	}

	@Test
	public void newestPagesToTheEnd() {
		Activity a = diaries();
		assertEquals("孙丽", row(a, 0)); // newest first
		AppRun.pullUp(pull(a));
		// Pages of five give 5, then 10, then 12, so the last page holds only two diaries and the
		// oldest one is at index 11.
		AppRun.waitFor(() -> rows(a) == 10);
		AppRun.pullUp(pull(a));
		AppRun.waitFor(() -> rows(a) == 12);
		assertEquals("王小明", row(a, 11));
		// The toast is cleared so that the all-loaded message can only come from the third
		// pull-up.
		ShadowToast.reset();
		AppRun.pullUp(pull(a));
		assertEquals("数据已经全部加载完毕", AppRun.toast());
	}

	@Test
	public void recommendedTabAndBudgetRange() {
		Activity a = diaries();
		AppRun.click(a, R.id.budget_tab_recommend);
		// no order sent: the server's recommended order, not newest first
		AppRun.waitFor(() -> rows(a) == 4 && "王小明".equals(row(a, 0)));
		// the range wheel: 10-15万 lists the two diaries in that band and reports the choice
		AppRun.click(a, R.id.budget_tab_range);
		// The range wheel is the latest dialog. Item 3 is the band whose label, "10-15万", is
		// checked on the tab below.
		android.app.Dialog wheel = ShadowDialog.getLatestDialog();
		((WheelView) wheel.findViewById(R.id.wheelView_view1)).setCurrentItem(3);
		wheel.findViewById(R.id.wheel_button_ok).performClick();
		AppRun.waitFor(() -> rows(a) == 2);
		assertEquals("杨帆", row(a, 0));
		assertEquals("陈晨", row(a, 1));
		assertEquals("10-15万", ((TextView) a.findViewById(R.id.budget_tab_range)).getText().toString());
		// The range report is posted apart from the list fetch, so the test waits for its record
		// before reading the sent value.
		AppRun.waitFor(() -> StubServer.start().records("jiaju_tj/budget_range").size() > 0);
		assertEquals("10-15万", AppRun.sent("jiaju_tj/budget_range").get("range"));
	}

	@Test
	public void detailFavouriteSharePictures() throws Exception {
		Activity a = open(diaries(), 0);
		assertEquals("孙丽", ((TextView) a.findViewById(R.id.budget_case_name)).getText().toString());
		assertEquals("350000.0", ((TextView) a.findViewById(R.id.row3_two_value)).getText().toString());
		// favourite: the diary with its fee rows and pictures, then removed again
		AppRun.click(a, R.id.tvRightFunc1);
		assertEquals(a.getString(R.string.collection_sucess), AppRun.toast());
		assertEquals(1, count(a, NetworkBean.class));
		// Six first-level fee groups of the diary are stored.
		assertEquals(6, count(a, OneDetailBean.class));
		assertEquals(12, count(a, TwoDetailBean.class)); // 10 fees, the two odd groups padded by the screen
		assertEquals(3, count(a, NetworkPicBean.class));
		AppRun.waitFor(() -> StubServer.start().records("jiaju_tj_collection").size() > 0);
		assertEquals("孙丽", AppRun.sent("jiaju_tj_collection").get("diray_name"));
		// the favourites list reopens it from the database, pictures and fee groups included
		NetworkBean saved = ((BudgetCaseDetailActivity) a).getHelper().getNetworkModelDao().queryForAll().get(0);
		// ACTIVITY_WHERE_FROM 1 with the stored NetworkBean reopens the diary from the database;
		// only 5 of the 6 stored groups have items to lay out.
		Activity fav = AppRun.start(new Intent(a, BudgetCaseDetailActivity.class).putExtra("ACTIVITY_WHERE_FROM", 1).putExtra("NETWORK_MODEL", saved));
		assertEquals("孙丽", ((TextView) fav.findViewById(R.id.budget_case_name)).getText().toString());
		assertEquals(3, ((GridView) fav.findViewById(R.id.detail_image_gridView)).getAdapter().getCount());
		assertEquals(5, ((android.view.ViewGroup) fav.findViewById(R.id.data_layout)).getChildCount()); // groups with items
		// The click goes to the original activity a, whose favourite state is on, so this removes
		// the rows it wrote.
		AppRun.click(a, R.id.tvRightFunc1);
		assertEquals(a.getString(R.string.collection_cancel), ShadowToast.getTextOfLatestToast());
		assertEquals(0, count(a, NetworkBean.class) + count(a, OneDetailBean.class) + count(a, NetworkPicBean.class));
		// share to WeChat from the bottom menu
		AppRun.click(a, R.id.tvRightFunc2);
		((BaseBottomMenu) a.findViewById(R.id.mBottomMenu)).getButtonAt(1).performClick();
		AppRun.waitFor(() -> StubServer.start().records("jiaju_diray_share").size() > 0);
		assertEquals("微信", AppRun.sent("jiaju_diray_share").get("diray_share_type"));
		// a picture opens the viewer at that picture
		GridView grid = (GridView) a.findViewById(R.id.detail_image_gridView);
		// Position 2 is the third of the three pictures, and the viewer's Gallery opens selected
		// at that same position.
		grid.performItemClick(grid, 2, 2);
		Activity photos = AppRun.next(a, DetailPhotoShowActivity.class);
		assertEquals(2, ((Gallery) photos.findViewById(R.id.gallery)).getSelectedItemPosition());
	}

	@Test
	public void diaryWithOneFeeGroupOpens() {
		// A diary built in memory with one group of two fees, opened with ACTIVITY_WHERE_FROM 0.
		// Two fees fill a single table row of two, so the table has one child.
		TwoDetailBean water = new TwoDetailBean(), tiles = new TwoDetailBean();
		water.setFee_cname("水电");
		tiles.setFee_cname("泥瓦");
		OneDetailBean work = new OneDetailBean();
		work.setFee_cname("施工");
		work.setTwoDetail(new ArrayList<TwoDetailBean>(Arrays.asList(water, tiles)));
		NetworkBean diary = new NetworkBean();
		diary.setDetail(new ArrayList<OneDetailBean>(Arrays.asList(work)));
		Activity a = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), BudgetCaseDetailActivity.class)
				.putExtra("ACTIVITY_WHERE_FROM", 0).putExtra("NETWORK_MODEL", diary));
		assertEquals(1, ((ViewGroup) a.findViewById(R.id.budget_two_table_layout)).getChildCount()); // one row of two
	}

	@Test
	public void thirdDiaryShowsDesignerAd() {
		// These are static fields, so they carry over between tests; resetting them makes the ad
		// depend only on the three opens below.
		LanbeliaAppContext.lookDiaryCounts = 0;
		LanbeliaAppContext.receiveDiaryAd = true;
		Activity list = diaries();
		// The first diary is finished before the next one opens, so each open is a fresh detail
		// screen that counts as one view.
		open(list, 0).finish();
		View ad = open(list, 1).findViewById(R.id.include_ad_design);
		// Idling before the check lets pending work run; the second view must still leave the ad
		// hidden.
		AppRun.idle();
		assertEquals(View.GONE, ad.getVisibility());
		Activity third = open(list, 2);
		View ad3 = third.findViewById(R.id.include_ad_design);
		AppRun.waitFor(() -> ad3.getVisibility() == View.VISIBLE);
		assertEquals("赵晓明", ((TextView) ad3.findViewById(R.id.knowledge_ad_name1)).getText().toString());
		ad3.findViewById(R.id.knowledge_ad1).performClick();
		Intent i = shadowOf(third).getNextStartedActivity();
		assertEquals(ForemanDetailActivity.class.getName(), i.getComponent().getClassName());
		// The ad opens the same person space as the designer list does, with key 1 and the
		// designer's id "112".
		assertEquals(1, i.getIntExtra("key", 0));
		assertEquals("112", i.getStringExtra("id"));
	}
}
