package com.elladex.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elladex.AppRun;
import com.elladex.R;
import com.elladex.activity.MyFavoritesActivity;
import com.elladex.db.DatabaseOpenHelper;
import com.elladex.db.bean.FitmentCaseBean;
import com.elladex.db.bean.GoodsInfo;
import com.elladex.db.bean.NetworkBean;
import com.elladex.db.bean.NewKnowledgeCaseBean;
import com.elladex.foreman_and_designer.bean.BuildingBean;
import com.elladex.foreman_and_designer.bean.ConsultDesignerBean;
import com.elladex.foreman_and_designer.bean.ConsultForemanBean;
import com.elladex.foreman_and_designer.bean.DesignerGridItemBean;
import com.elladex.foreman_and_designer.bean.ForemanListBean;
import com.elladex.lookpreferential.ZhaoYouHuiDetailBean;
import com.elladex.lookpreferential.ZhaoYouHuiRecomBean;
import com.google.gson.Gson;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.table.TableUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J46: the favourites and record lists of the personal menu, one per ACTIVITY_WHERE_FROM value. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

	/** Menu entry, table, rows (JSON), screen a tap on the first row opens, an extra it carries ("*" = any). */
	static final Object[][] LISTS = {
			{ R.id.left_view_favorite_budget, FitmentCaseBean.class, "[{id:'c1',title:'Case'}]", "FitmentCaseDetailActivity", "id", "c1" },
			{ R.id.left_view_favorite_design, DesignerGridItemBean.class, "[{id:11,name:'D'}]", "ForemanDetailActivity", "key", "1" },
			{ R.id.left_view_favorite_construction, ForemanListBean.class, "[{id:12,name:'F'}]", "ForemanDetailActivity", "id", "12" },
			{ R.id.left_view_favorite_knowledge, NewKnowledgeCaseBean.class, "[{id:'k1',title:'K'}]", "KnowledgeDetailActivity", "KNOWLEDGE_CASE_BEAN", "*" },
			{ R.id.left_view_favorite_diary, NetworkBean.class, "[{uname:'Diary',addtime:1700000000}]", "BudgetCaseDetailActivity", "ACTIVITY_WHERE_FROM", "1" },
			// goods are listed newest first: the first row is the last one saved
			{ R.id.left_view_favorite_goods, GoodsInfo.GoodsBaseInfo.class, "[{id:'g1',title:'G1'},{id:'g2',title:'G2'}]", "JuPianYiDetailActivity", "id", "g2" },
			{ R.id.left_view_favorite_event, ZhaoYouHuiRecomBean.class, "[{id:16,title:'R'}]", "ZhaoYouHuiDetailActivity", "id", "16" },
			{ R.id.left_view_order_privilege, ZhaoYouHuiDetailBean.class, "[{id:17,title:'S'}]", "ZhaoYouHuiDetailActivity", "id", "17" },
			{ R.id.left_view_consult_design, ConsultDesignerBean.class, "[{id:'18',name:'CD'}]", "ForemanDetailActivity", "key", "1" },
			{ R.id.left_view_consult_construction, ConsultForemanBean.class, "[{id:'19',name:'CF'}]", "ForemanDetailActivity", "key", "2" },
			{ R.id.left_view_order_visit, BuildingBean.class, "[{id:'b1',name:'B',foreman_id:'20'}]", "ForemanDetailActivity", "id", "20" },
	};

	static DatabaseOpenHelper db() {
		return OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseOpenHelper.class);
	}

	/** Empties the tables of the lists (the DB helper outlives a test: done once the app is up). */
	static void clear() throws Exception {
		for (Object[] l : LISTS) {
			TableUtils.clearTable(db().getConnectionSource(), (Class<?>) l[1]);
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	static void seed() throws Exception {
		for (Object[] l : LISTS) {
			Class c = (Class) l[1];
			for (Object row : (Object[]) new Gson().fromJson((String) l[2], java.lang.reflect.Array.newInstance(c, 0).getClass())) {
				db().getDao(c).create(row);
			}
		}
	}

	/** Taps a list row as a user would: its own clickable part if it has one, else the row. */
	static void tap(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		if (!clickFirst(row)) {
			list.performItemClick(row, position, list.getAdapter().getItemId(position));
		}
		AppRun.idle();
	}

	static boolean clickFirst(View v) {
		if (v.hasOnClickListeners() && v.getVisibility() == View.VISIBLE) {
			return v.performClick();
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (clickFirst(((ViewGroup) v).getChildAt(i))) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void everyListShowsItsRowsAndOpensThem() throws Exception {
		Activity home = LoginTest.menu();
		clear();
		seed();
		for (Object[] l : LISTS) {
			AppRun.click(home, (Integer) l[0]);
			MyFavoritesActivity fav = AppRun.next(home, MyFavoritesActivity.class);
			ListView list = (ListView) fav.findViewById(R.id.my_favorites_list);
			assertEquals(l[3].toString(), View.GONE, fav.findViewById(R.id.no_data).getVisibility());
			assertTrue(l[3].toString(), list.getAdapter().getCount() > 0);
			tap(list, 0);
			Intent opened = shadowOf(fav).getNextStartedActivity();
			assertNotNull("row of " + ((Class<?>) l[1]).getSimpleName() + " opens nothing", opened);
			assertEquals(l[3], opened.getComponent().getShortClassName().replaceAll(".*\\.", ""));
			Object extra = opened.getExtras().get((String) l[4]);
			assertNotNull(extra);
			if (!"*".equals(l[5])) {
				assertEquals(l[5], String.valueOf(extra));
			}
			if (l[1] == DesignerGridItemBean.class) {
				// the row's centre, between its card and the empty half: no card there, nothing opens
				AppRun.tap(AppRun.row(list, 0));
				assertNull(shadowOf(fav).getNextStartedActivity());
			}
		}
	}

	@Test
	public void emptyListsShowTheNoDataView() throws Exception {
		Activity home = LoginTest.menu();
		clear();
		for (Object[] l : LISTS) {
			AppRun.click(home, (Integer) l[0]);
			MyFavoritesActivity fav = AppRun.next(home, MyFavoritesActivity.class);
			assertEquals(((Class<?>) l[1]).getSimpleName(), View.VISIBLE, fav.findViewById(R.id.no_data).getVisibility());
		}
	}
}
