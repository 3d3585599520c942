/*
 * Covers photo notes end to end under Robolectric. tools() walks from home through the first
 * budget setup into ToolsActivity, and note() fills and saves one note through PhotoEditActivity's
 * dialogs. Tests then read back MyPhotoBean rows, the bill tree and records posted to the stub
 * server. Dialog buttons and WheelViews are found by walking the latest dialog's view tree, and
 * location fixes go through the shadow LocationManager. A bill links upward from BillDetailBean
 * through TwoPageBean and OnePageBean to a budget sum, and each level's payout is checked after a
 * note is synced, edited or moved.
 */
package com.elladex.photo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.elladex.AppRun;
import com.elladex.R;
import com.elladex.activity.MyPhotoManageActivity;
import com.elladex.activity.PhotoEditActivity;
import com.elladex.app.AppContext;
import com.elladex.db.DatabaseOpenHelper;
import com.elladex.db.bean.BillDetailBean;
import com.elladex.db.bean.MyPhotoBean;
import com.elladex.db.bean.OnePageBean;
import com.elladex.db.bean.TwoPageBean;
import com.elladex.tools.ToolsActivity;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.lanbelia.picker.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static com.elladex.AppRun.click;
import static com.elladex.AppRun.next;
import static com.elladex.AppRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Photo notes: taking one, managing them, editing one. */
@RunWith(RobolectricTestRunner.class)
public class PhotoNoteTest {

	@Test
	public void takeANoteFromToolsSavesItReportsItAndSyncsTheBill() throws Exception {
		Activity tools = tools();
		click(tools, R.id.take_pic);
		PhotoEditActivity edit = next(tools, PhotoEditActivity.class);
		// AppRun.camera answers the camera request with a file. That file must become the note's
		// first image and must not be empty.
		File photo = AppRun.camera(edit);
		type(edit, R.id.editTitle, "水龙头");
		type(edit, R.id.editPrice, "350");
		shadowOf(edit).setCurrentFocus(edit.findViewById(R.id.editPrice)); // the user typed there
		click(edit, R.id.editCategory);
		// Confirming with the wheels untouched takes item 0 of each, which gives 施工-水电.
		press("确定");
		assertEquals("施工-水电", AppRun.text(edit, R.id.editCategory));
		// the address from a location fix, through the reverse geocoder
		click(edit, R.id.btnLocation);
		// This helper takes latitude first: 39.9089 is latitude and 116.3977 is longitude. The
		// address then comes back through reverse geocoding.
		fix(edit, 39.9089, 116.3977);
		AppRun.waitFor(() -> "北京市东城区东长安街1号".equals(AppRun.text(edit, R.id.editAdress)));
		// a voice memo: start, stop
		click(edit, R.id.ibtnVoiceRecord);
		// Two presses on the mic button start and then stop recording, after which the voice
		// button shows the play label.
		click(edit, R.id.micBtnToRecord);
		click(edit, R.id.micBtnToRecord);
		assertEquals("播放录音", AppRun.text(edit, R.id.ibtnVoiceRecord));
		((CheckBox) edit.findViewById(R.id.sync_charge)).setChecked(true);
		click(edit, R.id.save_btn);
		assertTrue(edit.isFinishing());
		assertEquals(edit.getString(R.string.str_sync_bill_succ), AppRun.toast());

		List<MyPhotoBean> photos = db().getMyPhotoDao().queryForAll();
		assertEquals(1, photos.size());
		MyPhotoBean p = photos.get(0);
		assertEquals("水龙头", p.getTitle());
		// The price is stored as the whole number 350, while the report below sends it as "350.0".
		assertEquals(350, p.getPrice());
		assertEquals("水电", p.getParent().getName());
		assertEquals("北京市东城区东长安街1号", p.getAddress());
		assertEquals(photo.getPath(), p.getImgPath1());
		assertTrue(photo.length() > 0);
		assertTrue(p.getRecordPath(), p.getRecordPath().startsWith(AppContext.getVoiceFolderPath()) && p.getRecordPath().endsWith(".acc"));
		AppRun.waitFor(() -> last("jiaju_tj/photos") != null && "水龙头".equals(last("jiaju_tj/photos").get("title")));
		Map<String, String> report = last("jiaju_tj/photos");
		assertEquals("施工", report.get("type"));
		assertEquals("水电", report.get("subtype"));
		assertEquals("350.0", report.get("price"));
		// The report's date is the note's datelong written as a string.
		assertEquals(String.valueOf(p.getDatelong()), report.get("date"));

		// The bill detail shares the note's id, which is how a later edit finds the same bill.
		BillDetailBean bill = db().getBillDetailDao().queryForId(p.getId());
		assertEquals(350, bill.getTotal());
		assertEquals("北京市东城区东长安街1号", bill.getLocation());
		assertEquals(p.getImgPath1(), bill.getImagePath());
		// Payout propagates upward: the sub-category (TwoPageBean), its category (OnePageBean) and
		// the budget sum each hold 350 after one synced note.
		TwoPageBean two = db().getTwoPageDao().queryForId(p.getParent().getId());
		assertEquals(350, two.getPayout());
		OnePageBean one = db().getOnePageDao().queryForId(two.getParent().getId());
		assertEquals(350, one.getPayout());
		assertEquals(350, db().getBudgetSumDao().queryForId(one.getParent().getId()).getPayout());
	}

