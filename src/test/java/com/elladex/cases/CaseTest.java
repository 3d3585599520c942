/*
 * Covers the case camp: the case waterfall with its sort, paging, style filter and keyword search,
 * the video case lists, a case's detail page, and the service form and the unknown-case path. The
 * helpers read the waterfall as it is laid out. Its first child holds one view per column, each
 * item carries its FitmentCaseBean as its tag, and the ids are collected column by column.
 * forResult imitates the system's result round trip. It starts the screen the host asked for, lets
 * a lambda act on it, and passes the finished screen's result back to the host. Every test begins
 * with the stub server's recorded posts cleared and the ORMLite helper unset.
 */
package com.elladex.cases;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elladex.AppRun;
import com.elladex.R;
import com.elladex.db.DatabaseOpenHelper;
import com.elladex.db.bean.FitmentCaseBean;
import com.elladex.fitmentcase.activity.FitmentCaseActivity;
import com.elladex.fitmentcase.activity.FitmentCaseConditionActivity;
import com.elladex.fitmentcase.activity.FitmentCaseDetailActivity;
import com.elladex.fitmentcase.activity.FitmentCaseMoreActivity;
import com.elladex.fitmentcase.activity.FitmentCaseVideoActivity;
import com.elladex.fitmentcase.activity.FitmentServiceApplyFragment;
import com.elladex.foreman_and_designer.ForemanDetailActivity;
import com.elladex.view.WaterFallListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.lanbelia.view.BaseBottomMenu;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The case camp's case tab, sort and search, video cases and the case detail. */
@RunWith(RobolectricTestRunner.class)
public class CaseTest {

	/** Rows posted by earlier tests are forgotten; screens opened by intent get this test's database. */
	@Before
	public void fresh() {
		// This clears the posts recorded by earlier tests, so that the counts and lookups below
		// see only this test's requests.
		StubServer.start().reset();
		// Unsetting the helper makes OpenHelperManager build a new one for this test's database,
		// instead of reusing the helper left by an earlier test.
		OpenHelperManager.setHelper(null);
	}

	static WaterFallListView<?> waterfall(Activity a) {
		// The case list lives in the fragment tagged "设计案例". Its view exists only after that
		// fragment has been created.
		return (WaterFallListView<?>) ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("设计案例")
				.getView().findViewById(R.id.fitment_case_list);
	}

	/** The items' case ids, column by column. */
	static List<String> ids(Activity a) {
		List<String> ids = new ArrayList<String>();
		// Item order follows the columns, not the server's order. Only the very first item is
		// compared by position, and the rest is checked as a set.
		ViewGroup cols = (ViewGroup) waterfall(a).getChildAt(0);
		for (int c = 0; c < cols.getChildCount(); c++) {
			ViewGroup col = (ViewGroup) cols.getChildAt(c);
			for (int i = 0; i < col.getChildCount(); i++) {
				// A tag that is not a case bean would fail with a ClassCastException, so every
				// child of a column must be a case item.
				ids.add(((com.elladex.fitmentcase.bean.FitmentCaseBean) col.getChildAt(i).getTag()).id);
			}
		}
		return ids;
	}

	/**
	 * This walks the same structure as ids() and fails the test with the missing id, rather than
	 * returning null.
	 */
	static View item(Activity a, String id) {
		ViewGroup cols = (ViewGroup) waterfall(a).getChildAt(0);
		for (int c = 0; c < cols.getChildCount(); c++) {
			ViewGroup col = (ViewGroup) cols.getChildAt(c);
			for (int i = 0; i < col.getChildCount(); i++) {
				if (id.equals(((com.elladex.fitmentcase.bean.FitmentCaseBean) col.getChildAt(i).getTag()).id)) {
					return col.getChildAt(i);
				}
			}
		}
		throw new AssertionError("no item " + id);
	}

	static Activity cases() {
		Activity home = AppRun.home();
		AppRun.click(home, R.id.btn_look_case);
		Activity a = AppRun.next(home, FitmentCaseActivity.class);
		// The first page holds ten cases. Waiting for all ten makes sure the list has loaded
		// before any test touches it.
		AppRun.waitFor(() -> ids(a).size() == 10);
		// the first layout (a frame); items of a page that came in before it are sized then
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return a;
	}

