/*
 * Robolectric tests drive the photo-note screens: a note is made through the helpers shared with
 * PhotoNoteTest (tools, note, db, row, last), then screens are reached either by a click followed
 * by AppRun.next or by AppRun.start with a hand-built Intent carrying the extras that screen
 * reads. A picked result is handed back by hand through the shadow activities, and background
 * loading is awaited with AppRun.waitFor or AppRun.idle. The gallery tests set the shadow external
 * storage state; the one that mounts a card puts it back to removed in a finally block, so later
 * tests start without a card.
 */
package com.elladex.photo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;

import com.elladex.AppRun;
import com.elladex.R;
import com.elladex.activity.DetailPhotoShowActivity;
import com.elladex.activity.JuPianYiDetailActivity;
import com.elladex.activity.MyPhotoDetailActivity;
import com.elladex.activity.MyPhotoManageActivity;
import com.elladex.activity.PhotoEditActivity;
import com.elladex.activity.PhotoEditShopRecommActivity;
import com.elladex.activity.PhotoShowActivity;
import com.elladex.db.bean.MyPhotoBean;
import com.elladex.tools.BigGalleryActivity;
import com.elladex.tools.DeliverBigPhotos;
import com.elladex.tools.NoteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static com.elladex.AppRun.click;
import static com.elladex.AppRun.next;
import static com.elladex.photo.PhotoNoteTest.db;
import static com.elladex.photo.PhotoNoteTest.last;
import static com.elladex.photo.PhotoNoteTest.note;
import static com.elladex.photo.PhotoNoteTest.row;
import static com.elladex.AppRun.text;
import static com.elladex.photo.PhotoNoteTest.tools;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Importing a note into the bill form, the full-screen gallery, and the screens nothing opens (by intent). */
@RunWith(RobolectricTestRunner.class)
public class PhotoScreensTest {

	@Test
	public void importANoteIntoTheBillForm() throws Exception {
		// The tools screen is the entry point; the note saved from it becomes the only row in the
		// photo table, which is why get(0) below is that note.
		Activity tools = tools();
		// The two zeros after the price are the category indices; they are what makes the bill
		// form show the category checked further down.
		note(tools, "水管", 350, 0, 0, 2014, 5, 3, false);
		MyPhotoBean p = db().getMyPhotoDao().queryForAll().get(0);
		click(tools, R.id.charge);
		Activity bill = next(tools, NoteActivity.class);
		click(bill, R.id.tv_refresh);
		Activity manage = next(bill, MyPhotoManageActivity.class);
		// Even after the button that switches on delete mode is clicked, a list opened for picking
		// keeps every delete icon GONE.
		click(manage, R.id.tvRightFunc2); // no delete mode when picking
		assertEquals(View.GONE, row(manage, 0).findViewById(R.id.img_del).getVisibility());
		((ListView) manage.findViewById(R.id.listView1)).performItemClick(row(manage, 0), 0, 0);
		// In picking mode a row click finishes the list with RESULT_OK and does not open the
		// note's detail.
		assertTrue(manage.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(manage).getResultCode());
		// Robolectric does not route a finished activity's result back by itself, so the result
		// intent is passed to the bill form here, with manage's launch intent identifying which
		// request it answers.
		shadowOf(bill).receiveResult(manage.getIntent(), Activity.RESULT_OK, shadowOf(manage).getResultIntent());
		// Runs the posted work so the bill form has filled its fields from the returned note
		// before they are read.
		AppRun.idle();
		assertEquals("水管", text(bill, R.id.eText_title));
		assertEquals("350", text(bill, R.id.eText_tPrice));
		assertEquals("施工水电", text(bill, R.id.eText_categ));
		// Only the start of the date is compared, because the text may continue after it; month
		// and day are not zero-padded (5 and 3 give "2014-5-3").
		assertTrue(text(bill, R.id.eText_date).startsWith("2014-5-3"));
		// The form keeps the note's first image path as the tag of the add-photo view instead of
		// in a text field.
		assertEquals(p.getImgPath1(), bill.findViewById(R.id.iv_oadd).getTag());
	}

