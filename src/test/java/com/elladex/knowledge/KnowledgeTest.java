/*
 * Exercises the knowledge screens against a StubServer whose JSON data sets (knowledge-categories,
 * knowledge-articles, adv) some tests edit in place to force a failure or an empty ad slot, then
 * restore. setUp resets the server and the app-wide static read counters and ad switches, which
 * the detail screens read to decide when a design, foreman or goods ad shows. Helpers navigate
 * from home through AppRun and read row texts straight from a list's adapter past its
 * pull-to-refresh header. They trigger load-more by calling the private refresh listener and open
 * detail screens repeatedly so that read counts build up. Tests then check lists, toasts, started
 * intents, database rows and records posted to the server.
 */
package com.elladex.knowledge;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elladex.AppRun;
import com.elladex.R;
import com.elladex.activity.JuPianYiDetailActivity;
import com.elladex.activity.KnowledgeDetailActivity;
import com.elladex.activity.WebViewActivity;
import com.elladex.db.DatabaseOpenHelper;
import com.elladex.db.bean.KnowledgeCaseBean;
import com.elladex.db.bean.NewKnowledgeCaseBean;
import com.elladex.fitmentcase.activity.FitmentCaseVideoActivity;
import com.elladex.foreman_and_designer.ForemanDetailActivity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.lanbelia.app.LanbeliaAppContext;
import com.lanbelia.view.BaseBottomMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Renovation knowledge, and the knowledge history. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeTest {

	@Before
	public void setUp() {
		// The server is reset for every test because several tests mutate its data sets and look
		// at its last records.
		StubServer.start().reset();
		// a new process: the knowledge screens' process-wide state as it starts
		LanbeliaAppContext.isSearchOrFavourite = false;
		// These fields are static, so without this reset the read counts and closed ads of one
		// test would carry into the next. Every count starts at 0 and all three ad kinds start
		// enabled.
		LanbeliaAppContext.lookDesignCounts = LanbeliaAppContext.lookConstructCounts = LanbeliaAppContext.lookMaterialCounts = 0;
		LanbeliaAppContext.receiveDesignAd = LanbeliaAppContext.receiveforemanAd = LanbeliaAppContext.receiveGoodsAd = true;
	}

	/** Home -> knowledge button, its must-read tab loaded. */
	static KnowledgeActivity knowledge() {
		Activity home = AppRun.home();
		AppRun.click(home, R.id.btn_knowledge);
		KnowledgeActivity k = AppRun.next(home, KnowledgeActivity.class);
		// The must-read tab loads asynchronously; a non-null adapter marks the first page as
		// arrived.
		AppRun.waitFor(() -> list(k).getAdapter() != null);
		return k;
	}

	/** From home: the knowledge button, then its first article tapped (the first visit's tip tapped away first). */
	public static KnowledgeDetailActivity firstArticle(Activity home) {
		AppRun.click(home, R.id.btn_knowledge);
		Activity k = AppRun.next(home);
		ListView articles = list(k);
		// Waits for more than header + 1 entries, so that the entry at getHeaderViewsCount() is a
		// real article rather than an empty list's only row.
		AppRun.waitFor(() -> articles.getAdapter() != null && articles.getAdapter().getCount() > articles.getHeaderViewsCount() + 1);
		AppRun.tap(k.findViewById(R.id.base_fudong_image));
		AppRun.tap(AppRun.row(articles, articles.getHeaderViewsCount()));
		return AppRun.next(k, KnowledgeDetailActivity.class);
	}

	static ListView list(Activity a) {
		// The ListView sits inside the pull-to-refresh wrapper, and its adapter also counts the
		// pull header and footer views.
		return ((PullToRefreshListView) a.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
	}

	/** The texts of view id in the rows of the list's own adapter (without the pull header/footer). */
	static List<String> texts(Activity a, int id) {
		ListView l = list(a);
		ListAdapter ad = l.getAdapter();
		List<String> out = new ArrayList<String>();
		// Starts after the headers and stops before the footers. A null adapter yields an empty
		// list, so waitFor conditions can poll this before loading ends. For example, with 1
		// header, 8 articles and 1 footer, getCount() is 10 and positions 1 to 8 are read.
		for (int i = l.getHeaderViewsCount(); ad != null && i < ad.getCount() - l.getFooterViewsCount(); i++) {
			// Each row is inflated fresh from the adapter with a null convertView, so rows off
			// screen are read too. Rows lacking the id are skipped.
			TextView t = (TextView) ad.getView(i, null, l).findViewById(id);
			if (t != null) {
				out.add(t.getText().toString());
			}
		}
		return out;
	}

	/** A pull-up (load more) on the list: the listener call the gesture ends in. */
	@SuppressWarnings("unchecked")
	static void pullUp(Activity a) {
		PullToRefreshListView v = (PullToRefreshListView) a.findViewById(R.id.pullToRefreshListView);
		try {
			// mOnRefreshListener is private in PullToRefreshBase, so reflection reaches it.
			// Calling onPullUpToRefresh runs the same code a pull gesture ends in, without
			// simulating a drag.
			Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
			f.setAccessible(true);
			((PullToRefreshBase.OnRefreshListener2<ListView>) f.get(v)).onPullUpToRefresh(v);
		} catch (ReflectiveOperationException e) {
			// A missing or inaccessible field becomes a test failure instead of a checked
			// exception.
			throw new AssertionError(e);
		}
		AppRun.idle();
	}

	/** The view of data row i (after the pull header), as the list would show it. */
	static View row(Activity a, int i) {
		ListView l = list(a);
		// i counts data rows, so i = 0 is the first article whatever the number of headers.
		return l.getAdapter().getView(l.getHeaderViewsCount() + i, null, l);
	}

	/** Clicks data row i and starts the screen it opens. */
	static <T extends Activity> T open(Activity a, int i, Class<T> c) {
		// The row is a detached view inflated from the adapter, so it is the row view's own click
		// listener that opens the next screen, not the list's item listener.
		row(a, i).performClick();
		AppRun.idle();
		return AppRun.next(a, c);
	}

	/** Knowledge screen -> tab -> its first sub-category's article list. */
	static KnowledgeActivity subList(KnowledgeActivity k, int tab) {
		AppRun.click(k, tab);
		// Waits for the tab's three sub-category rows. Row 0, the first sub-category, is then
		// opened, and its list must show two articles.
		AppRun.waitFor(() -> texts(k, R.id.knowledge_two_list_name).size() == 3);
		KnowledgeActivity sub = open(k, 0, KnowledgeActivity.class);
		AppRun.waitFor(() -> texts(sub, R.id.knowledge_list_item_title).size() == 2);
		return sub;
	}

	/** Opens article 0 of a list n times; returns the last detail screen. */
	static KnowledgeDetailActivity read(Activity list, int n) {
		KnowledgeDetailActivity d = null;
		// Each pass opens a fresh detail screen, so n reads are counted by the app; the ad tests
		// rely on this to reach the third read.
		for (int i = 0; i < n; i++) {
			d = open(list, 0, KnowledgeDetailActivity.class);
		}
		return d;
	}

	static Map<String, String> last(String table) {
		List<Map<String, String>> rows = StubServer.start().records(table);
		// Returns null while the table has no records, so waitFor conditions can poll it.
		return rows.isEmpty() ? null : rows.get(rows.size() - 1);
	}

	static void enter(Activity more, String kw) {
		AppRun.type(more, R.id.search_edit, kw);
		// Only the key-down event of ENTER is dispatched, and the search is started from that.
		more.findViewById(R.id.search_edit).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		AppRun.idle();
	}

	/** The must-read tab pages by 8 to its end; a tab lists its sub-categories; a row opens that list. */
	@Test
	public void browseTabsAndPages() {
		KnowledgeActivity k = knowledge();
		// The first page holds 8 articles. The first pull-up adds the remaining 2, for 10 in all.
		// A further pull-up finds none and only toasts.
		assertEquals(8, texts(k, R.id.knowledge_list_item_title).size());
		assertEquals("北欧风格的五个搭配要点", texts(k, R.id.knowledge_list_item_title).get(0));
		pullUp(k);
		AppRun.waitFor(() -> texts(k, R.id.knowledge_list_item_title).size() == 10);
		assertEquals("墙面涂刷的工序", texts(k, R.id.knowledge_list_item_title).get(9));
		// Resetting toasts here makes AppRun.toast() report only what this pull-up shows.
		ShadowToast.reset();
		pullUp(k);
		assertEquals("数据已经全部加载完毕", AppRun.toast());

		AppRun.click(k, R.id.knowledge_tab_material);
		AppRun.waitFor(() -> texts(k, R.id.knowledge_two_list_name).size() == 3);
		assertEquals(Arrays.asList("地板", "瓷砖", "涂料"), texts(k, R.id.knowledge_two_list_name));
		// The material tab sets the static ADCategory to 4.
		assertEquals(4, LanbeliaAppContext.ADCategory);
		KnowledgeActivity sub = open(k, 1, KnowledgeActivity.class);
		AppRun.waitFor(() -> texts(sub, R.id.knowledge_list_item_title).size() == 2);
		assertEquals(Arrays.asList("瓷砖选购的五个技巧", "仿古砖适合哪些空间"), texts(sub, R.id.knowledge_list_item_title));
		assertEquals("瓷砖", ((TextView) sub.findViewById(R.id.knowledge_two_list_name)).getText().toString());
		// The sub-list is another KnowledgeActivity: it hides the tab group and shows the chosen
		// sub-category's name.
		assertEquals(View.GONE, sub.findViewById(R.id.knowledge_tab_group).getVisibility());
	}

	/** A tab or sub-category list whose request fails shows the fail view; reload asks again. */
	@Test
	public void failedTabReloads() {
		KnowledgeActivity k = knowledge();
		JsonObject cats = StubServer.start().data("knowledge-categories").getAsJsonObject();
		// Removing the construct tab's key "120000" makes that tab's request fail. Re-adding it
		// before reload lets the second request succeed.
		JsonElement construct = cats.remove("120000");
		AppRun.click(k, R.id.knowledge_tab_construct);
		AppRun.waitFor(() -> k.findViewById(R.id.faild_layout).getVisibility() == View.VISIBLE);
		cats.add("120000", construct);
		AppRun.click(k, R.id.reload);
		AppRun.waitFor(() -> texts(k, R.id.knowledge_two_list_name).size() == 3);
		assertEquals("水电改造", texts(k, R.id.knowledge_two_list_name).get(0));
		// a sub-category's list that fails reloads that list
		JsonArray arts = StubServer.start().data("knowledge-articles").getAsJsonArray();
		// A plain string where an article object belongs makes the article request fail, as the
		// fail view shows. Removing it restores the data before reload.
		arts.add("not an article");
		KnowledgeActivity sub = open(k, 0, KnowledgeActivity.class);
		AppRun.waitFor(() -> sub.findViewById(R.id.faild_layout).getVisibility() == View.VISIBLE);
		arts.remove(arts.size() - 1);
		AppRun.click(sub, R.id.reload);
		AppRun.waitFor(() -> texts(sub, R.id.knowledge_list_item_title).size() == 2);
		assertEquals("水电改造的十个注意事项", texts(sub, R.id.knowledge_list_item_title).get(0));
	}

	/** The more screen ignores an empty keyword; a keyword lists its matches to the end; the video entry. */
	@Test
	public void searchAndVideos() {
		KnowledgeActivity k = knowledge();
		AppRun.click(k, R.id.tvRightFunc1);
		KnowledgeMoreActivity more = AppRun.next(k, KnowledgeMoreActivity.class);
		enter(more, "");
		// An empty keyword starts no activity.
		assertNull(shadowOf(more).getNextStartedActivity());
		enter(more, "地板");
		KnowledgeSearchActivity search = AppRun.next(more, KnowledgeSearchActivity.class);
		// The more screen finishes once it starts the search, so going back from the results skips
		// it.
		assertTrue(more.isFinishing());
		AppRun.waitFor(() -> texts(search, R.id.knowledge_list_item_title).size() == 2);
		assertEquals(Arrays.asList("实木地板与复合地板怎么选", "地板铺装的三种方式"), texts(search, R.id.knowledge_list_item_title));
		ShadowToast.reset();
		pullUp(search);
		assertEquals("数据已经全部加载完毕", AppRun.toast());

		// Data row 8 follows the 8 articles of the first page and carries the search entry, which
		// opens the more screen again.
		row(k, 8).findViewById(R.id.knowledge_search_text).performClick();
		KnowledgeMoreActivity more2 = AppRun.next(k, KnowledgeMoreActivity.class);
		AppRun.click(more2, R.id.fitment_video);
		FitmentCaseVideoActivity video = AppRun.next(more2, FitmentCaseVideoActivity.class);
		ListView videos = ((PullToRefreshListView) video.findViewById(R.id.video_list)).getRefreshableView();
		// the knowledge videos (five), not the case camp's
		AppRun.waitFor(() -> videos.getAdapter() != null && videos.getAdapter().getCount() - videos.getHeaderViewsCount() - videos.getFooterViewsCount() == 5);
	}

	/** A page that fails while paging keeps the rows shown and says "网络错误"; the same page is asked for again. */
	@Test
	public void searchPageFails() {
		KnowledgeActivity k = knowledge();
		AppRun.click(k, R.id.tvRightFunc1);
		KnowledgeMoreActivity more = AppRun.next(k, KnowledgeMoreActivity.class);
		enter(more, "说明");
		KnowledgeSearchActivity search = AppRun.next(more, KnowledgeSearchActivity.class);
		// The first page of matches for this keyword holds 8 rows. The invalid element added next
		// makes the following page fail.
		AppRun.waitFor(() -> texts(search, R.id.knowledge_list_item_title).size() == 8);
		JsonArray arts = StubServer.start().data("knowledge-articles").getAsJsonArray();
		arts.add("not an article");
		ShadowToast.reset();
		pullUp(search);
		assertEquals("网络错误", AppRun.toast());
		// The failed page leaves the 8 rows in place. After the data is restored, the next pull-up
		// reaches 16, so the second page is asked for again and not skipped.
		assertEquals(8, texts(search, R.id.knowledge_list_item_title).size());
		arts.remove(arts.size() - 1);
		pullUp(search);
		AppRun.waitFor(() -> texts(search, R.id.knowledge_list_item_title).size() == 16);
	}

	/** An article loads its page; back walks the page history; favourite on and off; share. */
	@Test
	public void readFavouriteShare() throws Exception {
		KnowledgeDetailActivity d = open(knowledge(), 0, KnowledgeDetailActivity.class);
		WebView web = (WebView) d.findViewById(R.id.knowledge_url_comm);
		// The detail page URL is the server host plus the id 11011 of the first must-read article.
		String page = StubServer.start().host() + "/api/knowledge/article/11011.html";
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
		// a link to the next article, followed (Robolectric's WebView keeps no history: the two pages given to it)
		String next = StubServer.start().host() + "/api/knowledge/article/11012.html";
		web.loadUrl(next);
		shadowOf(web).pushEntryToHistory(page);
		shadowOf(web).pushEntryToHistory(next);
		// Both key-down and key-up are dispatched. With a history entry to return to, back goes to
		// the previous page and does not finish the screen.
		d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(page, web.getUrl());
		assertFalse(d.isFinishing());

		// Favourites are stored as NewKnowledgeCaseBean rows keyed by the article id string.
		Dao<NewKnowledgeCaseBean, String> dao = d.getHelper().getDao(NewKnowledgeCaseBean.class);
		AppRun.click(d, R.id.tvRightFunc1);
		// Func1 toggles the favourite. The first press stores the row with its page URL and posts
		// a keep record; the second press deletes the row.
		assertEquals(d.getString(R.string.collection_sucess), AppRun.toast());
		assertEquals(page, dao.queryForId("11011").web_url);
		AppRun.waitFor(() -> last("jiaju_knowledge_keep") != null);
		assertEquals("北欧风格的五个搭配要点", last("jiaju_knowledge_keep").get("knowledge_keep_name"));
		AppRun.click(d, R.id.tvRightFunc1);
		assertEquals(d.getString(R.string.collection_cancel), AppRun.toast());
		assertNull(dao.queryForId("11011"));

		AppRun.click(d, R.id.tvRightFunc2);
		assertEquals(View.VISIBLE, d.findViewById(R.id.mBottomMenu).getVisibility());
		((BaseBottomMenu) d.findViewById(R.id.mBottomMenu)).getButtonAt(1).performClick();
		// Button 1 of the bottom menu finds its share target not installed and toasts, yet a share
		// record is still posted to the server.
		assertEquals("未安装微信，请先安装", AppRun.toast());
		AppRun.waitFor(() -> last("jiaju_knowledge_share") != null);
		assertEquals("微信", last("jiaju_knowledge_share").get("knowledge_share_type"));
	}

	/** From the third read in design or construction, their ad views open designer (key 1) or foreman (key 2); closing stops them. */
	@Test
	public void designAndForemanAds() {
		KnowledgeActivity k = knowledge();
		KnowledgeActivity sub = subList(k, R.id.knowledge_tab_design);
		// Two reads in the design sub-list show no ad and the third shows one. Closing it clears
		// receiveDesignAd, so the fourth read shows none.
		assertEquals(View.GONE, read(sub, 2).findViewById(R.id.include_ad_design).getVisibility());
		// Design and construction ads both open ForemanDetailActivity; the key extra tells them
		// apart, 1 for design and 2 for construction.
		adOpens(read(sub, 1), ForemanDetailActivity.class, 1);
		assertFalse(LanbeliaAppContext.receiveDesignAd);
		assertEquals(View.GONE, read(sub, 1).findViewById(R.id.include_ad_design).getVisibility());

		KnowledgeActivity sub2 = subList(k, R.id.knowledge_tab_construct);
		// Construction reads are counted apart from design ones, so three reads here bring its ad.
		adOpens(read(sub2, 3), ForemanDetailActivity.class, 2);
		assertFalse(LanbeliaAppContext.receiveforemanAd);
	}

	/** Waits for the designer/foreman ad view, taps its first ad (which opens c with key), then closes it. */
	static void adOpens(Activity d, Class<?> c, int key) {
		View ad = d.findViewById(R.id.include_ad_design);
		AppRun.waitFor(() -> ad.getVisibility() == View.VISIBLE);
		assertTrue(((TextView) ad.findViewById(R.id.knowledge_ad_name1)).getText().length() > 0);
		ad.findViewById(R.id.knowledge_ad1).performClick();
		Intent i = shadowOf(d).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		assertEquals(key, i.getIntExtra("key", 0));
		// The id extra must be a positive integer with no leading zero.
		assertTrue(i.getStringExtra("id").matches("[1-9][0-9]*"));
		ad.findViewById(R.id.knowledge_ad_cancle).performClick();
		assertEquals(View.GONE, ad.getVisibility());
	}

	/** Reads from search are not counted, so no ad shows there. */
	@Test
	public void searchReadsNotCounted() {
		KnowledgeActivity k = knowledge();
		AppRun.click(k, R.id.knowledge_tab_design);
		AppRun.click(k, R.id.tvRightFunc1);
		KnowledgeMoreActivity more = AppRun.next(k, KnowledgeMoreActivity.class);
		enter(more, "风格");
		KnowledgeSearchActivity search = AppRun.next(more, KnowledgeSearchActivity.class);
		AppRun.waitFor(() -> texts(search, R.id.knowledge_list_item_title).size() > 0);
		// Three reads from search leave lookDesignCounts at 0, even though the design tab was
		// picked before the search.
		assertEquals(View.GONE, read(search, 3).findViewById(R.id.include_ad_design).getVisibility());
		assertEquals(0, LanbeliaAppContext.lookDesignCounts);
	}

	/** Materials' third read shows the knowledge-detail ad pager (a tap opens the ad; close); an empty slot falls back to goods ads. */
	@Test
	public void materialAds() {
		KnowledgeActivity sub = subList(knowledge(), R.id.knowledge_tab_material);
		KnowledgeDetailActivity d = read(sub, 3);
		View bottom = d.findViewById(R.id.knowledge_bottom_ad);
		// The bottom ad container and its pager load asynchronously, so the test waits for the
		// container and then for the pager's pages.
		AppRun.waitFor(() -> bottom.getVisibility() == View.VISIBLE);
		ViewPager pager = (ViewPager) d.findViewById(R.id.btn_bottom_ad);
		AppRun.waitFor(() -> pager.getChildCount() > 0);
		pager.getChildAt(0).performClick();
		Intent web = shadowOf(d).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		// The ad for this slot opens a WebViewActivity on /api/page/ask at the server host.
		assertEquals(StubServer.start().host() + "/api/page/ask", web.getStringExtra("url"));
		AppRun.click(d, R.id.knowledge_bottom_ad_cancle);
		assertEquals(View.GONE, bottom.getVisibility());
		assertFalse(LanbeliaAppContext.receiveGoodsAd);

		// Closing the ad cleared receiveGoodsAd, so it is set back here. The KNOWLEDGE_DETAIL_AD_1
		// slot is also emptied, so the next read, the fourth, takes the goods ad instead.
		LanbeliaAppContext.receiveGoodsAd = true;
		StubServer.start().data("adv").getAsJsonObject().add("KNOWLEDGE_DETAIL_AD_1", new JsonArray());
		KnowledgeDetailActivity d2 = read(sub, 1);
		View goods = d2.findViewById(R.id.include_ad_goods);
		AppRun.waitFor(() -> goods.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, d2.findViewById(R.id.knowledge_bottom_ad).getVisibility());
		// The price text is the fullwidth yen sign followed by digits only.
		assertTrue(((TextView) goods.findViewById(R.id.knowledge_ad_price1)).getText().toString().matches("￥[0-9]+"));
		goods.findViewById(R.id.knowledge_ad1).performClick();
		Intent detail = shadowOf(d2).getNextStartedActivity();
		assertEquals(JuPianYiDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertTrue(detail.getIntExtra("id", 0) > 0);
	}

	/** The knowledge history lists its rows; a row opens its page; Func1 only removes; an empty history shows no data. */
	@Test
	public void knowledgeHistory() throws Exception {
		Activity home = AppRun.home();
		Dao<KnowledgeCaseBean, Integer> dao = OpenHelperManager.getHelper(home, DatabaseOpenHelper.class).getKnowledgeCaseDao();
		String url = StubServer.start().host() + "/api/knowledge/article/";
		// Gson's fromJson accepts the unquoted keys and single quotes because it parses leniently.
		// The two history rows go straight into the DAO, with no screen involved.
		dao.create(new Gson().fromJson("{uid:'11011',title:'北欧风格的五个搭配要点',url:'" + url + "11011.html',favortime:'2'}", KnowledgeCaseBean.class));
		dao.create(new Gson().fromJson("{uid:'13011',title:'实木地板与复合地板怎么选',url:'" + url + "13011.html',favortime:'1'}", KnowledgeCaseBean.class));
		AppRun.click(home, R.id.btn_personal_center);
		AppRun.click(home, R.id.left_view_history_knowledge);
		MyHistoryFavouriteActivity h = AppRun.next(home, MyHistoryFavouriteActivity.class);
		ListView l = (ListView) h.findViewById(R.id.my_favorites_list);
		assertEquals(2, l.getAdapter().getCount());
		// A null view and position 0 fire the list's item listener for the first row, which opens
		// article 11011.
		l.performItemClick(null, 0, 0);
		HistoryKnowledgeDetailActivity d = AppRun.next(h, HistoryKnowledgeDetailActivity.class);
		assertEquals(url + "11011.html", shadowOf((WebView) d.findViewById(R.id.knowledge_url_comm)).getLastLoadedUrl());
		AppRun.click(d, R.id.tvRightFunc1);
		assertEquals(d.getString(R.string.collection_cancel), AppRun.toast());
		ShadowToast.reset();
		// A second Func1 press on an entry already removed shows no toast. Only 13011 is left in
		// the history.
		AppRun.click(d, R.id.tvRightFunc1);
		assertNull(ShadowToast.getLatestToast());
		assertEquals(Arrays.asList("13011"), KnowledgeCaseBean.queryByClumn(dao));

		// Once every row is deleted, opening the history again shows the no_data view.
		dao.deleteBuilder().delete();
		AppRun.click(home, R.id.left_view_history_knowledge);
		MyHistoryFavouriteActivity empty = AppRun.next(home, MyHistoryFavouriteActivity.class);
		assertEquals(View.VISIBLE, empty.findViewById(R.id.no_data).getVisibility());
	}
}