	/** Scrolls the waterfall to its bottom (its bottom refresh). */
	static void bottom(Activity a) {
		WaterFallListView<?> w = waterfall(a);
		// Each pass idles 20 ms so that items from the latest page are measured, then scrolls to
		// the bottom. The loop ends once the view is scrolled down and its visible bottom reaches
		// the content's height.
		AppRun.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			w.scrollTo(0, 1000000);
			return w.getScrollY() > 0 && w.getScrollY() + w.getHeight() >= w.getChildAt(0).getHeight();
		});
		// The idle lets the bottom-refresh request and its reply go through before the caller's
		// checks run.
		AppRun.idle();
	}

	/** Starts what `host` started for a result, lets `act` work on it, and hands its result back. */
	static void forResult(Activity host, java.util.function.Consumer<Activity> act) {
		// The request is taken off the host's queue of starts for a result, and its intent is kept
		// so that the result can be matched back to it.
		ShadowActivity.IntentForResult req = shadowOf(host).getNextStartedActivityForResult();
		// The plain started-activity queue is read once too. That way a later
		// getNextStartedActivity on the host returns only starts made after this one.
		shadowOf(host).getNextStartedActivity();
		Activity child = AppRun.start(req.intent);
		act.accept(child);
		// The lambda must make the child finish, or there would be no result to hand back.
		assertTrue(child.isFinishing());
		// This delivers the child's result to the host's result handler with the original request
		// intent, which the real system would do.
		shadowOf(host).receiveResult(req.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		AppRun.idle();
	}

	static void enter(Activity more, String kw) {
		TextView edit = (TextView) more.findViewById(R.id.search_edit);
		edit.setText(kw);
		// Only an Enter key down is sent. The more-screen takes it as the search action and
		// returns the keyword.
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	@Test
	public void sortPageAndFilter() {
		Activity a = cases();
		assertEquals("5001", ids(a).get(0)); // recommended first
		// The height check shows that an item from a page that arrived before the first layout was
		// still measured.
		assertTrue(item(a, "5001").getHeight() > 0); // shown, though its page may come before the first layout
		// sort by newest from the title's "more" screen
		AppRun.click(a, R.id.tvRightFunc2);
		forResult(a, more -> AppRun.click(more, R.id.sort_newest));
		// Sorting reloads the first page, so the test waits both for ten items and for 5024 to be
		// first.
		AppRun.waitFor(() -> ids(a).size() == 10 && "5024".equals(ids(a).get(0)));
		bottom(a);
		// There are 24 cases in pages of ten: the bottom refresh brings 20, then 24. A third
		// bottom refresh finds nothing and shows the toast.
		AppRun.waitFor(() -> ids(a).size() == 20);
		bottom(a);
		AppRun.waitFor(() -> ids(a).size() == 24);
		ShadowToast.reset();
		bottom(a);
		assertEquals("没有数据了", AppRun.toast());
		// style filter from the dictionary: 北欧 (key 2)
		AppRun.click(a, R.id.condition_style);
		forResult(a, c -> {
			ListView l = (ListView) c.findViewById(R.id.condition_list);
			// The dictionary list is filled asynchronously, with five style rows, so the test
			// waits before clicking row 2.
			AppRun.waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() == 5);
			assertEquals("风格", ((TextView) c.findViewById(R.id.tvTitleName)).getText().toString());
			l.performItemClick(l.getAdapter().getView(2, null, l), 2, 2);
		});
		// The filter keeps the newest-first sort and narrows the list to eight cases.
		AppRun.waitFor(() -> ids(a).size() == 8);
		assertEquals("5024", ids(a).get(0)); // still newest first
		assertTrue(ids(a).containsAll(Arrays.asList("5005", "5006", "5007", "5008", "5021", "5022", "5023")));
		assertEquals("北欧", ((TextView) a.findViewById(R.id.condition_style_label)).getText().toString());
		// The style key is posted as "2", matching the filter that was picked.
		assertEquals("2", AppRun.sent("jiaju_design_select").get("design_select_style"));
	}

	@Test
	public void searchIgnoresEmptyKeywordAndPagesKeepIt() {
		Activity a = cases();
		// The list is the stub's live record list, so later posts show up in it, and n marks how
		// many there were before this test's searches.
		List<Map<String, String>> sent = StubServer.start().records("jiaju_design_search");
		int n = sent.size();
		AppRun.click(a, R.id.tvRightFunc2);
		forResult(a, more -> enter(more, ""));
		// An empty keyword leaves the ten cases as they were. The single new post checked below
		// shows that no search was sent for it.
		assertEquals(10, ids(a).size());
		AppRun.click(a, R.id.tvRightFunc2);
		forResult(a, more -> enter(more, "别墅"));
		AppRun.waitFor(() -> ids(a).size() == 6);
		assertTrue(ids(a).containsAll(Arrays.asList("5002", "5006", "5010", "5014", "5018", "5022")));
		AppRun.waitFor(() -> sent.size() == n + 1);
		assertEquals("别墅", sent.get(n).get("design_search"));
		// 18 cases have "居": their second page matches too
		AppRun.click(a, R.id.tvRightFunc2);
		// 18 cases contain "居", so the first page shows ten and the bottom refresh brings the
		// other eight. Every title is then checked to contain the keyword.
		forResult(a, more -> enter(more, "居"));
		AppRun.waitFor(() -> ids(a).size() == 10);
		bottom(a);
		AppRun.waitFor(() -> ids(a).size() > 10);
		for (String id : ids(a)) {
			assertTrue(id, ((com.elladex.fitmentcase.bean.FitmentCaseBean) item(a, id).getTag()).title.contains("居"));
		}
		assertEquals(18, ids(a).size());
	}

	@Test
	public void videoCases() {
		Activity a = cases();
		AppRun.click(a, R.id.tvRightFunc2);
		Activity more = AppRun.next(a, FitmentCaseMoreActivity.class);
		AppRun.click(more, R.id.fitment_video);
		Activity v = AppRun.next(more, FitmentCaseVideoActivity.class);
		PullToRefreshListView p = (PullToRefreshListView) v.findViewById(R.id.video_list);
		ListView l = p.getRefreshableView();
		// Header and footer rows are subtracted, so only case rows are counted.
		AppRun.waitFor(() -> l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount() == 10);
		AppRun.click(v, R.id.order_newest);
		AppRun.waitFor(() -> l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount() == 10);
		AppRun.pullUp(p);
		// There are 14 video cases: 10 on the first page and 4 after the pull-up. The next pull-up
		// only shows the no-next-page toast.
		AppRun.waitFor(() -> l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount() == 14);
		ShadowToast.reset();
		AppRun.pullUp(p);
		assertEquals(v.getString(R.string.no_next_page), AppRun.toast());
		// the newest video plays in an outside player
		l.setSelection(0);
		// The first case row sits after the header rows, so its adapter position is the header
		// count.
		int first = l.getHeaderViewsCount();
		l.performItemClick(l.getAdapter().getView(first, null, l), first, first);
		Intent play = shadowOf(v).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		// Under newest-first order, the first row is video case 14, and it is opened with
		// ACTION_VIEW on its page address from the stub server.
		assertEquals(StubServer.url() + "page/video-case-14", play.getDataString());
	}

	@Test
	public void legacyVideoListByIntent() {
		Activity v = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), com.elladex.video.activity.VideoListActivity.class));
		ListView l = ((PullToRefreshListView) v.findViewById(R.id.video_list)).getRefreshableView();
		// The old list is filled as soon as it starts, with five rows, without a wait.
		assertEquals(5, l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount());
		int first = l.getHeaderViewsCount();
		l.performItemClick(l.getAdapter().getView(first, null, l), first, first);
		assertEquals("http://video.sina.com.cn/v/b/106288102-1595076834.html", shadowOf(v).getNextStartedActivity().getDataString());
	}

	@Test
	public void detailPagesFavouriteDesignerShare() throws Exception {
		Activity a = cases();
		item(a, "5002").performClick();
		Activity d = AppRun.next(a, FitmentCaseDetailActivity.class);
		PullToRefreshListView p = (PullToRefreshListView) d.findViewById(R.id.detail_list);
		ListView l = p.getRefreshableView();
		// The detail list loads its first ten pictures asynchronously, and then a pull-up brings
		// the last two.
		AppRun.waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount() == 10);
		assertEquals("现代简约别墅卧室案例2", ((TextView) d.findViewById(R.id.title)).getText().toString());
		assertEquals("赵建国", ((TextView) d.findViewById(R.id.designer_name)).getText().toString());
		assertEquals(View.VISIBLE, d.findViewById(R.id.bottom_function).getVisibility());
		AppRun.pullUp(p);
		AppRun.waitFor(() -> l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount() == 12);
		ShadowToast.reset();
		AppRun.pullUp(p);
		assertEquals(d.getString(R.string.no_next_page), AppRun.toast());
		// a picture opens the big gallery over all twelve, at that picture
		l.getAdapter().getView(l.getHeaderViewsCount() + 3, null, l).findViewById(R.id.img).performClick();
		// The gallery is started through the application context, so the intent is read from the
		// application's shadow and not from the detail screen's.
		Intent big = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(com.elladex.tools.BigGalleryActivity.class.getName(), big.getComponent().getClassName());
		com.elladex.tools.DeliverBigPhotos photos = (com.elladex.tools.DeliverBigPhotos) big.getSerializableExtra("DeliverBigPhotos");
		assertEquals(3, photos.getSelect_pos());
		assertEquals(12, photos.getListOfPhotoPath().size());
		// shown, then saved, though the app's folder is not made yet
		Activity g = AppRun.start(big);
		// Saving needs the picture in the image loader's memory cache, so the test waits until the
		// cache holds it.
		AppRun.waitFor(() -> !MemoryCacheUtils.findCachedBitmapsForImageUri(photos.getListOfPhotoPath().get(3), ImageLoader.getInstance().getMemoryCache()).isEmpty());
		AppRun.click(g, R.id.iv_save);
		String saved = g.getString(R.string.str_save_hq_succ) + Environment.getExternalStorageDirectory() + "/sina_koudaileju/HighQuality/";
		// The wait ends on either toast, so a failed save ends the loop at once and fails the
		// assertion below.
		AppRun.waitFor(() -> ShadowToast.showedToast(saved) || ShadowToast.showedToast(g.getString(R.string.str_save_fail)));
		assertTrue(ShadowToast.showedToast(saved));
		// favourite: the case row, then removed
		com.j256.ormlite.dao.Dao<FitmentCaseBean, String> dao = OpenHelperManager.getHelper(d, DatabaseOpenHelper.class).getDao(FitmentCaseBean.class);
		AppRun.click(d, R.id.tvRightFunc1);
		assertEquals(d.getString(R.string.collection_sucess), ShadowToast.getTextOfLatestToast());
		FitmentCaseBean row = dao.queryForId("5002");
		assertEquals("现代简约别墅卧室案例2", row.title);
		Map<String, String> keep = AppRun.sent("jiaju_design_keep");
		assertEquals("5002", keep.get("design_keep_id"));
		assertEquals("赵建国", keep.get("designer_name"));
		// A second tap on the same button removes the favourite, and with it the row.
		AppRun.click(d, R.id.tvRightFunc1);
		assertNull(dao.queryForId("5002"));
		// share to Weibo
		AppRun.click(d, R.id.tvRightFunc2);
		((BaseBottomMenu) d.findViewById(R.id.mBottomMenu)).getButtonAt(0).performClick();
		assertEquals("新浪微博", AppRun.sent("jiaju_design_share").get("design_share_type"));
		// the designer's space
		AppRun.click(d, R.id.designer_layout);
		Intent space = shadowOf(d).getNextStartedActivity();
		assertEquals(ForemanDetailActivity.class.getName(), space.getComponent().getClassName());
		// The designer's space opens with key 1 and the designer id from the case detail.
		assertEquals(1, space.getIntExtra("key", 0));
		assertEquals("102", space.getStringExtra("id"));
	}

	@Test
	public void serviceFormSurvivesRecreate() {
		ActivityController<FitmentCaseActivity> c = Robolectric.buildActivity(FitmentCaseActivity.class).setup();
		AppRun.click(c.get(), R.id.service_apply);
		// recreate() destroys the activity and builds it again. The fragment manager then restores
		// the shown form under its tag.
		c.recreate(); // a rotation: the shown service form is made anew by the system
		assertTrue(c.get().getSupportFragmentManager().findFragmentByTag("装修服务申请") instanceof FitmentServiceApplyFragment);
	}

	@Test
	public void unknownCaseCannotBeKept() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), FitmentCaseDetailActivity.class).putExtra("id", "9999");
		Activity d = AppRun.start(i);
		// For an id the stub does not know, the detail request fails: a network-error toast and
		// the failure layout are shown.
		assertEquals(d.getString(R.string.tip_net_work_error), AppRun.toast());
		assertEquals(View.VISIBLE, d.findViewById(R.id.faild_layout).getVisibility());
		AppRun.click(d, R.id.tvRightFunc1);
		// With no detail loaded, the favourite action refuses with a toast and saves nothing.
		assertEquals("未获取到案例详情！", ShadowToast.getTextOfLatestToast());
	}
}
