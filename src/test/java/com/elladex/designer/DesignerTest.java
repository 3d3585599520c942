/*
 * Robolectric tests for the case camp's designer, foreman and service-application tabs, the person
 * space screen, and the site-visit form. Helpers navigate from Home (camp, tab, foremanSpace),
 * read list rows through AppRun.row (texts, the rows overloads, row), and drive dialogs (pickCity,
 * confirm, dialogButton, wheel). The rows(table, key, value) overload filters StubServer's
 * recorded posts by one field. Most tests chain these helpers, so each one assumes the screen
 * state the previous one left. Failure tests point the base URL property at a dead port, then call
 * StubServer.start() before requests must succeed again.
 */
package com.elladex.designer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import com.elladex.AppRun;
import com.elladex.R;
import com.elladex.db.DatabaseOpenHelper;
import com.elladex.fitmentcase.activity.FitmentCaseActivity;
import com.elladex.foreman_and_designer.ApplyVisitBuildingAct;
import com.elladex.foreman_and_designer.ForemanDetailActivity;
import com.elladex.foreman_and_designer.bean.BuildingBean;
import com.elladex.foreman_and_designer.bean.ConsultDesignerBean;
import com.elladex.foreman_and_designer.bean.ForemanListBean;
import com.elladex.foreman_and_designer.view.CitySelectDialog;
import com.elladex.view.wheelView.DoubleWheel;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.j256.ormlite.dao.Dao;
import com.lanbelia.picker.WheelView;
import com.lanbelia.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Designers, foremen and service applications. */
@RunWith(RobolectricTestRunner.class)
public class DesignerTest {

	/**
	 * No rows posted, and no city saved (SharedPreferencesUtil keeps the preferences of the first
	 * test's application).
	 */
	@Before
	public void clean() {
		StubServer.start().reset();
		SharedPreferencesUtil p = SharedPreferencesUtil.getinstance(RuntimeEnvironment.getApplication());
		// Saving nulls clears the stored cities, so each test starts with no city chosen.
		p.saveDesignerCity(null, null);
		p.saveForemanCity(null, null);
	}

	/** Home -> cases button -> the case camp, its first-visit tip tapped away. */
	static FitmentCaseActivity camp() {
		Activity home = AppRun.home();
		AppRun.click(home, R.id.btn_look_case);
		FitmentCaseActivity camp = AppRun.next(home, FitmentCaseActivity.class);
		AppRun.tap(camp.findViewById(R.id.base_fudong_image));
		return camp;
	}

	/** Taps a tab of the case camp (the service form has a radio with the designer tab's id). */
	static FitmentCaseActivity tab(FitmentCaseActivity camp, int tab) {
		AppRun.tap(camp.findViewById(R.id.menu_layout).findViewById(tab));
		return camp;
	}