	@Test
	public void galleryFromTheEditorSavesThePhoto() throws Exception {
		// With a mounted card the save goes to external storage; the removed state restored in the
		// finally block is what the other tests rely on.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone with its card
		try {
			Activity tools = tools();
			click(tools, R.id.take_pic);
			PhotoEditActivity edit = next(tools, PhotoEditActivity.class);
			// AppRun.camera supplies the photo the editor shows and returns its file, whose length
			// is compared with the saved copy.
			File photo = AppRun.camera(edit);
			ViewGroup pager = (ViewGroup) edit.findViewById(R.id.photo_view_pager);
			// The pager gets an exact 480 by 300 size so its first page is laid out and the view
			// with id 0 can be found and clicked.
			pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
			pager.findViewById(0).performClick();
			BigGalleryActivity big = next(edit, BigGalleryActivity.class);
			click(big, R.id.iv_save);
			// The expected folder is built from the shadow external storage directory, so it lives
			// inside the test sandbox.
			String dir = Environment.getExternalStorageDirectory() + "/sina_koudaileju/HighQuality/";
			// The success toast is the success string followed directly by the folder path, with
			// no separator.
			assertEquals(big.getString(R.string.str_save_hq_succ) + dir, AppRun.toast());
			File[] saved = new File(dir).listFiles();
			assertEquals(1, saved.length);
			// Exactly one file appears in the folder, and its length equals the camera file's
			// length, so the whole photo was written.
			assertEquals(photo.length(), saved[0].length());
		} finally {
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		}
	}

