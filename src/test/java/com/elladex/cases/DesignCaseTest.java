package com.elladex.cases;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.elladex.AppRun;
import com.elladex.R;
import com.elladex.activity.DesignDetailsActivity;
import com.elladex.activity.DesignHQImagesActivity;
import com.elladex.activity.DesignImageGridActivity;
import com.elladex.db.DatabaseOpenHelper;
import com.elladex.db.bean.DesignDetailBean;
import com.elladex.db.bean.DesignPicsBean;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The legacy design-case gallery, as the history list opens it (by intent). */
@RunWith(RobolectricTestRunner.class)
public class DesignCaseTest {

	/** Rows posted by earlier tests are forgotten; screens opened by intent get this test's database. */
	@Before
	public void fresh() {
		StubServer.start().reset();
		OpenHelperManager.setHelper(null);
	}

	static Activity gallery(int... ids) {
		return AppRun.start(new Intent(RuntimeEnvironment.getApplication(), DesignDetailsActivity.class)
				.putExtra("design_case_ids", ids).putExtra("design_case_list_selection_pos", 0));
	}

	static void touch(View v, int... actions) {
		long t = SystemClock.uptimeMillis();
		for (int action : actions) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, v.getWidth() / 2f, v.getHeight() / 2f, 0));
		}
		AppRun.idle();
	}

	@Test
	public void loadFavouriteDialAndOpenImages() throws Exception {
		Activity a = gallery(301, 302);
		AppRun.waitFor(() -> "设计案例301".equals(((TextView) a.findViewById(R.id.txtSubject)).getText().toString()));
		assertEquals("1/2", ((TextView) a.findViewById(R.id.txtIndicator)).getText().toString());
		assertEquals("主材报价：5.6万", ((TextView) a.findViewById(R.id.txtMainCost)).getText().toString());
		// favourite: the case and its pictures cached, the event sent
		DatabaseOpenHelper db = OpenHelperManager.getHelper(a, DatabaseOpenHelper.class);
		AppRun.click(a, R.id.tvRightFunc1);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, db.getDesignDetailBeanDao().countOf());
		assertEquals(2, db.getDao(DesignPicsBean.class).countOf());
		assertEquals("301", AppRun.sent("jiaju_design_keep").get("design_keep_id"));
		// dial the designer
		touch(a.findViewById(R.id.ibtnPhoneCall), MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800138000", dial.getDataString());
		assertEquals("13800138000", AppRun.sent("jiaju_design_call").get("design_call_sjh"));
		// the history list reopens it from the cache; its picture grid (as the gallery's tap opens it)
		Activity again = gallery(301);
		AppRun.waitFor(() -> "设计案例301".equals(((TextView) again.findViewById(R.id.txtSubject)).getText().toString()));
		DesignDetailBean bean = DesignDetailBean.queryByUid(db.getDesignDetailBeanDao(), 301);
		Activity grid = AppRun.start(new Intent(again, DesignImageGridActivity.class).putExtra("INTENT_DESIGN_DETAIL_BEAN", bean));
		GridView g = (GridView) grid.findViewById(R.id.gridView);
		assertEquals(2, g.getAdapter().getCount());
		g.getAdapter().getView(1, null, g).findViewById(R.id.imgPressed).performClick();
		Activity hq = AppRun.next(grid, DesignHQImagesActivity.class);
		assertEquals(1, hq.getIntent().getIntExtra("imageUrlsPos", -1));
		// saving the high-quality picture, once it has loaded; a second save is refused
		String url = hq.getIntent().getStringArrayExtra("imageUrlsHigh")[1];
		assertTrue(url.endsWith("img/design-301-1-o.png"));
		AppRun.waitFor(() -> com.iss.imageloader.core.ImageLoader.getInstance().getDiscCache().get(url).exists());
		AppRun.waitFor(() -> { // the button does nothing until a picture has been shown
			hq.findViewById(R.id.img2).performClick();
			return "保存成功".equals(ShadowToast.getTextOfLatestToast());
		});
		assertTrue(new java.io.File(com.elladex.app.AppContext.getDesignOpicFolderPath() + com.lanbelia.utils.Md5Util.getMD5Str(url) + ".jpg").exists());
		hq.findViewById(R.id.img2).performClick();
		assertEquals("该图片已经被您保存", ShadowToast.getTextOfLatestToast());
		// un-favourite from the grid removes the cached rows
		AppRun.click(grid, R.id.tvRightFunc1);
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, db.getDesignDetailBeanDao().countOf() + db.getDao(DesignPicsBean.class).countOf());
		// a grid given only picture URLs shows them
		Activity urls = AppRun.start(new Intent(again, DesignImageGridActivity.class).putExtra("imageUrls", new String[] { url }));
		assertEquals(1, ((GridView) urls.findViewById(R.id.gridView)).getAdapter().getCount());
	}

	@Test
	public void unknownCaseFetchFails() {
		gallery(999);
		assertEquals("网络请求出错，请稍候重试", AppRun.toast());
	}
}
