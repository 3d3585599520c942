/*
 * Checks the bill form's extras: the voice memo popup, the address filled in from a location fix,
 * and the two photo slots. note() reaches the form from the budget overview, and menu() picks a
 * button from the form's shared bottom menu by position. That menu's buttons change meaning with
 * the control that opened it: take or play, pick or delete. Each test finishes by saving a bill
 * through BillTest.fill and reading the first stored BillDetailBean to see what the form kept.
 */
package com.elladex.budget;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elladex.AppRun;
import com.elladex.R;
import com.elladex.db.bean.BillDetailBean;
import com.elladex.tools.BigGalleryActivity;
import com.elladex.tools.BudgetDetailAct;
import com.elladex.tools.NoteActivity;
import com.lanbelia.view.BaseBottomMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bill form's voice memo, auto address and photo slots. */
@RunWith(RobolectricTestRunner.class)
public class NoteExtrasTest {

	/**
	 * Opens the bill form from the overview's first title-bar action, with the overview opened
	 * directly through Budget.overview().
	 */
	private static NoteActivity note() {
		BudgetDetailAct overview = Budget.overview();
		AppRun.click(overview, R.id.tvRightFunc1);
		return AppRun.next(overview, NoteActivity.class);
	}

	/**
	 * Positions count from 0. For a photo slot they are camera, gallery and delete; for the voice
	 * control, position 1 is play.
	 */
	private static Button menu(NoteActivity note, int i) {
		return ((BaseBottomMenu) note.findViewById(R.id.mBottomMenu)).getButtonAt(i);
	}

	@Test
	public void voiceMemoRecordsPlaysAndIsKeptWithTheBill() throws Exception {
		NoteActivity note = note();
		AppRun.click(note, R.id.voice_notes);
		PopupWindow mic = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		Button micBtn = (Button) mic.getContentView().findViewById(R.id.micBtnToRecord);
		// The first click starts recording and relabels the button; the second click stops
		// recording and closes the popup.
		micBtn.performClick();
		// idle() runs the pending main-looper work, so the relabel and the dismiss are visible
		// before the assertions.
		AppRun.idle();
		assertEquals("点击完成", micBtn.getText().toString());
		micBtn.performClick();
		AppRun.idle();
		assertFalse(mic.isShowing());
		assertEquals("播放语音", ((TextView) note.findViewById(R.id.voice_notes)).getText().toString());

		// play it back: bottom menu ▸ play; the popup shows "完成" and closes when playback completes
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		AppRun.click(note, R.id.voice_notes);
		menu(note, 1).performClick();
		AppRun.idle();
		mic = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(mic.isShowing());
		assertEquals("完成", ((TextView) mic.getContentView().findViewById(R.id.micBtnToRecord)).getText().toString());
		// Two seconds is longer than the 1000 ms track, so the completion callback fires and
		// closes the popup.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(mic.isShowing());

		BillTest.fill(note, "paint", "200", "", 0, 0);
		AppRun.click(note, R.id.btn_save);
		String path = Budget.db().getBillDetailDao().queryForAll().get(0).getVoicePath();
		// The path is passed as the assertion message, so a mismatch shows the actual path.
		assertTrue(path, path.endsWith(".acc") && path.contains("/VOICES/"));
	}

	@Test
	public void autoAddressFromTheLocationFix() throws Exception {
		NoteActivity note = note();
		AppRun.click(note, R.id.iv_autoLocation);
		final TextView address = (TextView) note.findViewById(R.id.tv_location);
		// Tapping shows the locating label until a fix arrives.
		assertEquals("正在定位…", address.getText().toString());
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9087);
		fix.setLongitude(116.3975);
		fix.setTime(System.currentTimeMillis());
		// The fix goes through the shadow LocationManager. The app resolves it to an address on
		// its own and then replaces the label.
		shadowOf((LocationManager) note.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		AppRun.waitFor(() -> !"正在定位…".equals(address.getText().toString()));
		assertEquals("北京市东城区东长安街1号", address.getText().toString());
		// far from any known place: the code's own "unknown"
		AppRun.click(note, R.id.iv_autoLocation);
		// Only the latitude changes, which moves the fix well away from the first one.
		fix.setLatitude(10);
		shadowOf((LocationManager) note.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		AppRun.waitFor(() -> !"正在定位…".equals(address.getText().toString()));
		assertEquals("未知位置", address.getText().toString());
	}

	@Test
	public void photoSlotsTakeCameraAndGalleryShots() throws Exception {
		NoteActivity note = note();
		AppRun.click(note, R.id.iv_oadd);
		// The delete button stays hidden while the slot has no picture.
		assertEquals(View.GONE, menu(note, 2).getVisibility()); // nothing to delete yet
		menu(note, 0).performClick();
		// AppRun.camera answers the camera request and returns the file the shot was written to;
		// the slot stores that file's path as its tag.
		File shot = AppRun.camera(note);
		ImageView first = (ImageView) note.findViewById(R.id.iv_oadd);
		assertEquals(shot.getPath(), first.getTag());
		AppRun.click(note, R.id.iv_sadd);
		menu(note, 1).performClick();
		AppRun.gallery(note);
		assertNotNull(note.findViewById(R.id.iv_sadd).getTag());
		// a filled slot opens the big gallery; in edit mode it offers retake and delete
		AppRun.click(note, R.id.iv_oadd);
		assertEquals(BigGalleryActivity.class.getName(), shadowOf(note).getNextStartedActivity().getComponent().getClassName());
		// edit_photo switches the slots to edit mode, where tapping a filled slot opens the menu
		// again instead of the big gallery.
		AppRun.click(note, R.id.edit_photo);
		AppRun.click(note, R.id.iv_oadd);
		assertEquals(View.VISIBLE, menu(note, 2).getVisibility());
		menu(note, 2).performClick();
		// Deleting clears the slot's tag, and that cleared tag is what the save below stores as
		// the first image path.
		assertEquals(null, first.getTag());

		BillTest.fill(note, "lamp", "90", "", 0, 0);
		AppRun.click(note, R.id.btn_save);
		BillDetailBean bill = Budget.db().getBillDetailDao().queryForAll().get(0);
		assertEquals(null, bill.getImagePath());
		assertEquals(note.findViewById(R.id.iv_sadd).getTag(), bill.getSec_imagePath());
	}
}