	@Test
	public void saveWithoutPriceOrCategoryShowsTheMessageAndKeepsTheScreen() throws Exception {
		Activity tools = tools();
		click(tools, R.id.take_pic);
		PhotoEditActivity edit = next(tools, PhotoEditActivity.class);
		// Cancels the camera request, so the screen has no photo and only price and category
		// decide whether saving is allowed.
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		type(edit, R.id.editTitle, "水龙头");
		click(edit, R.id.editCategory);
		press("确定");
		click(edit, R.id.save_btn);
		assertEquals(edit.getString(R.string.str_price_cate_null), AppRun.toast());
		type(edit, R.id.editPrice, "350");
		// In the second case the price is set and the category is cleared. Both cases give the
		// str_price_cate_null toast, and nothing is saved.
		type(edit, R.id.editCategory, "");
		ShadowToast.reset();
		click(edit, R.id.save_btn);
		assertEquals(edit.getString(R.string.str_price_cate_null), AppRun.toast());
		assertFalse(edit.isFinishing());
		assertEquals(0, db().getMyPhotoDao().countOf());
	}

	@Test
	public void theHintShowsOnTheFirstNoteOnly() throws Exception {
		Activity tools = tools();
		click(tools, R.id.take_pic);
		PhotoEditActivity first = next(tools, PhotoEditActivity.class);
		assertEquals(View.VISIBLE, first.findViewById(R.id.base_fudong_image).getVisibility());
		// Tapping the hint hides it, and the next edit screen opened from tools starts with it
		// hidden, so the dismissal outlives the screen.
		click(first, R.id.base_fudong_image);
		assertEquals(View.GONE, first.findViewById(R.id.base_fudong_image).getVisibility());
		click(tools, R.id.take_pic);
		PhotoEditActivity again = next(tools, PhotoEditActivity.class);
		assertEquals(View.GONE, again.findViewById(R.id.base_fudong_image).getVisibility());
	}

	@Test
	public void anUnknownPlaceShowsUnknownAndTheNextFixIsLookedUp() throws Exception {
		Activity tools = tools();
		click(tools, R.id.take_pic);
		PhotoEditActivity edit = next(tools, PhotoEditActivity.class);
		shadowOf(edit).setCurrentFocus(edit.findViewById(R.id.editTitle));
		click(edit, R.id.btnLocation);
		// Latitude 10, longitude 10 yields the unknown text. The second fix is still looked up, so
		// the location listener stays active after the first.
		fix(edit, 10, 10);
		AppRun.waitFor(() -> "当前位置： 未知".equals(AppRun.text(edit, R.id.editAdress)));
		fix(edit, 31.2305, 121.4736);
		AppRun.waitFor(() -> "上海市黄浦区人民大道200号".equals(AppRun.text(edit, R.id.editAdress)));
	}

