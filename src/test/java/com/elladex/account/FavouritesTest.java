/*
 * Each test saves items through the real detail screens, starting from LoginTest.menu(). It then
 * opens the matching personal-menu list and checks the first row's text and what tapping it
 * starts. The last test opens every list and expects the no-data view. Details load over requests,
 * so values are read only after waitFor sees their views filled, and tests that send requests end
 * in settle().
 */
package com.elladex.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elladex.AppRun;
import com.elladex.knowledge.KnowledgeTest;
import com.elladex.designer.DesignerTest;
import com.elladex.R;
import com.elladex.activity.BudgetCaseDetailActivity;
import com.elladex.activity.BudgetCaseListActivity;
import com.elladex.activity.JuPianYiDetailActivity;
import com.elladex.activity.KnowledgeDetailActivity;
import com.elladex.activity.MyFavoritesActivity;
import com.elladex.db.bean.NetworkBean;
import com.elladex.db.bean.NewKnowledgeCaseBean;
import com.elladex.fitmentcase.activity.FitmentCaseActivity;
import com.elladex.fitmentcase.activity.FitmentCaseDetailActivity;
import com.elladex.foreman_and_designer.ApplyVisitBuildingAct;
import com.elladex.foreman_and_designer.ForemanDetailActivity;
import com.elladex.lookpreferential.LookingAndGiantCheapActivity;
import com.elladex.lookpreferential.PhoneSignUpActivity;
import com.elladex.lookpreferential.ZhaoYouHuiDetailActivity;
import com.elladex.view.wheelView.DoubleWheel;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The favourites and record lists of the personal menu, one per ACTIVITY_WHERE_FROM value. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

	/**
	 * The ListView inside a pull-to-refresh widget; positions used below add getHeaderViewsCount()
	 * to skip its header views.
	 */
	static ListView pullList(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** Opens a list from the personal menu and returns its first row as the screen shows it. */
	static View firstRow(Activity home, int entry) {
		// The entry must start a MyFavoritesActivity; row 0 is scrolled into view and laid out, so
		// a later tap goes through the window.
		AppRun.click(home, entry);
		MyFavoritesActivity fav = AppRun.next(home, MyFavoritesActivity.class);
		return AppRun.row((ListView) fav.findViewById(R.id.my_favorites_list), 0);
	}

	/** Taps v as a finger does and returns what it started (a list's own item click comes once the row has shown its press). */
	static Intent tap(View v) {
		AppRun.tap(v);
		// 200 ms of main-looper time for work the touch posted with a delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// Read from the application's shadow so a start by whichever activity owns v is seen; null
		// when nothing started.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The text of a screen's view, "" while it has none (a detail lays out its views once loaded). */
	static String text(Activity a, int id) {
		// A missing view reads as "" so waitFor conditions can poll before the detail has built
		// its views; a view that is not a TextView throws.
		View v = a.findViewById(id);
		return v == null ? "" : ((TextView) v).getText().toString();
	}

	/** A case, a designer and a foreman kept with their spaces' favourite buttons, both consulted, a site visit booked. */
	@Test
	public void caseDesignerAndForemanLists() throws Exception {
		Activity home = LoginTest.menu();
		AppRun.click(home, R.id.btn_look_case);
		FitmentCaseActivity camp = AppRun.next(home, FitmentCaseActivity.class);
		// the case tab's first case, kept
		ViewGroup cols = (ViewGroup) camp.getSupportFragmentManager().findFragmentByTag("设计案例").getView()
				.findViewById(R.id.fitment_case_list);
		// The case fragment is found by its tag. Its list's first child's first child holds the
		// case cards, so the wait is for any card, and the first one is clicked directly.
		AppRun.waitFor(() -> ((ViewGroup) ((ViewGroup) cols.getChildAt(0)).getChildAt(0)).getChildCount() > 0);
		((ViewGroup) ((ViewGroup) cols.getChildAt(0)).getChildAt(0)).getChildAt(0).performClick();
		AppRun.idle();
		FitmentCaseDetailActivity c = AppRun.next(camp, FitmentCaseDetailActivity.class);
		// Waits for the loaded title, so the kept favourite and the title noted below are the
		// loaded ones.
		AppRun.waitFor(() -> text(c, R.id.title).length() > 0);
		AppRun.click(c, R.id.tvRightFunc1);
		assertEquals(c.getString(R.string.collection_sucess), AppRun.toast());
		// The title and the id extra the detail was opened with are what the favourites list must
		// later show and send back.
		String caseTitle = AppRun.text(c, R.id.title), caseId = c.getIntent().getStringExtra("id");
		// the designer tab's first designer, kept and sent a message
		camp.findViewById(R.id.menu_layout).findViewById(R.id.designer).performClick();
		AppRun.idle();
		ListView designers = pullList(camp, R.id.designer_gridview);
		AppRun.waitFor(() -> AppRun.rows(designers) > 0);
		// Builds a view for the first row past the headers with the adapter and clicks its card,
		// so no layout or scrolling is needed.
		designers.getAdapter().getView(designers.getHeaderViewsCount(), null, designers).findViewById(R.id.left_linear).performClick();
		AppRun.idle();
		ForemanDetailActivity designer = AppRun.next(camp, ForemanDetailActivity.class);
		// Ready once the name is filled and the second bar button shows the text asserted here.
		AppRun.waitFor(() -> text(designer, R.id.foreman_detail_header_name).length() > 0 && "短信".equals(text(DesignerTest.bar(designer), R.id.foreman_second_button)));
		AppRun.click(designer, R.id.tvRightFunc1);
		assertEquals("收藏成功", AppRun.toast());
		// The second button is pressed so the designer is also checked in the consult list below.
		DesignerTest.bar(designer).findViewById(R.id.foreman_second_button).performClick();
		String designerName = AppRun.text(designer, R.id.foreman_detail_header_name), designerId = designer.getIntent().getStringExtra("id");
		// the master tab's first foreman, kept and called, and the first of his sites booked for a visit
		camp.findViewById(R.id.menu_layout).findViewById(R.id.master).performClick();
		AppRun.idle();
		ListView foremen = pullList(camp, R.id.foreman_listview);
		AppRun.waitFor(() -> AppRun.rows(foremen) > 0);
		foremen.getAdapter().getView(foremen.getHeaderViewsCount(), null, foremen).performClick();
		AppRun.idle();
		ForemanDetailActivity foreman = AppRun.next(camp, ForemanDetailActivity.class);
		// The sites list on the detail's pager, which is set to its first page; the wait below
		// needs at least one site.
		ListView sites = pullList(foreman, R.id.building_listview);
		((ViewPager) foreman.findViewById(R.id.detail_viewpager)).setCurrentItem(0);
		// loaded: the profile, the contacts (the buttons say how) and the sites
		AppRun.waitFor(() -> text(foreman, R.id.foreman_detail_header_name).length() > 0
				&& !"联系".equals(text(DesignerTest.bar(foreman), R.id.foreman_first_button)) && AppRun.rows(sites) > 0);
		AppRun.click(foreman, R.id.tvRightFunc1);
		assertEquals("收藏成功", AppRun.toast());
		// Pressing the first bar button once loaded precedes the check of the foreman in the
		// consult list below.
		DesignerTest.bar(foreman).findViewById(R.id.foreman_first_button).performClick();
		AppRun.idle();
		String foremanName = AppRun.text(foreman, R.id.foreman_detail_header_name), foremanId = foreman.getIntent().getStringExtra("id");
		// Presses the booking button on a freshly built view of the first site row.
		sites.getAdapter().getView(sites.getHeaderViewsCount(), null, sites).findViewById(R.id.apply_visit_btn).performClick();
		AppRun.idle();
		Activity visit = AppRun.next(foreman, ApplyVisitBuildingAct.class);
		AppRun.type(visit, R.id.name_et, "张三");
		AppRun.type(visit, R.id.tele_et, "13812345678");
		AppRun.click(visit, R.id.down_list_btn);
		// The picker opens as a DoubleWheel dialog; once it is the latest dialog and showing, its
		// confirm button is pressed by its text.
		AppRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DoubleWheel && ShadowDialog.getLatestDialog().isShowing());
		DesignerTest.dialogButton("确定");
		// Cleared so toast() waits for the booking's answer and not the favourite toast still
		// recorded.
		ShadowToast.reset();
		AppRun.click(visit, R.id.commit_btn);
		assertEquals("预约成功！", AppRun.toast());

		// Each list is now opened again from the menu on home, and its first row must match what
		// was kept above.
		View row = firstRow(home, R.id.left_view_favorite_budget);
		assertEquals(caseTitle, text(row, R.id.title1));
		// The case row opens the case detail through its image, with the same id extra.
		Intent opened = tap(row.findViewById(R.id.img1));
		assertEquals(FitmentCaseDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(caseId, opened.getStringExtra("id"));

		for (int entry : new int[] { R.id.left_view_favorite_design, R.id.left_view_consult_design }) {
			row = firstRow(home, entry);
			assertEquals(designerName, text(row, R.id.left_designer_item_name));
			// the row's centre, between its card and the empty half: nothing opens
			shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
			assertNull(tap(row));
			opened = tap(row.findViewById(R.id.left_linear));
			// Designer rows open with key 1 and foreman rows, below, with key 2, both with the
			// kept id.
			assertEquals(1, opened.getIntExtra("key", 0));
			assertEquals(designerId, opened.getStringExtra("id"));
		}
		for (int entry : new int[] { R.id.left_view_favorite_construction, R.id.left_view_consult_construction }) {
			row = firstRow(home, entry);
			assertEquals(foremanName, text(row, R.id.foreman_name));
			// Unlike a designer row, a foreman row is tapped as a whole.
			opened = tap(row);
			assertEquals(2, opened.getIntExtra("key", 0));
			assertEquals(foremanId, opened.getStringExtra("id"));
		}
		row = firstRow(home, R.id.left_view_order_visit);
		// The booking row prefixes the name with a label, so the whole string is compared.
		assertEquals("工长姓名：" + foremanName, text(row, R.id.foreman_name_tv));
		opened = tap(row.findViewById(R.id.look_foreman_detail_btn));
		assertEquals(foremanId, opened.getStringExtra("id"));
		AppRun.settle();
	}

	/** An article and a diary kept with their favourite buttons. */
	@Test
	public void knowledgeAndDiaryLists() throws Exception {
		Activity home = LoginTest.menu();
		KnowledgeDetailActivity article = KnowledgeTest.firstArticle(home);
		AppRun.click(article, R.id.tvRightFunc1);
		assertEquals(article.getString(R.string.collection_sucess), AppRun.toast());
		// The bean the article was opened with; its title and id are what the favourite row must
		// show and send.
		NewKnowledgeCaseBean kept = (NewKnowledgeCaseBean) article.getIntent().getSerializableExtra("KNOWLEDGE_CASE_BEAN");
		AppRun.click(home, R.id.btn_diary);
		Activity diaries = AppRun.next(home, BudgetCaseListActivity.class);
		ListView list = pullList(diaries, R.id.pullToRefreshListView);
		AppRun.waitFor(() -> AppRun.rows(list) > 0);
		// The first row past the headers, scrolled into view and clicked directly rather than by
		// touch.
		AppRun.row(list, list.getHeaderViewsCount()).performClick();
		AppRun.idle();
		Activity diary = AppRun.next(diaries, BudgetCaseDetailActivity.class);
		AppRun.click(diary, R.id.tvRightFunc1);
		assertEquals(diary.getString(R.string.collection_sucess), AppRun.toast());
		String diaryName = AppRun.text(diary, R.id.budget_case_name);

		View row = firstRow(home, R.id.left_view_favorite_knowledge);
		assertEquals(kept.title, text(row, R.id.knowledge_list_item_title));
		Intent opened = tap(row);
		assertEquals(KnowledgeDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(kept.id, ((NewKnowledgeCaseBean) opened.getSerializableExtra("KNOWLEDGE_CASE_BEAN")).id);

		row = firstRow(home, R.id.left_view_favorite_diary);
		assertEquals(diaryName, text(row, R.id.budget_case_name));
		opened = tap(row);
		assertEquals(BudgetCaseDetailActivity.class.getName(), opened.getComponent().getClassName());
		// Opened from the favourites list, the diary detail gets ACTIVITY_WHERE_FROM 1 and a model
		// whose user name is the kept diary's name.
		assertEquals(1, opened.getIntExtra("ACTIVITY_WHERE_FROM", 0));
		assertEquals(diaryName, ((NetworkBean) opened.getSerializableExtra("NETWORK_MODEL")).getUname());
		AppRun.settle();
	}

	/** Two goods and an offer kept with their favourite buttons, a sign-up for the offer. */
	@Test
	public void goodsAndOfferLists() throws Exception {
		Activity home = LoginTest.menu();
		AppRun.click(home, R.id.btn_preferential);
		LookingAndGiantCheapActivity shop = AppRun.next(home, LookingAndGiantCheapActivity.class);
		ListView list = pullList(shop, R.id.allinfoListView);
		AppRun.waitFor(() -> AppRun.rows(list) > 0);
		// Opens the first offer through the detail button of a freshly built row view.
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.detail_btn).performClick();
		AppRun.idle();
		ZhaoYouHuiDetailActivity offer = AppRun.next(shop, ZhaoYouHuiDetailActivity.class);
		AppRun.waitFor(() -> text(offer, R.id.title_tv).length() > 0);
		AppRun.click(offer, R.id.tvRightFunc1);
		assertEquals(offer.getString(R.string.collection_sucess), AppRun.toast());
		String offerTitle = AppRun.text(offer, R.id.title_tv);
		// The offer id is an int extra, unlike the string ids of cases and goods.
		int offerId = offer.getIntent().getIntExtra("id", 0);
		AppRun.click(offer, R.id.public_btn);
		Activity signUp = AppRun.next(offer, PhoneSignUpActivity.class);
		AppRun.type(signUp, R.id.name_edittxt, "王芳");
		AppRun.type(signUp, R.id.phonenum_edittxt, "13800138000");
		AppRun.click(signUp, R.id.submit_btn);
		// Waits until the sign-up screen finishes after its submit.
		AppRun.waitFor(signUp::isFinishing);
		// the shop tab: two goods kept, the later one listed first
		AppRun.click(shop, R.id.cheap_btn);
		AppRun.waitFor(() -> AppRun.rows(list) == 1 + 5); // its first page: a head row and five goods
		String[] goodsIds = new String[2];
		for (int i = 0; i < 2; i++) {
			// Skips the headers and the head row: with one header view, i = 0 and 1 give positions
			// 2 and 3.
			int pos = list.getHeaderViewsCount() + 1 + i;
			// Fires the list's item listener directly with a freshly built view and id 0, with no
			// touch or layout.
			list.performItemClick(list.getAdapter().getView(pos, null, list), pos, 0);
			JuPianYiDetailActivity goods = AppRun.next(shop, JuPianYiDetailActivity.class);
			AppRun.waitFor(() -> text(goods, R.id.txtTitle).length() > 0);
			AppRun.click(goods, R.id.tvRightFunc1);
			assertEquals(goods.getString(R.string.collection_sucess), AppRun.toast());
			goodsIds[i] = goods.getIntent().getStringExtra("id");
		}

		View row = firstRow(home, R.id.left_view_favorite_event);
		assertEquals(offerTitle, text(row, R.id.title_tv));
		// The offer shows in both the favourite-event and privilege lists, and its detail button
		// sends back the same int id.
		assertEquals(offerId, tap(row.findViewById(R.id.detail_btn)).getIntExtra("id", 0));
		row = firstRow(home, R.id.left_view_order_privilege);
		assertEquals(offerTitle, text(row, R.id.title_tv));
		assertEquals(offerId, tap(row.findViewById(R.id.detail_btn)).getIntExtra("id", 0));
		row = firstRow(home, R.id.left_view_favorite_goods);
		Intent opened = tap(row);
		assertEquals(JuPianYiDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(goodsIds[1], opened.getStringExtra("id"));
		AppRun.settle();
	}

	@Test
	public void emptyListsShowTheNoDataView() throws Exception {
		Activity home = LoginTest.menu();
		// Each of the eleven menu lists opens a MyFavoritesActivity that must show its no-data
		// view.
		for (int entry : new int[] { R.id.left_view_favorite_budget, R.id.left_view_favorite_design, R.id.left_view_favorite_construction,
				R.id.left_view_favorite_knowledge, R.id.left_view_favorite_diary, R.id.left_view_favorite_goods, R.id.left_view_favorite_event,
				R.id.left_view_order_privilege, R.id.left_view_consult_design, R.id.left_view_consult_construction, R.id.left_view_order_visit }) {
			AppRun.click(home, entry);
			MyFavoritesActivity fav = AppRun.next(home, MyFavoritesActivity.class);
			// The entry's resource name is the failure message, so a failing list names itself.
			assertEquals(home.getResources().getResourceEntryName(entry), View.VISIBLE, fav.findViewById(R.id.no_data).getVisibility());
		}
	}
}