	/** The texts of view id in the rows the list lays out, scrolled through as a finger would. */
	static List<String> texts(AbsListView list, int id) {
		List<String> out = new ArrayList<String>();
		// Every adapter position is rendered, not only the rows on screen. A null adapter gives an
		// empty list, and absent or hidden views add no text.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			TextView t = (TextView) AppRun.row(list, i).findViewById(id);
			if (t != null && t.getVisibility() == View.VISIBLE) {
				out.add(t.getText().toString());
			}
		}
		return out;
	}

	static List<String> rows(Activity a, int list, int id) {
		return texts(((PullToRefreshListView) a.findViewById(list)).getRefreshableView(), id);
	}

	/** The n-th row of the list that has view id. */
	static View row(Activity a, int list, int id, int n) {
		AbsListView l = ((PullToRefreshListView) a.findViewById(list)).getRefreshableView();
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			View v = AppRun.row(l, i);
			// The comparison happens before the decrement, so n = 0 returns the first row that has
			// the view and n = 1 the second.
			if (v.findViewById(id) != null && n-- == 0) {
				return v;
			}
		}
		throw new AssertionError("no such row");
	}

	static void tap(View v) {
		v.performClick();
		AppRun.idle();
	}

	/** Picks a city in the open city dialog. */
	static void pickCity(String name) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		GridView g = (GridView) d.findViewById(R.id.city_gridview);
		AppRun.waitFor(() -> g.getAdapter() != null);
		// The cell is found by its visible name. Tapping it must close the dialog, which the
		// assertion after it checks.
		AppRun.tap(AppRun.row(g, texts(g, R.id.city_name).indexOf(name)).findViewById(R.id.city_name));
		assertTrue(!d.isShowing());
	}

	/** The stored rows of a table whose key has value. */
	static List<Map<String, String>> rows(String table, String key, String value) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		// Holds the StubServer monitor while iterating, so this loop does not overlap other code
		// that synchronizes on the same object.
		synchronized (StubServer.start()) {
			for (Map<String, String> r : StubServer.start().records(table)) {
				if (value.equals(r.get(key))) {
					out.add(r);
				}
			}
		}
		return out;
	}

	/** Taps a form's button and returns the toast it shows. */
	static String commit(Activity a, int button) {
		// Clearing toasts first means the toast returned can only come from this click.
		ShadowToast.reset();
		AppRun.click(a, button);
		return AppRun.toast();
	}

	/** Clicks the button with this text in the dialog shown last. */
	public static void dialogButton(String text) {
		ArrayList<View> found = new ArrayList<View>();
		// FIND_VIEWS_WITH_TEXT matches views whose text contains the given text; if nothing
		// matches, get(0) throws.
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		tap(found.get(0));
	}

	/** Clicks the positive button of the alert dialog shown last. */
	static void confirm() {
		android.app.AlertDialog d = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		tap(d.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
	}

	/** Opens a form's wheel by tapping the field, turns it to item n and confirms; returns the field's tag. */
	static Object wheel(Activity a, int field, int n) {
		// The reset makes the wait below see only a dialog opened by this click. Progress dialogs
		// are skipped because loading may show one before the wheel.
		ShadowDialog.reset();
		AppRun.click(a, field);
		AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
		Dialog d = ShadowDialog.getLatestDialog();
		// A DoubleWheel is confirmed with its default choice, so n has no effect on it.
		if (d instanceof DoubleWheel) {
			dialogButton("确定");
		} else {
			((WheelView) d.findViewById(R.id.wheelView_view1)).setCurrentItem(n);
			tap(d.findViewById(R.id.wheel_button_ok));
		}
		// The field's tag holds the chosen value's code. For example, it holds "3101" for the city
		// field in applyForForemanService.
		return a.findViewById(field).getTag();
	}

	/** The bottom contact bar of the space (its pages hold hidden ones with the same ids). */
	public static View bar(Activity space) {
		ViewGroup root = (ViewGroup) space.findViewById(R.id.detail_viewpager).getParent();
		for (int i = 0; i < root.getChildCount(); i++) {
			if (root.getChildAt(i).getId() == R.id.bottom_function) {
				return root.getChildAt(i);
			}
		}
		throw new AssertionError("no bar");
	}

	static String button(Activity space, int id) {
		return ((TextView) bar(space).findViewById(id)).getText().toString();
	}

	/** Home -> cases -> master tab -> Beijing -> the first foreman's space. */
	static ForemanDetailActivity foremanSpace() {
		FitmentCaseActivity camp = tab(camp(), R.id.master);
		pickCity("北京");
		// The Beijing foreman list has five rows before the first is tapped.
		AppRun.waitFor(() -> rows(camp, R.id.foreman_listview, R.id.foreman_name).size() == 5);
		AppRun.tap(row(camp, R.id.foreman_listview, R.id.foreman_name, 0));
		ForemanDetailActivity space = AppRun.next(camp, ForemanDetailActivity.class);
		AppRun.waitFor(() -> AppRun.text(space, R.id.foreman_detail_header_name).equals("杨晓明"));
		return space;
	}

	@Test
	public void designerListByCityAndOrder() {
		FitmentCaseActivity camp = tab(camp(), R.id.designer);
		// no city saved: all country, and the city dialog opens by itself
		assertEquals("全国", AppRun.text(camp, R.id.place_tv));
		AppRun.waitFor(() -> rows(camp, R.id.designer_gridview, R.id.left_designer_item_name).size() == 5);
		// the next page, then the end
		AppRun.pullUp((PullToRefreshListView) camp.findViewById(R.id.designer_gridview));
		AppRun.waitFor(() -> rows(camp, R.id.designer_gridview, R.id.left_designer_item_name).size() == 6);
		ShadowToast.reset();
		AppRun.pullUp((PullToRefreshListView) camp.findViewById(R.id.designer_gridview));
		// The designer list's end-of-list toast differs in wording from the diary list's.
		assertEquals("已经是最后一页了", AppRun.toast());
		pickCity("北京");
		assertEquals("北京", AppRun.text(camp, R.id.place_tv));
		// The choice is saved as a code and name pair, here "11" and "北京".
		assertArrayEquals(new String[] { "11", "北京" }, SharedPreferencesUtil.getinstance(camp).getDesignerCity());
		// recommended first, then by case count; a list already loaded comes back from the cache
		AppRun.waitFor(() -> rows(camp, R.id.designer_gridview, R.id.left_designer_item_name)
				.equals(Arrays.asList("赵晓明", "刘丽华", "赵建国")));
		AppRun.tap(camp.findViewById(R.id.switch_title_count_btn));
		AppRun.waitFor(() -> rows(camp, R.id.designer_gridview, R.id.left_designer_item_name)
				.equals(Arrays.asList("刘丽华", "赵晓明", "王子涵")));
		assertEquals(Arrays.asList("(12)", "(5)", "(2)"), rows(camp, R.id.designer_gridview, R.id.left_designer_item_count));
		AppRun.tap(camp.findViewById(R.id.switch_title_recommend_btn));
		// Switching back is asserted without waiting, because the recommended list loaded earlier
		// comes from the cache.
		assertEquals(Arrays.asList("赵晓明", "刘丽华", "赵建国"), rows(camp, R.id.designer_gridview, R.id.left_designer_item_name));
		// Picking a city sends two reports: the page that chose the city, and the city itself.
		AppRun.waitFor(() -> rows("jiaju_select_city", "select_page", "设计师空间").size() == 1
				&& rows("jiaju_discount_city", "discount_city", "北京").size() == 1);
		// the item opens the designer's space
		AppRun.tap(row(camp, R.id.designer_gridview, R.id.left_linear, 0).findViewById(R.id.left_linear));
		Activity space = AppRun.next(camp);
		// Designers open their space with key 1; the foreman test below expects key 2 for a
		// foreman.
		assertEquals("112", space.getIntent().getStringExtra("id"));
		assertEquals(1, space.getIntent().getIntExtra("key", 0));
	}

	@Test
	public void designerListFailureShowsFailViewAndReloads() {
		FitmentCaseActivity camp = camp();
		// The URL is changed before the tab opens, so the first designer fetch fails.
		System.setProperty("elladex.url.basic", "http://127.0.0.1:1/api/");
		tab(camp, R.id.designer);
		View list = camp.getSupportFragmentManager().findFragmentByTag("设计师").getView();
		AppRun.waitFor(() -> list.findViewById(R.id.faild_layout).getVisibility() == View.VISIBLE);
		assertEquals("网络连接失败，请检查网络后重试", AppRun.toast());
		// StubServer.start() is called again before the reload, and the reload then fills the five
		// rows and hides the failure layout.
		StubServer.start();
		tap(list.findViewById(R.id.reload));
		AppRun.waitFor(() -> rows(camp, R.id.designer_gridview, R.id.left_designer_item_name).size() == 5);
		assertTrue(list.findViewById(R.id.faild_layout).getVisibility() != View.VISIBLE);
	}

	@Test
	public void foremanListBySavedCityAndOrder() {
		// A saved foreman city ("31", Shanghai) means the tab loads that city and opens no city
		// dialog.
		SharedPreferencesUtil.getinstance(RuntimeEnvironment.getApplication()).saveForemanCity("31", "上海");
		FitmentCaseActivity camp = tab(camp(), R.id.master);
		// a saved city is used and no city dialog opens
		assertEquals("上海", AppRun.text(camp, R.id.place_tv));
		assertTrue(!(ShadowDialog.getLatestDialog() instanceof CitySelectDialog));
		AppRun.waitFor(() -> rows(camp, R.id.foreman_listview, R.id.foreman_name).equals(Arrays.asList("徐志强", "王国栋", "王俊杰")));
		assertEquals(Arrays.asList("(13)", "(1)", "(1)"), rows(camp, R.id.foreman_listview, R.id.foreman_building_count));
		AppRun.tap(camp.findViewById(R.id.switch_title_hot_btn));
		AppRun.waitFor(() -> rows(camp, R.id.foreman_listview, R.id.foreman_name).equals(Arrays.asList("王俊杰", "王国栋", "徐志强")));
		AppRun.click(camp, R.id.city_linear);
		pickCity("全国");
		// Choosing the whole country saves code "1000", and the list then shows ten foremen.
		assertArrayEquals(new String[] { "1000", "全国" }, SharedPreferencesUtil.getinstance(camp).getForemanCity());
		AppRun.waitFor(() -> rows(camp, R.id.foreman_listview, R.id.foreman_name).size() == 10);
		AppRun.tap(row(camp, R.id.foreman_listview, R.id.foreman_name, 0));
		Activity space = AppRun.next(camp);
		assertEquals("208", space.getIntent().getStringExtra("id"));
		assertEquals(2, space.getIntent().getIntExtra("key", 0));
	}

	@Test
	public void foremanSpaceWithCasesCommentsSitesAndFavourite() throws Exception {
		ForemanDetailActivity space = foremanSpace();
		assertEquals("北京 周边", AppRun.text(space, R.id.foreman_detail_header_city));
		assertEquals("9", AppRun.text(space, R.id.foreman_detail_header_years));
		assertEquals(Arrays.asList("新中式作品1"), rows(space, R.id.foreman_detail_listview, R.id.foreman_detail_text1));
		// the case opens the foreman's case detail
		tap(row(space, R.id.foreman_detail_listview, R.id.foreman_detail_item_linear1, 0).findViewById(R.id.foreman_detail_item_linear1));
		Intent c = shadowOf(space).getNextStartedActivity();
		// The case intent carries the case id and the source "worker".
		assertEquals("2141", c.getStringExtra("id"));
		assertEquals("worker", c.getStringExtra("from"));
		// comments, then sites
		ViewPager pager = (ViewPager) space.findViewById(R.id.detail_viewpager);
		// The comment board is page 2 and the sites are page 0; each page loads its count when
		// shown.
		pager.setCurrentItem(2);
		AppRun.waitFor(() -> "(6)".equals(AppRun.text(space, R.id.msg_count)));
		assertEquals(Arrays.asList("现代简约案例1", "北欧案例2", "新中式案例3"), rows(space, R.id.msgboard_listview, R.id.msg_board_title));
		pager.setCurrentItem(0);
		AppRun.waitFor(() -> "(7)".equals(AppRun.text(space, R.id.building_count)));
		assertEquals(7, rows(space, R.id.building_listview, R.id.building_no).size());
		// favourite on and off, kept in the local DB
		AppRun.click(space, R.id.tvRightFunc1);
		assertEquals("收藏成功", AppRun.toast());
		Dao<ForemanListBean, Integer> dao = ((DatabaseOpenHelper) space.getHelper()).getForemanBeanDao();
		// The favourite is stored locally under the foreman's id 207, and undoing it deletes that
		// row.
		assertEquals("杨晓明", dao.queryForId(207).getName());
		AppRun.waitFor(() -> rows("jiaju_foreman_keep", "foreman_name", "杨晓明").size() == 1);
		assertEquals("北京", rows("jiaju_foreman_keep", "foreman_name", "杨晓明").get(0).get("select_city"));
		AppRun.click(space, R.id.tvRightFunc1);
		assertEquals("已取消收藏", AppRun.toast());
		assertNull(dao.queryForId(207));
	}

	@Test
	public void unknownDesignerShowsServerMessageAndCannotBeKeptOrContacted() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ForemanDetailActivity.class);
		// Id 999 is unknown to StubServer, so the server's message is shown. Favouriting and
		// contacting both fail without details.
		i.putExtra("key", 1).putExtra("id", "999");
		StubServer.start();
		Activity space = AppRun.start(i);
		assertEquals("no such person 999", AppRun.toast());
		assertEquals("尚未收藏", commit(space, R.id.tvRightFunc1));
		ShadowToast.reset();
		tap(bar(space).findViewById(R.id.foreman_first_button));
		assertEquals("联系方式加载失败！", AppRun.toast());
	}

	@Test
	public void contactDesignerByCallSmsAndChatApp() throws Exception {
		FitmentCaseActivity camp = tab(camp(), R.id.designer);
		pickCity("北京");
		AppRun.waitFor(() -> rows(camp, R.id.designer_gridview, R.id.left_designer_item_name).size() == 3);
		AppRun.tap(row(camp, R.id.designer_gridview, R.id.left_linear, 0).findViewById(R.id.left_linear));
		ForemanDetailActivity space = AppRun.next(camp, ForemanDetailActivity.class);
		AppRun.waitFor(() -> "呼叫".equals(button(space, R.id.foreman_first_button)));
		assertEquals("短信", button(space, R.id.foreman_second_button));
		assertEquals("微信", button(space, R.id.foreman_third_button));
		tap(bar(space).findViewById(R.id.foreman_first_button));
		// A call must be confirmed in an alert dialog, while SMS starts at once.
		confirm();
		Intent call = shadowOf(space).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4006066666", call.getDataString());
		tap(bar(space).findViewById(R.id.foreman_second_button));
		Intent sms = shadowOf(space).getNextStartedActivity();
		assertEquals("smsto:13800138000", sms.getDataString());
		assertEquals("赵晓明您好，我在钱管家上看到您，想咨询装修事宜。", sms.getStringExtra("sms_body"));
		tap(bar(space).findViewById(R.id.foreman_third_button));
		confirm();
		assertEquals("com.tencent.mm", shadowOf(space).getNextStartedActivity().getComponent().getPackageName());
		// without the app
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		tap(bar(space).findViewById(R.id.foreman_third_button));
		confirm();
		assertEquals("您还没有安装微信！", AppRun.toast());
		// the consulted designer is kept, and each contact counted
		Dao<ConsultDesignerBean, String> dao = ((DatabaseOpenHelper) space.getHelper()).getDao(ConsultDesignerBean.class);
		assertEquals("赵晓明", dao.queryForId("112").getName());
		// Four consult posts: one call, one SMS and two chat-app attempts, including the failed
		// one; exactly one is of type SMS.
		AppRun.waitFor(() -> rows("jiaju_designer_consult", "designer_name", "赵晓明").size() == 4
				&& rows("jiaju_designer_consult", "consult_type", "短信").size() == 1);
		// the designer's comment board (V2/... path): no comments yet
		((ViewPager) space.findViewById(R.id.detail_viewpager)).setCurrentItem(1);
		AppRun.waitFor(() -> "(0)".equals(AppRun.text(space, R.id.msg_count)));
		// a designer without a rating (no level fields) shows the cases and can be contacted too
		JsonObject zhao = StubServer.start().data("designer-designers").getAsJsonArray().get(11).getAsJsonObject();
		zhao.remove("level_type");
		zhao.remove("level_type_value");
		Activity unrated = AppRun.start(new Intent(space, ForemanDetailActivity.class).putExtra("key", 1).putExtra("id", "112"));
		AppRun.waitFor(() -> "呼叫".equals(button(unrated, R.id.foreman_first_button)));
		assertEquals("北欧作品1", rows(unrated, R.id.foreman_detail_listview, R.id.foreman_detail_text1).get(0));
	}

	@Test
	public void bookSiteVisit() throws Exception {
		ForemanDetailActivity space = foremanSpace();
		((ViewPager) space.findViewById(R.id.detail_viewpager)).setCurrentItem(0);
		AppRun.waitFor(() -> rows(space, R.id.building_listview, R.id.building_no).size() == 7);
		// The first site row's apply button opens the visit form for site 20701.
		tap(row(space, R.id.building_listview, R.id.apply_visit_btn, 0).findViewById(R.id.apply_visit_btn));
		Activity form = AppRun.next(space, ApplyVisitBuildingAct.class);
		assertTrue(AppRun.text(form, R.id.building_info).startsWith("小区：翠湖苑"));
		assertEquals("请输入姓名", commit(form, R.id.commit_btn));
		AppRun.type(form, R.id.name_et, "张三");
		// A ten-digit number is refused; the eleven-digit one typed next passes the phone check.
		AppRun.type(form, R.id.tele_et, "1381234567");
		assertEquals("电话号码格式不正确", commit(form, R.id.commit_btn));
		AppRun.type(form, R.id.tele_et, "13812345678");
		assertEquals("请选择城市", commit(form, R.id.commit_btn));
		AppRun.click(form, R.id.woman);
		// The city wheel is a DoubleWheel confirmed with its default choice, which fills "上海-黄浦区"
		// and posts city "3101".
		AppRun.click(form, R.id.down_list_btn);
		AppRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DoubleWheel);
		dialogButton("确定");
		assertEquals("上海-黄浦区", AppRun.text(form, R.id.city_et));
		assertEquals("预约成功！", commit(form, R.id.commit_btn));
		assertTrue(form.isFinishing());
		// The booking is posted with gender "f" because the woman option was chosen.
		Map<String, String> booked = rows("outer_subscribe", "site", "20701").get(0);
		assertEquals(Arrays.asList("张三", "13812345678", "f", "3101"),
				Arrays.asList(booked.get("name"), booked.get("phone"), booked.get("gender"), booked.get("city")));
		// the site is kept locally; every tap was counted, the wrong ones too
		Dao<BuildingBean, String> dao = ((DatabaseOpenHelper) space.getHelper()).getDao(BuildingBean.class);
		assertEquals("杨晓明", dao.queryForId("20701").getName());
		// Four taps of the commit button are counted, the three refused ones included.
		AppRun.waitFor(() -> rows("jiaju_foreman_visit", "foreman_name", "杨晓明").size() == 4);
	}

	@Test
	public void applyForForemanService() {
		FitmentCaseActivity camp = tab(camp(), R.id.service_apply);
		AppRun.click(camp, R.id.foreman);
		AppRun.click(camp, R.id.female);
		// The checks run in a fixed order: name, phone, phone format, city, house type, style,
		// budget. Each refusal shows the first unmet one.
		assertEquals("姓名不能为空", commit(camp, R.id.designer_submit));
		AppRun.type(camp, R.id.designer_edit_name, "李四");
		assertEquals("电话不能为空", commit(camp, R.id.designer_submit));
		// This number is refused for its format while a number with a different prefix is
		// accepted, so the check looks at more than length.
		AppRun.type(camp, R.id.designer_edit_phone, "15412345678");
		assertEquals("电话号码格式不正确", commit(camp, R.id.designer_submit));
		AppRun.type(camp, R.id.designer_edit_phone, "15912345678");
		assertEquals("城市不能为空", commit(camp, R.id.designer_submit));
		// The city field's wheel returns code "3101", the same as the visit form's default city.
		assertEquals("3101", wheel(camp, R.id.designer_edit_city, 0));
		assertEquals("房厅卫不能为空", commit(camp, R.id.designer_submit));
		Object type = wheel(camp, R.id.designer_edit_house_type, 1);
		assertEquals("风格不能为空", commit(camp, R.id.designer_submit));
		Object style = wheel(camp, R.id.designer_edit_house_style, 1);
		assertEquals("预算不能为空", commit(camp, R.id.designer_submit));
		Object cost = wheel(camp, R.id.designer_edit_buget, 1);
		AppRun.type(camp, R.id.designer_edit_community, "阳光小区");
		assertEquals("申请成功", commit(camp, R.id.designer_submit));
		// After success the form is cleared, so the name field is empty.
		assertEquals("", AppRun.text(camp, R.id.designer_edit_name));
		Map<String, String> r = rows("case_apply", "phone", "15912345678").get(0);
		// Type "2" marks a foreman application, and the wheel tags are posted unchanged as house
		// type, style and cost.
		assertEquals(Arrays.asList("2", "李四", "f", "3101", type, style, cost, "阳光小区"), Arrays.asList(r.get("type"), r.get("name"),
				r.get("gender"), r.get("city"), r.get("house_type"), r.get("house_style"), r.get("house_cost"), r.get("house_estate")));
		AppRun.waitFor(() -> rows("jiaju_decorate_apply", "apply_type", "找工长").size() == 1);
	}

	@Test
	public void cityDictionaryFailureIsShown() {
		FitmentCaseActivity camp = tab(camp(), R.id.service_apply);
		System.setProperty("elladex.url.basic", "http://127.0.0.1:1/api/");
		try {
			// Tapping the city field loads the city dictionary first; when that fails, a toast is
			// shown and no dialog is left open.
			assertEquals("城市列表加载失败", commit(camp, R.id.designer_edit_city));
			assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		} finally {
			StubServer.start();
		}
	}
}