	@Test
	public void manageNotesByCategoryAndByDateAndDeleteOne() throws Exception {
		Activity tools = tools();
		// Left wheel item 1 with right item 0 gives 建材-瓷砖; items 0 and 0 give 施工-水电. Month m is
		// 1-based here.
		note(tools, "瓷砖", 200, 1, 0, 2014, 10, 20, false);
		note(tools, "水管", 100, 0, 0, 2014, 9, 5, false);
		click(tools, R.id.my_take_pic);
		Activity manage = next(tools, MyPhotoManageActivity.class);
		ListView list = (ListView) manage.findViewById(R.id.listView1);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("水管", rowText(manage, 0, R.id.title)); // 施工 before 建材
		assertEquals("施工-水电", rowText(manage, 0, R.id.category));
		click(manage, R.id.cond_date);
		assertEquals("瓷砖", rowText(manage, 0, R.id.title)); // newest first
		// The list prints the month 1-based and unpadded, so 2014, 9, 5 shows as "2014-9-5".
		assertEquals("2014-9-5", rowText(manage, 1, R.id.date));
		// Func2 enters delete mode, which shows each row's img_del icon.
		click(manage, R.id.tvRightFunc2);
		View del = row(manage, 1).findViewById(R.id.img_del);
		assertEquals(View.VISIBLE, del.getVisibility());
		del.performClick();
		AppRun.idle();
		// The delete icon asks for confirmation first. Its positive button removes both the row
		// shown and the database row.
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("确定要删除吗?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idle();
		assertEquals(1, list.getAdapter().getCount());
		List<MyPhotoBean> left = db().getMyPhotoDao().queryForAll();
		assertEquals(1, left.size());
		assertEquals("瓷砖", left.get(0).getTitle());
	}

	@Test
	public void editANoteFromTheListAddsAGalleryPhotoAndUpdatesItsBill() throws Exception {
		Activity tools = tools();
		// With sync false the note is saved without a bill, so the later edit with sync on must
		// create it (count 1 below).
		note(tools, "水管", 350, 0, 0, 2014, 5, 3, false); // no bill yet
		MyPhotoBean before = db().getMyPhotoDao().queryForAll().get(0);
		click(tools, R.id.my_take_pic);
		Activity manage = next(tools, MyPhotoManageActivity.class);
		((ListView) manage.findViewById(R.id.listView1)).performItemClick(row(manage, 0), 0, 0);
		PhotoEditActivity edit = next(manage, PhotoEditActivity.class);
		// Opening a note for editing sets RESULT_NEED_REFRESH straight away, whatever the user
		// does afterwards.
		assertEquals(PhotoEditActivity.RESULT_NEED_REFRESH, shadowOf(edit).getResultCode());
		assertEquals("350", AppRun.text(edit, R.id.editPrice));
		type(edit, R.id.editPrice, "500");
		click(edit, R.id.edit_photo);
		// Slot 1 holds the camera photo, and its menu's delete leaves imgPath1 null after saving.
		// Slot 2 is empty, so its menu hides delete and the gallery fills it.
		click(edit, R.id.img1); // the photo taken: delete it
		find(edit.findViewById(R.id.mBottomMenu), "删除").performClick();
		click(edit, R.id.img2); // an empty slot: one from the gallery
		assertEquals(View.GONE, find(edit.findViewById(R.id.mBottomMenu), "删除").getVisibility());
		find(edit.findViewById(R.id.mBottomMenu), "用户相册").performClick();
		AppRun.gallery(edit);
		click(edit, R.id.editDate); // the date picker, cancelled: the stored date stays
		// Cancelling the picker leaves datelong as it was, which is checked below.
		ShadowDialog.getLatestDialog().cancel();
		((CheckBox) edit.findViewById(R.id.sync_charge)).setChecked(true);
		click(edit, R.id.save_btn);

		MyPhotoBean p = db().getMyPhotoDao().queryForId(before.getId());
		assertEquals(500, p.getPrice());
		assertEquals(null, p.getImgPath1());
		assertTrue(new File(p.getImgPath2()).length() > 0);
		assertEquals(before.getDatelong(), p.getDatelong());
		// Syncing an edited note creates the bill keyed by the note's id, so exactly one bill
		// exists.
		assertEquals(1, db().getBillDetailDao().countOf());
		BillDetailBean bill = db().getBillDetailDao().queryForId(p.getId());
		assertEquals(500, bill.getTotal());
		assertEquals(p.getImgPath2(), bill.getImagePath());
		TwoPageBean two = db().getTwoPageDao().queryForId(p.getParent().getId());
		assertEquals(500, two.getPayout());
		assertEquals(500, db().getOnePageDao().queryForId(two.getParent().getId()).getPayout());
		// again, moved to 建材-瓷砖: the bill's amount leaves 施工-水电 for it
		click(tools, R.id.my_take_pic);
		Activity again = next(tools, MyPhotoManageActivity.class);
		((ListView) again.findViewById(R.id.listView1)).performItemClick(row(again, 0), 0, 0);
		PhotoEditActivity move = next(again, PhotoEditActivity.class);
		click(move, R.id.editCategory);
		// Wheel 0 set to item 1 moves the note to 建材, and the right wheel at 0 gives 瓷砖.
		all(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WheelView.class).get(0).setCurrentItem(1);
		press("确定");
		((CheckBox) move.findViewById(R.id.sync_charge)).setChecked(true);
		click(move, R.id.save_btn);
		// The old sub-category and its category drop back to 0 while the new ones hold 500, so a
		// move takes the amount from the old branch and adds it to the new one.
		assertEquals(0, db().getTwoPageDao().queryForId(two.getId()).getPayout());
		assertEquals(0, db().getOnePageDao().queryForId(two.getParent().getId()).getPayout());
		TwoPageBean tiles = db().getBillDetailDao().queryForId(p.getId()).getParent();
		assertEquals("瓷砖", tiles.getName());
		assertEquals(500, tiles.getPayout());
		assertEquals(500, db().getOnePageDao().queryForId(tiles.getParent().getId()).getPayout());
	}

	static DatabaseOpenHelper db() {
		return OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseOpenHelper.class);
	}