	@Test
	public void gallerySaveOfAMissingFileFailsAndWarnsWithoutCard() throws Exception {
		// Removed storage makes the gallery warn about the missing card before it tries to save.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		DeliverBigPhotos photos = new DeliverBigPhotos();
		// The only path handed to the gallery names a file that does not exist, so the save itself
		// has to fail as well.
		photos.getListOfPhotoPath().add("/nowhere/gone.jpg");
		Activity big = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), BigGalleryActivity.class)
				.putExtra("DeliverBigPhotos", photos));
		click(big, R.id.iv_save);
		// Two toasts are expected, the no-card warning and then the failure; the failure is the
		// latest one, so the warning can only be found through showedToast.
		AppRun.waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertTrue(ShadowToast.showedToast(big.getString(R.string.str_no_sd)));
		assertEquals(big.getString(R.string.str_save_fail), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noteDetailShowsItsGoodsItsPhotosAndDeletes() throws Exception {
		Activity tools = tools();
		// Category indices 1 and 1 give the heading "建材-地板" checked below, and the goods
		// recommended for that category fill the detail layout.
		note(tools, "地板", 300, 1, 1, 2014, 5, 3, false);
		MyPhotoBean p = db().getMyPhotoDao().queryForAll().get(0);
		Activity detail = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), MyPhotoDetailActivity.class)
				.putExtra("MY_PHOTO_BEAN", p));
		assertEquals("建材-地板", text(detail, R.id.txtCategory));
		// The goods block stays hidden until its data has loaded, so its visibility is used as the
		// signal that title and price are set.
		AppRun.waitFor(() -> detail.findViewById(R.id.photo_detail_layout).getVisibility() == View.VISIBLE);
		assertEquals("实木复合地板 15mm", text(detail, R.id.photo_detail_title));
		assertEquals("118.00/平方米", text(detail, R.id.photo_detail_price));
		click(detail, R.id.photo_detail_layout);
		Intent goods = shadowOf(detail).getNextStartedActivity();
		assertEquals(JuPianYiDetailActivity.class.getName(), goods.getComponent().getClassName());
		// The goods row passes the goods id to the goods screen as an int extra.
		assertEquals(1, goods.getIntExtra("id", 0));
		// Opening the goods also logs a recommend click on the stub server; the wait checks that
		// the newest record carries id "1".
		AppRun.waitFor(() -> last("jiaju_goods_recommend") != null && "1".equals(last("jiaju_goods_recommend").get("goods_recommend_id")));

		click(detail, R.id.img1);
		Activity show = next(detail, PhotoShowActivity.class);
		// The note has one photo, so the full-screen gallery holds one item.
		assertEquals(1, ((Gallery) show.findViewById(R.id.gallery)).getAdapter().getCount());
		// a note with its first slot empty, opened at its second photo
		Activity second = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), PhotoShowActivity.class)
				.putExtra("imgPath", new String[] {null, p.getImgPath1(), null, null}).putExtra("DETAIL_IMAGE_ITEM_INDEX", 1));
		// Null slots are dropped before the gallery is filled, so index 1 of the four-slot array
		// becomes position 0: only one photo is left.
		assertEquals(0, ((Gallery) second.findViewById(R.id.gallery)).getSelectedItemPosition());

		click(detail, R.id.tvRightFunc1);
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		// Deleting needs the confirm dialog's positive button; the idle afterwards lets the delete
		// and the finish run.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idle();
		assertTrue(detail.isFinishing());
		// The row is gone from the database, not just from the screen.
		assertEquals(0, db().getMyPhotoDao().countOf());
	}

	@Test
	public void recommendationAfterSavingShowsGoodsOrNoData() throws Exception {
		// The home screen is started first, before the recommendation screen is opened on its own.
		AppRun.home();
		Activity rec = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), PhotoEditShopRecommActivity.class)
				.putExtra("TWO_PAGE_BEAN_ID", 202));
		// The data layout becomes visible only after the recommendation has loaded, which makes it
		// the wait condition.
		AppRun.waitFor(() -> rec.findViewById(R.id.data_layout).getVisibility() == View.VISIBLE);
		assertEquals("118.00", text(rec, R.id.photo_cheap_recomm_price));
		assertEquals("150.0", text(rec, R.id.photo_cheap_recomm_save));
		assertEquals("17", text(rec, R.id.photo_cheap_recomm_sold));
		// 瓷砖's only goods has ended: no data
		Activity none = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), PhotoEditShopRecommActivity.class)
				.putExtra("TWO_PAGE_BEAN_ID", 201));
		// For 201 the empty-data image is shown and the data layout stays hidden, so the two
		// states never show together.
		AppRun.waitFor(() -> none.findViewById(R.id.not_have_data_image).getVisibility() == View.VISIBLE);
		assertFalse(none.findViewById(R.id.data_layout).getVisibility() == View.VISIBLE);
	}

	@Test
	public void diaryPhotosShowFullScreenFromTheChosenOne() throws Exception {
		AppRun.home();
		// The diary image URLs point at the stub server, so the gallery downloads real bitmaps.
		String img = PhotoNoteTest.server().host() + "/api/img/diary-";
		Bundle b = new Bundle();
		// The list travels as a Serializable ArrayList inside a Bundle under
		// BILL_DETAIL_BEAN_BUNDLE, not as a plain extra.
		b.putSerializable("DETAIL_IMAGE_LIST", new ArrayList<String>(Arrays.asList(img + "1.png", img + "2.png")));
		Activity show = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), DetailPhotoShowActivity.class)
				.putExtra("BILL_DETAIL_BEAN_BUNDLE", b).putExtra("DETAIL_IMAGE_ITEM_INDEX", 1));
		Gallery g = (Gallery) show.findViewById(R.id.gallery);
		assertEquals(2, g.getAdapter().getCount());
		// DETAIL_IMAGE_ITEM_INDEX 1 selects the second of the two images when the screen opens.
		assertEquals(1, g.getSelectedItemPosition());
		// Building the item view for position 1 starts that image's download into the returned
		// ImageView.
		ImageView v = (ImageView) g.getAdapter().getView(1, null, g);
		// The image is done only once a BitmapDrawable from the server, 120 pixels wide, replaces
		// whatever the view showed while loading.
		AppRun.waitFor(() -> v.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() == 120);
	}
}