	static StubServer server() {
		return StubServer.start();
	}

	/** The last row posted to a table, or null. */
	static Map<String, String> last(String table) {
		List<Map<String, String>> rows = server().records(table);
		synchronized (server()) {
			return rows.isEmpty() ? null : rows.get(rows.size() - 1);
		}
	}

	/** Home, through the first budget setup (Tools needs a budget), to Tools. */
	static Activity tools() {
		Activity home = AppRun.home();
		click(home, R.id.btn_tool);
		Activity step1 = next(home);
		click(step1, R.id.nect_step_btn);
		final Activity step2 = next(step1);
		click(step2, R.id.save_btn);
		// Tools opens only once the second budget step has finished, because it needs a saved
		// budget.
		AppRun.waitFor(() -> step2.isFinishing());
		click(home, R.id.btn_tool);
		return next(home, ToolsActivity.class);
	}

	/** Tools > take a photo: camera photo, title, price, category (wheel items), date; saved. */
	static void note(Activity tools, String title, int price, int left, int right, int y, int m, int d, boolean sync)
			throws InterruptedException {
		// a new note's id is the current second: the user takes one note a second at most
		for (long s = System.currentTimeMillis() / 1000; s == System.currentTimeMillis() / 1000;) {
			Thread.sleep(20);
		}
		click(tools, R.id.take_pic);
		PhotoEditActivity edit = next(tools, PhotoEditActivity.class);
		AppRun.camera(edit);
		type(edit, R.id.editTitle, title);
		type(edit, R.id.editPrice, String.valueOf(price));
		click(edit, R.id.editCategory);
		List<WheelView> wheels = all(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WheelView.class);
		wheels.get(0).setCurrentItem(left);
		wheels.get(1).setCurrentItem(right);
		press("确定");
		click(edit, R.id.editDate);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months are 0-based, so m = 10 is passed as 9 for October.
		date.updateDate(y, m - 1, d);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idle();
		((CheckBox) edit.findViewById(R.id.sync_charge)).setChecked(sync);
		click(edit, R.id.save_btn);
		assertTrue(edit.isFinishing());
	}

	/** A location fix as the GPS gives it. */
	static void fix(Activity a, double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
	}

	/** Clicks the button with this text in the latest dialog. */
	static void press(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull(d);
		Button b = find(d.getWindow().getDecorView(), text);
		b.performClick();
		AppRun.idle();
	}

	static Button find(View root, String text) {
		for (Button b : all(root, Button.class)) {
			// contentEquals compares the button's CharSequence text exactly, so a label must match
			// character for character.
			if (text.contentEquals(b.getText())) {
				return b;
			}
		}
		// Fails the test and names the missing label, instead of returning null.
		throw new AssertionError("no button " + text);
	}

	static <T> List<T> all(View v, Class<T> c) {
		List<T> out = new ArrayList<T>();
		// The walk is depth-first with the parent before its children, so index 0 is the first
		// match in layout order; note() relies on this for the left wheel.
		if (c.isInstance(v)) {
			out.add(c.cast(v));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(all(((ViewGroup) v).getChildAt(i), c));
			}
		}
		return out;
	}

	static View row(Activity a, int i) {
		ListView list = (ListView) a.findViewById(R.id.listView1);
		// The adapter position is used as is, with no header offset, so i = 0 is the first note.
		return list.getAdapter().getView(i, null, list);
	}

	static String rowText(Activity a, int i, int id) {
		return ((TextView) row(a, i).findViewById(id)).getText().toString();
	}

}
