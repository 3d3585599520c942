/*
 * Runs one screen for entering or editing a bill: title, total, paid amount, date, category, room,
 * location, up to four photos and one voice note. Opened with a BillDetailBean extra, it loads
 * that bill and saving updates it. Otherwise saving creates a new bill and adds its amounts to its
 * second-level category, that category's first-level parent and the budget sum. Several pieces of
 * state are shared across methods. iv_id picks which photo slot camera results and removals go to.
 * currentBottomButtonsState decides what the one shared bottom menu does. twoPageId, the chosen
 * category, arrives by a broadcast that the category wheel sends back to this activity.
 */
package com.elladex.tools;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.mapapi.location.LocationManagerProxy;
import com.lanbelia.record.MP3RecordManager;
import com.elladex.R;
import com.elladex.activity.BaseActivity;
import com.elladex.activity.MyPhotoManageActivity;
import com.elladex.app.AppContext;
import com.elladex.camera.ADCamera;
import com.elladex.db.DatabaseOpenHelper;
import com.elladex.db.bean.BillDetailBean;
import com.elladex.db.bean.BudgetSumBean;
import com.elladex.db.bean.MyPhotoBean;
import com.elladex.db.bean.OnePageBean;
import com.elladex.db.bean.TwoPageBean;
import com.elladex.utils.ADFileUtils;
import com.elladex.utils.ADTimeUtils;
import com.elladex.utils.DataCollectionUtil;
import com.elladex.utils.JiaJuGetAdressAsyncTask;
import com.elladex.view.wheelView.DoubleWheel;
import com.elladex.view.wheelView.WheelDialog;
import com.elladex.view.wheelView.WheelFactory;

import java.io.File;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click, radio-group and animation listener, so one onClick switch serves
 * every registered view and one onCheckedChanged serves all four room groups.
 */
public class NoteActivity extends BaseActivity implements OnClickListener, OnCheckedChangeListener, AnimationListener {

	/** 底部按钮状态：照相模式 */
	private int currentBottomButtonsState = BOTTOM_BUTTONS_STATE_CAMERA;

	/**
	 * Id of the photo slot tapped last. It stays -1 until a slot is tapped, and while it is -1
	 * camera results, removals and thumbnails go to the first slot, iv_oadd.
	 */
	private int iv_id = -1;
	/** 语音底部按钮状态：录音模式 */
	private int voiceBottomMenuState = VOICE_BOTTOM_MENU_STATE_RECORDING;

	/**
	 * Selects the bottom-menu actions set up in setListener: camera, gallery and remove-photo in
	 * this state; re-record, play and delete in the voice state.
	 */
	private static final int BOTTOM_BUTTONS_STATE_CAMERA = 0;

	private static final int BOTTOM_BUTTONS_STATE_VOICE = 1;
	/**
	 * 从校刷新
	 */
	private final int REQUEST_MYPHOTOMANAGE = 10001;
	/**
	 * Decides whether the popup's record button starts and stops recording or playback. Only
	 * testDoStartPlay switches it to playing.
	 */
	private static final int VOICE_BOTTOM_MENU_STATE_RECORDING = 0;
	private static final int VOICE_BOTTOM_MENU_STATE_PLAYING = 1;
	/**
	 * The four room groups behave as a single choice: when one is checked, onCheckedChanged clears
	 * the other three.
	 */
	private RadioGroup group0;// 空间
	private RadioGroup group1;// 硬装
	private RadioGroup group2;// 软装
	private RadioGroup group3;// 杂费
	/**
	 * Built from this activity when the field is initialized. It launches the camera or gallery
	 * and later reads their results in onActivityResult.
	 */
	private ADCamera camera = ADCamera.builder(this);
	/**
	 * Id of the chosen TwoPageBean. It is set from a loaded bill or from the category broadcast,
	 * is looked up on save, and stays 0 until one of those sets it.
	 */
	private int twoPageId;
	
	/**
	 * True while the recorder or player runs. recording is cleared in releaseRecordResource;
	 * playing is cleared by stopPlay or the completion callback.
	 */
	private boolean recording, playing;
	/**
	 * Inflated anew by each initMicRootView call. Every method that touches the mic image or the
	 * record button reads it, so those methods need the popup to have been shown at least once.
	 */
	private View record_view;
	private PopupWindow micRootView;
	/**
	 * Tracks whether the recording popup is visible. The popup's dismiss listener also clears it,
	 * so a dismissal from any path keeps the flag in step.
	 */
	private boolean testVoice_is_show;
	/**
	 * Path of the current voice note, null when there is none. It decides whether voice_notes
	 * opens the recorder or the voice menu, and it is stored as the bill's voice path.
	 */
	private String recordPath;
	private BroadcastReceiver typeReceiver;

	/**
	 * Non-null only when the screen was opened with a BillDetailBean. Save then updates instead of
	 * inserting, and this bean's old total and paid are what updateDB subtracts.
	 */
	private BillDetailBean global_billBean;

	/**
	 * Last picked year, zero-based month and day. setLocalDateTime seeds it with today, and the
	 * date dialog opens on it.
	 */
	private int[] date_array = new int[3];

	
	/**
	 * Position of the checked room label in getRoomTypeForIntValue's list, kept as text, or -1
	 * when nothing matches; it is stored on the bill.
	 */
	private String roomType = "-1";// 房间类型

	/**
	 * Text of the checked room button. It is only sent with the collected data and is not saved on
	 * the bill.
	 */
	private String roomValue = "";// 房间类型

	/**
	 * Created once when the field is initialized, so onDestroy can pass the same listener to
	 * removeUpdates that startLocating registered.
	 */
	private LocationListener locationListener = initLocationListener();

	@Override
	protected View onAddConentView() {
		// Inflated with no parent view, so layout params on the root of note_layout are not
		// applied at this point.
		return LayoutInflater.from(this).inflate(R.layout.note_layout, null);
	}

	/**
	 * Sends every clickable view to this activity's onClick and shows today's date, then fills the
	 * form from the launching intent. doForBundle runs last, so a loaded bill's date replaces
	 * today's.
	 */
	private void initContentView() {
		group0 = (RadioGroup) findViewById(R.id.cate0);
		group1 = (RadioGroup) findViewById(R.id.cate1);
		group2 = (RadioGroup) findViewById(R.id.cate2);
		group3 = (RadioGroup) findViewById(R.id.cate3);

		group0.setOnCheckedChangeListener(this);
		group1.setOnCheckedChangeListener(this);
		group2.setOnCheckedChangeListener(this);
		group3.setOnCheckedChangeListener(this);

		findViewById(R.id.eText_date).setOnClickListener(this);
		setLocalDateTime();

		findViewById(R.id.iv_autoLocation).setOnClickListener(this);
		findViewById(R.id.eText_categ).setOnClickListener(this);
		findViewById(R.id.imavBack).setOnClickListener(this);
		findViewById(R.id.voice_notes).setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);
		findViewById(R.id.edit_photo).setOnClickListener(this);
		findViewById(R.id.tv_refresh).setOnClickListener(this);
		findViewById(R.id.iv_refresh).setOnClickListener(this);

		findViewById(R.id.iv_oadd).setOnClickListener(this);
		findViewById(R.id.iv_sadd).setOnClickListener(this);
		findViewById(R.id.iv_tadd).setOnClickListener(this);
		findViewById(R.id.iv_fadd).setOnClickListener(this);
		
		doForBundle(getIntent());
	}

	@Override
	protected void initView() {
		// Creates the shared bottom menu with empty labels. initPhotoBottomView and
		// setVoiceMenuText fill the labels before each showing.
		initBottomMenu("", "", "");

		setTitleName(getString(R.string.str_record_one));

		initContentView();
		initReceiver();
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setListener() {
		// 底部按钮
		setBottomMenuButtonListener(0, new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (currentBottomButtonsState == BOTTOM_BUTTONS_STATE_CAMERA) {// 拍照
					gotoCamera();
					dismissBottomMenu();
				} else if (currentBottomButtonsState == BOTTOM_BUTTONS_STATE_VOICE) {
					dismissBottomMenu();
					testVoiceRe_record();
				}
			}
		});

		// Button 1 opens the gallery, or plays the saved voice note.
		setBottomMenuButtonListener(1, new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (currentBottomButtonsState == BOTTOM_BUTTONS_STATE_CAMERA) { // 相册
					gotoGallery();
				} else if (currentBottomButtonsState == BOTTOM_BUTTONS_STATE_VOICE) {
					testDoStartPlay();
				}
				dismissBottomMenu();
			}
		});

		// Button 2 empties the selected photo slot, or deletes the voice file.
		setBottomMenuButtonListener(2, new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (currentBottomButtonsState == BOTTOM_BUTTONS_STATE_CAMERA) {
					removePicture();
				} else if (currentBottomButtonsState == BOTTOM_BUTTONS_STATE_VOICE) {
					testVoiceDelete();
				}
				dismissBottomMenu();
			}
		});

		// 标题栏
		titleLayout.setBackListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
	}
	
	@Override
	public void onBackPressed() {

		// Back closes things in layers: first the recording popup, after stopping any playback or
		// recording, then an open bottom menu, and only after those the screen itself.
		if (testVoice_is_show) {
			if (playing) {
				stopPlay();
			} else if (recording) {
				stopRecord();
			}
			
			testVoiceDismiss();
		} else if (mBottomMenu != null) {
			if (mBottomMenu.isShown() && mBottomMenu.getVisibility() == View.VISIBLE) {
				mBottomMenu.dismiss();
			} else {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}
	

	private void initReceiver() {
		typeReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Only the second-level id is read, and a missing extra gives -1. The wheel also
				// sends ONE_PAGE_BEAN_ID, which is ignored here.
				if (intent.getAction().equals("BILL_TYPE_BROADCASTRECEIVER")) {
					twoPageId = intent.getIntExtra("TWO_PAGE_BEAN_ID", -1);
				}
			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("BILL_TYPE_BROADCASTRECEIVER");
		// Registered in initView and unregistered in onDestroy, so the category wheel's
		// sendBroadcast reaches this activity for as long as it lives.
		registerReceiver(typeReceiver, intentFilter);
	}

	/**
	 * 移除图片
	 * */
	private void removePicture() {
		// The tag is cleared along with the bitmap, because a null tag is what marks a slot as
		// empty for onClick, listOfTag and createBillDetailBean.
		ImageView view = null;
		if (iv_id == -1) {
			view = (ImageView) findViewById(R.id.iv_oadd);
		} else {
			view = ((ImageView) findViewById(iv_id));
		}

		view.setTag(null);
		view.setImageBitmap(null);
		view.setBackgroundDrawable(null);
		view.setBackgroundDrawable(getResources().getDrawable(R.drawable.add_normal));
	}

	private void gotoCamera() {
		// The output is named after the current time down to the second. The path the camera
		// reports back is handled in onActivityResult.
		this.camera.setDefultBigImageUri("" + DateFormat.format("yyyy-MM-dd-hh-mm-ss", new Date()));
		this.camera.startCameraForBigPhoto();
	}

	private void gotoGallery() {
		this.camera.setDefultBigImageUri("" + DateFormat.format("yyyy-MM-dd-hh-mm-ss", new Date()));
		this.camera.startGalleryForBigPhoto();
	}

	// 开始录音
	private void startRecord() {
		startAnimationMicImgs();
		recording = true;
		// The file name is the current millisecond inside the voice folder. The recorder reports
		// its start and the final path back through mHandler.
		String tempPath = AppContext.getVoiceFolderPath() + System.currentTimeMillis() + ".acc";
		MP3RecordManager.getInstance().startRecording(mHandler, tempPath);
		((Button) record_view.findViewById(R.id.micBtnToRecord)).setText(getResources().getString(R.string.str_preparing));
	}

	// 停止录音
	private void stopRecord() {
		((Button) record_view.findViewById(R.id.micBtnToRecord)).setText(getString(R.string.str_stop_record));
		MP3RecordManager.getInstance().stopRecording();
	}

	// 开始播放音频文件
	private void startPlay() {
		// With no recorded file there is nothing to play, so the popup closes and the voice button
		// goes back to its record label.
		if (recordPath == null || recordPath.equals("")) {
			recordPath = null;
			testIbtnRecordStateUpdate();
			testVoiceDismiss();
			return;
		}

		playing = true;
		startAnimationMicImgs();
		((Button) record_view.findViewById(R.id.micBtnToRecord)).setText(getString(R.string.str_finish));

		// When playback ends on its own, this runs the same teardown as stopPlay and also restores
		// the mic image background.
		MP3RecordManager.getInstance().startPlaying(recordPath, this, new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer arg0) {
				playing = false;
				stopAnimationMicImgs();
				testWhenAnimationEnds();
				testVoiceDismiss();
			}
		}, null);
	}

	// 停止播放音频文件
	private void stopPlay() {
		playing = false;
		stopAnimationMicImgs();
		MP3RecordManager.getInstance().stopPlaying();
		testVoiceDismiss();
	}

	private void startAnimationMicImgs() {
		ImageView micImg = (ImageView) record_view.findViewById(R.id.micImg);
		// The cast requires micImg's drawable to be an AnimationDrawable; a null drawable is
		// skipped.
		AnimationDrawable micAnimation = (AnimationDrawable) micImg.getDrawable();
		if (null != micAnimation) {
			micAnimation.start();
		}
	}

	private void stopAnimationMicImgs() {
		ImageView micImg = (ImageView) record_view.findViewById(R.id.micImg);
		AnimationDrawable micAnimation = (AnimationDrawable) micImg.getDrawable();
		if (null != micAnimation) {
			micAnimation.stop();
			((ImageView) record_view.findViewById(R.id.micImg)).clearAnimation();
		}
	}

	// 重新录制
	private void testVoiceRe_record() {
		// Deletes the old note, then simulates a tap on voice_notes. Because recordPath is now
		// null, that tap opens the recorder popup rather than the voice menu.
		setVoiceMenuState(VOICE_BOTTOM_MENU_STATE_RECORDING);
		testVoiceDelete();
		((Button) findViewById(R.id.voice_notes)).performClick();
	}

	// 试听
	private void testDoStartPlay() {
		// Puts the popup button into playback mode before showing it. testVoiceShow toggles, so if
		// the popup is already up it closes, and startPlay still runs afterwards.
		setVoiceMenuState(VOICE_BOTTOM_MENU_STATE_PLAYING);
		testVoiceShow();
		startPlay();
	}

	// 删除
	private void testVoiceDelete() {
		// Does nothing when there is no note. Otherwise it removes the file, returns the popup to
		// recording mode and resets the voice button label.
		if (recordPath != null) {
			ADFileUtils.delete(recordPath);
			recordPath = null;
			setVoiceMenuState(VOICE_BOTTOM_MENU_STATE_RECORDING);
			testIbtnRecordStateUpdate();
		}
	}

	// 测试是否有音录音文件
	private void testIbtnRecordStateUpdate() {
		((Button) findViewById(R.id.voice_notes)).setText(recordPath == null ? getString(R.string.str_voice_record) : getString(R.string.str_play_voice));
	}

	private void setVoiceMenuState(int state) {
		this.voiceBottomMenuState = state;
	}

	@Override
	public void onCheckedChanged(RadioGroup rGroup, int btnId) {

		// The listeners are detached while the other groups are cleared, because clearCheck
		// reports its change to the group's listener and would call back into this method.
		group0.setOnCheckedChangeListener(null);
		group1.setOnCheckedChangeListener(null);
		group2.setOnCheckedChangeListener(null);
		group3.setOnCheckedChangeListener(null);

		if (rGroup == group0) {
			group1.clearCheck();
			group2.clearCheck();
			group3.clearCheck();
		} else if (rGroup == group1) {
			group0.clearCheck();
			group2.clearCheck();
			group3.clearCheck();
		} else if (rGroup == group2) {
			group0.clearCheck();
			group1.clearCheck();
			group3.clearCheck();
		} else if (rGroup == group3) {
			group0.clearCheck();
			group1.clearCheck();
			group2.clearCheck();
		}
		group0.setOnCheckedChangeListener(this);
		group1.setOnCheckedChangeListener(this);
		group2.setOnCheckedChangeListener(this);
		group3.setOnCheckedChangeListener(this);

		// Both values come from the button now checked in the group that fired the event.
		roomType = getRoomTypeForIntValue(((RadioButton) findViewById(rGroup.getCheckedRadioButtonId())).getText().toString());
		roomValue = ((RadioButton) findViewById(rGroup.getCheckedRadioButtonId())).getText().toString();

	}

	/**
	 * Maps a room label to its position in a fixed list of ten room strings and returns that
	 * position as text, taking the first match. For example the kitchen label is sixth, which
	 * gives "5". Empty or unmatched text gives "-1".
	 */
	private String getRoomTypeForIntValue(String value) {
		String roomType = "-1";
		if (!TextUtils.isEmpty(value)) {
			List<String> list = new ArrayList<String>();
			list.add(getString(R.string.str_livingroom));
			list.add(getString(R.string.str_restroom));
			list.add(getString(R.string.str_balcony));
			list.add(getString(R.string.str_study));
			list.add(getString(R.string.str_restaurant));
			list.add(getString(R.string.str_kitchen));
			list.add(getString(R.string.str_hallway));
			list.add(getString(R.string.str_nursery));
			list.add(getString(R.string.str_wc));
			list.add(getString(R.string.str_others));

			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).equals(value)) {
					roomType = String.valueOf(i);
					return roomType;
				}
			}
		}
		return roomType;

	}

	// //////////////////////////////////////////////
	/*** 前往管理界面 */
	private void skip2MyPhotoManage() {
		Intent intent = new Intent();
		intent.setClass(NoteActivity.this, MyPhotoManageActivity.class);
		// The result comes back through onActivityResult, where a MyPhotoBean it carries is loaded
		// into the form.
		intent.putExtra("from", 2);

		startActivityForResult(intent, REQUEST_MYPHOTOMANAGE);
	}

	/*** 设置通过拍现获得，以及图库得到的照片路径 */
	private void setImgAndThumbPath(String path) {
		// Empty paths are ignored, so a cancelled capture leaves the slot as it was.
		if (TextUtils.isEmpty(path)) {
			return;
		}

		ImageView iv = null;
		if (iv_id == -1) {
			iv = (ImageView) findViewById(R.id.iv_oadd);
		} else {
			iv = (ImageView) findViewById(iv_id);
		}

		// The path is kept as the view's tag. Save and the full-size viewer read the tag, not the
		// bitmap.
		iv.setTag(path);
		iv.setImageBitmap(createDrawableFromSd(path));
		iv.setBackgroundDrawable(null);
		// The frame follows edit mode: while the edit button shows its default label the plain add
		// frame is used, otherwise the highlighted image frame.
		if (((Button) findViewById(R.id.edit_photo)).getText().toString().equals(getString(R.string.str_edit_pic))) {
			iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.add_normal));
		} else {
			iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_shape));
		}
	}

	// 根据图片路径名称创建drawable
	private Bitmap createDrawableFromSd(String iconPath) {
		// Returns null for an empty path, a missing file or a directory. Otherwise it decodes the
		// whole file at full size.
		Bitmap imageDrawable = null;
		if (!TextUtils.isEmpty(iconPath)) {
			File imageFile = new File(iconPath);
			if (imageFile != null && imageFile.exists() && imageFile.isFile()) {
				imageDrawable = BitmapFactory.decodeFile(iconPath);
			}
		}
		return imageDrawable;
	}

	/**
	 * Two extras are understood. A MyPhotoBean only fills the form. A BillDetailBean also fills
	 * the paid and room fields and switches the screen to edit mode by setting global_billBean.
	 */
	private void doForBundle(Intent data) {
		if (data != null) {
			Serializable ser = data.getSerializableExtra("bean");
			if (ser != null && ser instanceof MyPhotoBean) {
				setBundle2View((MyPhotoBean) ser);
			}

			Serializable ser2 = data.getSerializableExtra("BillDetailBean");
			if (ser2 != null && ser2 instanceof BillDetailBean) {
				BillDetailBean bean = (BillDetailBean) ser2;

				// Copies the bill's fields into a MyPhotoBean so setBundle2View can display both
				// kinds of extra the same way.
				MyPhotoBean pBean = new MyPhotoBean();
				pBean.setTitle(bean.getName());
				pBean.setPrice(bean.getTotal());
				pBean.setDateStr(bean.getDate());
				pBean.setParent(bean.getParent());
				pBean.setImgPath1(bean.getImagePath());
				pBean.setImgPath2(bean.getSec_imagePath());
				pBean.setImgPath3(bean.getThi_imagePath());
				pBean.setImgPath4(bean.getFou_imagePath());
				pBean.setAddress(bean.getLocation());
				pBean.setRecordPath(bean.getVoicePath());
				setBundle2View(pBean);
				((TextView) findViewById(R.id.eText_date)).setText(bean.getDate());

				setTextByBillBean(bean);

				global_billBean = bean;
			}
		}
	}


	private void setTextByBillBean(BillDetailBean bean) {
		// The bill's own category becomes the save target unless the wheel later picks another.
		twoPageId = bean.getParent().getId();

		if (TextUtils.isEmpty(bean.getLocation())) {
			((EditText) findViewById(R.id.tv_location)).setText(bean.getLocation());
		}

		((EditText) findViewById(R.id.eText_already_pay)).setText(String.valueOf(bean.getPaid()));
		// Finds the room button whose label maps to the bill's stored room index and checks it.
		// Checking fires onCheckedChanged, which also sets roomValue.
		Integer[] id_array = new Integer[] { R.id.rbtn_livingroom, R.id.rbtn_restroom, R.id.rbtn_balcony, R.id.rbtn_study, R.id.rbtn_restaurant, R.id.rbtn_kitchen, R.id.rbtn_hallway, R.id.rbtn_nursery, R.id.rbtn_wc, R.id.rbtn_others };
		for (Integer id : id_array) {
			if (getRoomTypeForIntValue(((RadioButton) findViewById(id)).getText().toString()).equals(bean.getRoomType())) {
				((RadioButton) findViewById(id)).setChecked(true);
				roomType = bean.getRoomType();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every OK result goes through both doForBundle and the camera. A photo-management result
		// fills the form, and a camera or gallery result fills the selected slot.
		if (resultCode == Activity.RESULT_OK) {
			if (data != null) {
				doForBundle(data);
			}

			// When the camera reports true, its saved path becomes the tag and thumbnail of the
			// selected slot, falling back to the first slot.
			if (camera.onActivityResult(iv_id == -1 ? (ImageView) findViewById(R.id.iv_oadd) : (ImageView) findViewById(iv_id), requestCode, resultCode, data)) {
				String savePath = camera.getPath();
				setImgAndThumbPath(savePath);
			}

			// For request 1233 the returned data string becomes the voice note path.
			if (requestCode == 1233) {
				recordPath = data.getDataString();
			}
		}
	}

	/*** 消息回显 */
	private void setBundle2View(MyPhotoBean bean) {
		((EditText) findViewById(R.id.eText_title)).setText(bean.getTitle());
		((EditText) findViewById(R.id.eText_tPrice)).setText(String.valueOf(bean.getPrice()));
		((EditText) findViewById(R.id.tv_location)).setText(bean.getAddress());

		// A weekday name worked out from the bean's millisecond timestamp is appended to the date
		// text.
		if (!TextUtils.isEmpty(bean.getDateStr())) {
			((TextView) findViewById(R.id.eText_date)).setText(bean.getDateStr() + getWeekOfDate(bean.getDatelong()));
		}
		((TextView) findViewById(R.id.eText_categ)).setText(bean.getParent().getParent().getName() + bean.getParent().getName());
		// The category shown is the first-level name followed by the second-level name, and
		// twoPageId follows the bean's category.
		twoPageId = bean.getParent().getId();

		setImageContent(bean);

		setVoiceContent(bean);

		twoPageId = bean.getParent().getId();
	}

	private void setVoiceContent(MyPhotoBean bean) {
		// The path is only adopted while the file still exists, so a deleted recording leaves the
		// screen in record mode.
		String recordPath = bean.getRecordPath();
		if (!TextUtils.isEmpty(recordPath)) {
			File imageFile = new File(recordPath);
			if (imageFile != null && imageFile.exists() && imageFile.isFile()) {
				((Button) findViewById(R.id.voice_notes)).setText(getString(R.string.str_play_voice));
				this.recordPath = recordPath;
			}
		}
	}

	private void setImageContent(MyPhotoBean bean) {
		// Only slots with a non-empty path are filled; the others keep their current tag and
		// image.
		if (!TextUtils.isEmpty(bean.getImgPath1())) {
			((ImageView) findViewById(R.id.iv_oadd)).setTag(bean.getImgPath1());
			((ImageView) (findViewById(R.id.iv_oadd))).setImageBitmap(createDrawableFromSd(bean.getImgPath1()));
		}
		if (!TextUtils.isEmpty(bean.getImgPath2())) {
			((ImageView) findViewById(R.id.iv_sadd)).setTag(bean.getImgPath2());
			((ImageView) (findViewById(R.id.iv_sadd))).setImageBitmap(createDrawableFromSd(bean.getImgPath2()));
		}
		if (!TextUtils.isEmpty(bean.getImgPath3())) {
			((ImageView) findViewById(R.id.iv_tadd)).setTag(bean.getImgPath3());
			((ImageView) (findViewById(R.id.iv_tadd))).setImageBitmap(createDrawableFromSd(bean.getImgPath3()));
		}
		if (!TextUtils.isEmpty(bean.getImgPath4())) {
			((ImageView) findViewById(R.id.iv_fadd)).setTag(bean.getImgPath4());
			((ImageView) (findViewById(R.id.iv_fadd))).setImageBitmap(createDrawableFromSd(bean.getImgPath4()));
		}
	}

	////////////////////////// onClick start //////////////////////////////////
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_photo:
			// Toggles the button label between edit and finish. Entering edit mode gives filled
			// slots the highlighted frame; leaving it restores the add frame on all four slots.
			if (((Button) findViewById(R.id.edit_photo)).getText().toString().equals(getString(R.string.str_edit_pic))) {
				((Button) findViewById(R.id.edit_photo)).setText(getString(R.string.str_edit_finish));
				resetImageBack(R.id.iv_oadd);
				resetImageBack(R.id.iv_sadd);
				resetImageBack(R.id.iv_tadd);
				resetImageBack(R.id.iv_fadd);
			} else {
				((Button) findViewById(R.id.edit_photo)).setText(getString(R.string.str_edit_pic));
				setNormalBack(R.id.iv_oadd);
				setNormalBack(R.id.iv_sadd);
				setNormalBack(R.id.iv_tadd);
				setNormalBack(R.id.iv_fadd);
			}
			break;

		case R.id.micBtnToRecord:
			hideSoftInput();
			// A single popup button serves both modes, and each tap flips between start and stop
			// of whichever action the mode selects.
			if (voiceBottomMenuState == VOICE_BOTTOM_MENU_STATE_RECORDING) {
				if (recording) {
					stopRecord();
				} else {
					startRecord();
				}
			} else if (voiceBottomMenuState == VOICE_BOTTOM_MENU_STATE_PLAYING) {
				if (playing) { // 暂停播放
					stopPlay();
				} else { // 开始播放
					startPlay();
				}
			}
			break;
		case R.id.iv_oadd:
		case R.id.iv_sadd:
		case R.id.iv_tadd:
		case R.id.iv_fadd:
			// The tapped slot is remembered so that the camera result and removal target it.
			iv_id = v.getId();
			// An empty slot opens the menu with take-photo and gallery, and delete stays hidden.
			if (v.getTag() == null) {
				initPhotoBottomView(v.getTag() == null);
				showBottomMenu();
			} else {
				// Outside edit mode a filled slot opens the full-size viewer at its position among
				// all four slot paths, counting empty slots as "". Tapping the third slot when
				// slots 1 and 3 are filled gives position 2. If two slots share a path, the first
				// one wins.
				if (((Button) findViewById(R.id.edit_photo)).getText().toString().equals(getString(R.string.str_edit_pic))) {
					ArrayList<String> list = listOfTag();
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i) != null) {
							if (list.get(i).equals((String) v.getTag())) {
								skip2DesignHQImagesActivity(i, listOfTag());
								break;
							}
						}
					}
					// Returning here keeps the bottom menu closed. In edit mode a filled slot
					// instead shows the menu with retake and delete.
					return;
				}
				initPhotoBottomView(v.getTag() == null);
				showBottomMenu();
			}
			break;
		case R.id.tv_refresh:
		case R.id.iv_refresh:
			skip2MyPhotoManage();
			break;
		case R.id.eText_date:
			showDatePicker();
			break;
		case R.id.eText_categ:
			DoubleWheel wheel = null;
			try {
				// On confirm the picked ids go out by broadcast and come back to this activity's
				// own receiver, which stores the second-level id in twoPageId.
				wheel = WheelFactory.getDoubleWheelWithOneAndTwoPageBeanVisible(mContext, getHelper().getOnePageDao(), getHelper(), v);
				wheel.setWheelActor(new WheelDialog.WheelActor() {

					@Override
					public <AbstractBaseBean> void doActionWhenConfirm(AbstractBaseBean... t) {
						OnePageBean onePageBean = (OnePageBean) t[0];
						TwoPageBean twoPageBean = (TwoPageBean) t[1];

						Intent intent = new Intent();
						intent.setAction("BILL_TYPE_BROADCASTRECEIVER");
						intent.putExtra("ONE_PAGE_BEAN_ID", onePageBean.getId());
						intent.putExtra("TWO_PAGE_BEAN_ID", twoPageBean.getId());
						sendBroadcast(intent);
					}
				});
				wheel.show();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			break;
		case R.id.voice_notes:
			hideSoftInput();
			// Switches the shared bottom menu to voice mode. With no note the recorder popup
			// toggles; with a note the re-record, play and delete menu opens.
			setBottomButtonsState(BOTTOM_BUTTONS_STATE_VOICE);

			if (recordPath == null) {
				showVoice();
			} else {
				showVoiceButtons();
			}
			break;

		case R.id.iv_autoLocation:
			((EditText) findViewById(R.id.tv_location)).setText(R.string.str_locating);
			hideSoftInput();
			// The button stays disabled until the address callback in the location listener
			// enables it again.
			findViewById(R.id.iv_autoLocation).setClickable(false);
			startLocating();
			break;
		case R.id.btn_save: {
			// checkNeedFiled shows its own toast. A successful save closes the screen, while a
			// SQLException keeps it open with a failure toast.
			if (checkNeedFiled()) {
				try {
					if (global_billBean != null) {
						updateDB();
						showToast(getString(R.string.str_save_success));
						finish();
					} else {
						insert2DB();
						showToast(getString(R.string.str_save_success));
						finish();
					}
				} catch (SQLException e) {
					e.printStackTrace();
					showToast(getString(R.string.str_save_fail));
				}
			}
			break;
		}
		default:
			break;
		case R.id.imavBack:
			finish();
			break;
		}
	}

	/**
	 * Builds a flat string map of category names, title, total, paid and room label for
	 * DataCollectionUtil. Category parts that are missing are left out of the map.
	 */
	private void collectionData(TwoPageBean twoPageBean) {
		Map<String, String> collData = new HashMap<String, String>();
		collData.put("table", "jiaju_tj_charge");
		if (twoPageBean != null&&twoPageBean.getParent()!=null) {
			collData.put("type", twoPageBean.getParent().getName());
		}
		if (twoPageBean != null) {
			collData.put("subtype", twoPageBean.getName());
		}
		if (((EditText) findViewById(R.id.eText_title)).getText() != null) {
			collData.put("title", ((EditText) findViewById(R.id.eText_title)).getText().toString());
		}

		if (((EditText) findViewById(R.id.eText_tPrice)).getText() != null) {
			collData.put("total", ((EditText) findViewById(R.id.eText_tPrice)).getText().toString());
		}
		
		if (((EditText) findViewById(R.id.eText_already_pay)).getText() != null) {
			collData.put("pay", ((EditText) findViewById(R.id.eText_already_pay)).getText().toString());
		}
		
		collData.put("room", roomValue);

		DataCollectionUtil.sendLejuData(NoteActivity.this, collData);
	}
	////////////////////////// onClick end //////////////////////////////////

	private void setNormalBack(int id) {
		((ImageView) (findViewById(id))).setBackgroundDrawable(null);
		((ImageView) (findViewById(id))).setBackgroundDrawable(getResources().getDrawable(R.drawable.add_normal));
	}

	private void resetImageBack(int id) {
		// Only slots holding a non-empty path get the highlighted frame; empty slots keep their
		// current background.
		if (findViewById(id).getTag() != null && !TextUtils.isEmpty((String) findViewById(id).getTag())) {
			((ImageView) (findViewById(id))).setBackgroundDrawable(null);
			((ImageView) (findViewById(id))).setBackgroundDrawable(getResources().getDrawable(R.drawable.image_shape));
		}
	}

	/**
	 * Always returns four entries in slot order, with "" for an empty slot, so each index matches
	 * a slot position for the viewer.
	 */
	private ArrayList<String> listOfTag() {
		ArrayList<String> list = new ArrayList<String>();
		list.add(((ImageView) findViewById(R.id.iv_oadd)).getTag() == null ? "" : (String) ((ImageView) findViewById(R.id.iv_oadd)).getTag());
		list.add(((ImageView) findViewById(R.id.iv_sadd)).getTag() == null ? "" : (String) ((ImageView) findViewById(R.id.iv_sadd)).getTag());
		list.add(((ImageView) findViewById(R.id.iv_tadd)).getTag() == null ? "" : (String) ((ImageView) findViewById(R.id.iv_tadd)).getTag());
		list.add(((ImageView) findViewById(R.id.iv_fadd)).getTag() == null ? "" : (String) ((ImageView) findViewById(R.id.iv_fadd)).getTag());
		return list;
	}

	/**
	 * 检查必填项
	 */
	private boolean checkNeedFiled() {
		// Checks title, total and category text in that order and stops at the first empty one.
		// Paid, date, location and room are optional.
		if (TextUtils.isEmpty(((EditText) findViewById(R.id.eText_title)).getText().toString())) {
			showToast(getString(R.string.str_title_null));
			return false;

		} else if (TextUtils.isEmpty(((EditText) findViewById(R.id.eText_tPrice)).getText().toString())) {
			showToast(getString(R.string.str_price_null));
			return false;

		} else if (TextUtils.isEmpty(((TextView) findViewById(R.id.eText_categ)).getText().toString())) {
			showToast(getString(R.string.str_cate_null));
			return false;

		}
		return true;
	}

	// bottom button
	private void initPhotoBottomView(boolean is) {
		// is tells whether the slot is empty. It chooses the photo or retake label and hides
		// delete for an empty slot.
		setBottomButtonsState(BOTTOM_BUTTONS_STATE_CAMERA);
		mBottomMenu.getButtonAt(0).setText(is ? R.string.str_photo : R.string.str_rephoto);
		mBottomMenu.getButtonAt(1).setText(R.string.str_user_photos);
		mBottomMenu.getButtonAt(2).setText(R.string.str_delete);
		mBottomMenu.getButtonAt(2).setVisibility(is ? View.GONE : View.VISIBLE);
	}

	/*** 前往大图浏览页面 */
	private void skip2DesignHQImagesActivity(int postion, ArrayList<String> list) {
		Intent intent = new Intent(NoteActivity.this, BigGalleryActivity.class);
		// 跳转到下一个页面时传递的对象
		DeliverBigPhotos deliverBigPhotos = new DeliverBigPhotos();
		// The viewer gets every slot path, including "" entries, plus the index to open on.
		deliverBigPhotos.setSelect_pos(postion);
		deliverBigPhotos.getListOfPhotoPath().addAll(list);

		intent.putExtra("DeliverBigPhotos", deliverBigPhotos);
		startActivity(intent);
	}

	/**
	 * Rebuilds the bill from the form and keeps its id. It then moves amounts through the category
	 * tree: the old total and paid are taken off and the new ones added at the second level, the
	 * first level and the budget sum.
	 */
	private void updateDB() throws SQLException {
		BillDetailBean billDetailBean = createBillDetailBean();
		billDetailBean.setId(global_billBean.getId());
		// Until the rows below are written, the bill's parent is the old category, so getParent
		// here means the category the bill is leaving.
		billDetailBean.setParent(global_billBean.getParent());

		DatabaseOpenHelper helper = getHelper();

		// The result is used straight away, so twoPageId must name an existing row.
		TwoPageBean twoPageBean = helper.getTwoPageDao().queryForId(twoPageId);
		collectionData(twoPageBean);
		if (!twoPageBean.isShow()) {
			twoPageBean.setShow(true);
			helper.getTwoPageDao().update(twoPageBean);
		}
		// 如果两次页面对象不一样
		if (global_billBean.getParent().getId() != twoPageBean.getId()) {
			// On a category change the old category loses the old total and the new one gains the
			// new total. Old payout 500 and new 200, with old total 100 and new total 120, give
			// 400 and 320.
			billDetailBean.getParent().setPayout(billDetailBean.getParent().getPayout() - global_billBean.getTotal());
			twoPageBean.setPayout(twoPageBean.getPayout() + billDetailBean.getTotal());
			if (billDetailBean.isFenQi()) {
				// Paid is only moved when the edited bill's isFenQi flag is set.
				billDetailBean.getParent().setPaid(billDetailBean.getParent().getPaid() - global_billBean.getPaid());
				twoPageBean.setPaid(twoPageBean.getPaid() + billDetailBean.getPaid());
			}
			helper.getTwoPageDao().update(billDetailBean.getParent());
		} else {
			// Same category: only the net change is applied. Payout 500 with old total 100 and new
			// total 120 becomes 520.
			twoPageBean.setPayout(twoPageBean.getPayout() - global_billBean.getTotal() + billDetailBean.getTotal());
			if (billDetailBean.isFenQi()) {
				twoPageBean.setPaid(twoPageBean.getPaid() - global_billBean.getPaid() + billDetailBean.getPaid());
			}
		}
		helper.getTwoPageDao().update(twoPageBean);

		OnePageBean onePageBean = twoPageBean.getParent();
		// Reloads the first-level row so the adjustments start from its stored values, which
		// include anything written above.
		helper.getOnePageDao().refresh(onePageBean);
		// Same rule one level up: a different first-level parent loses the old amounts and the new
		// parent gains the new ones.
		if (global_billBean.getParent().getParent().getId() != twoPageBean.getParent().getId()) {
			billDetailBean.getParent().getParent().setPayout(billDetailBean.getParent().getParent().getPayout() - global_billBean.getTotal());
			if (billDetailBean.isFenQi()) {
				billDetailBean.getParent().getParent().setPaid(billDetailBean.getParent().getParent().getPaid() - global_billBean.getPaid());
			}
			onePageBean.setPayout(onePageBean.getPayout() + billDetailBean.getTotal());
			if (billDetailBean.isFenQi()) {
				onePageBean.setPaid(onePageBean.getPaid() + billDetailBean.getPaid());
			}
			helper.getOnePageDao().update(billDetailBean.getParent().getParent());
		} else {
			onePageBean.setPayout(onePageBean.getPayout() - global_billBean.getTotal() + billDetailBean.getTotal());

			if (billDetailBean.isFenQi()) {
				onePageBean.setPaid(onePageBean.getPaid() - global_billBean.getPaid() + billDetailBean.getPaid());
			}
		}
		helper.getOnePageDao().update(onePageBean);

		BudgetSumBean budgetSumBean = onePageBean.getParent();

		// The budget sum only gets the difference between new and old amounts; old total 100 and
		// new 120 add 20. Paid is adjusted the same way, without the isFenQi check used above.
		budgetSumBean.updatePayout(helper, budgetSumBean.getPayout() + billDetailBean.getTotal() - global_billBean.getTotal());
		budgetSumBean.updatePaid(helper, budgetSumBean.getPaid() + billDetailBean.getPaid() - global_billBean.getPaid());

		// The parent is switched to the chosen category only now, after the old parent has been
		// used for the subtractions.
		billDetailBean.setParent(twoPageBean);

		helper.getBillDetailDao().update(billDetailBean);
	}

	/**
	 * 消息入库
	 */
	private void insert2DB() throws SQLException {

		BillDetailBean billDetailBean = createBillDetailBean();
		// The new bill's id is the current second from ADTimeUtils, so it comes from the time of
		// saving.
		billDetailBean.setId(ADTimeUtils.getCurrentSecond());

		DatabaseOpenHelper helper = getHelper();

		TwoPageBean twoPageBean = helper.getTwoPageDao().queryForId(twoPageId);
		collectionData(twoPageBean);
		if (!twoPageBean.isShow()) {
			twoPageBean.setShow(true);
			helper.getTwoPageDao().update(twoPageBean);
		}

		// 设置层级关系
		billDetailBean.setParent(twoPageBean);
		// The bill row is created before the parent sums are raised. Total is added at every
		// level; paid is added at the two category levels only when isFenQi is set, and at the
		// budget sum in every case.
		helper.getBillDetailDao().create(billDetailBean);
		twoPageBean.setPayout(twoPageBean.getPayout() + billDetailBean.getTotal());
		if (billDetailBean.isFenQi()) {
			twoPageBean.setPaid(twoPageBean.getPaid() + billDetailBean.getPaid());
		}
		helper.getTwoPageDao().update(twoPageBean);
		OnePageBean onePageBean = twoPageBean.getParent();
		// Reloads the first-level row before adding, so its stored sums are the starting point.
		helper.getOnePageDao().refresh(onePageBean);
		/* 修改onePageBean状态 */
		onePageBean.setPayout(onePageBean.getPayout() + billDetailBean.getTotal());
		if (billDetailBean.isFenQi()) {
			onePageBean.setPaid(onePageBean.getPaid() + billDetailBean.getPaid());
		}
		helper.getOnePageDao().update(onePageBean);
		BudgetSumBean budgetSumBean = onePageBean.getParent();

		budgetSumBean.updatePayout(helper, budgetSumBean.getPayout() + billDetailBean.getTotal());
		budgetSumBean.updatePaid(helper, budgetSumBean.getPaid() + billDetailBean.getPaid());
	}

	/**
	 * Reads the form into a new bean. Slot tags become image paths, and a null tag leaves that
	 * path unset.
	 */
	private BillDetailBean createBillDetailBean() {
		BillDetailBean billDetailBean = new BillDetailBean();
		if (((ImageView) findViewById(R.id.iv_oadd)).getTag() != null) {
			billDetailBean.setImagePath((String) ((ImageView) findViewById(R.id.iv_oadd)).getTag());
		}
		if (((ImageView) findViewById(R.id.iv_sadd)).getTag() != null) {
			billDetailBean.setSec_imagePath((String) ((ImageView) findViewById(R.id.iv_sadd)).getTag());
		}
		if (((ImageView) findViewById(R.id.iv_tadd)).getTag() != null) {
			billDetailBean.setThi_imagePath((String) ((ImageView) findViewById(R.id.iv_tadd)).getTag());
		}
		if (((ImageView) findViewById(R.id.iv_fadd)).getTag() != null) {
			billDetailBean.setFou_imagePath((String) ((ImageView) findViewById(R.id.iv_fadd)).getTag());
		}

		if (((EditText) findViewById(R.id.tv_location)).getText() != null) {
			billDetailBean.setLocation(((EditText) findViewById(R.id.tv_location)).getText().toString());
		}

		// 基本消息写入
		billDetailBean.setName(((EditText) findViewById(R.id.eText_title)).getText().toString()); // 名称
		billDetailBean.setDate(((TextView) findViewById(R.id.eText_date)).getText().toString()); // 时间
		// The total must be an integer. checkNeedFiled only ensures it is not empty, and parseInt
		// throws NumberFormatException on any other non-numeric text.
		billDetailBean.setTotal(Integer.parseInt(((EditText) findViewById(R.id.eText_tPrice)).getText().toString())); // 付款金额

		Editable paid = ((EditText) findViewById(R.id.eText_already_pay)).getText(); // 已付款
		// An empty paid field leaves paid and isFenQi at the bean's defaults. "300" sets paid to
		// 300 with isFenQi true, and "0" sets it false.
		if (paid != null && !TextUtils.isEmpty(paid.toString())) {
			billDetailBean.setPaid(Integer.parseInt(paid.toString())); // 已付款金额
			if (Integer.valueOf(paid.toString()) > 0) {// 金额大于0表示分期
				billDetailBean.setFenQi(true);
			} else {
				billDetailBean.setFenQi(false);
			}
		}
		// Room and voice path come from the fields, not the views. A null recordPath saves no
		// voice note.
		billDetailBean.setRoomType(roomType);
		billDetailBean.setVoicePath(recordPath);
		return billDetailBean;
	}

	// /////////////////////////// 语音 start ////////////////////

	private void initMicRootView() {
		// An old popup is only dismissed here when it is not showing. Callers check
		// testVoice_is_show first, and a new view and popup then replace the old ones.
		if (null != micRootView) {
			if (!micRootView.isShowing()) {
				micRootView.dismiss();
			}
		}

		record_view = LayoutInflater.from(NoteActivity.this).inflate(R.layout.record_view, null);
		record_view.findViewById(R.id.micBtnToRecord).setOnClickListener(this);

		micRootView = new PopupWindow(record_view);
		micRootView.setOutsideTouchable(false);
		micRootView.setHeight(getResources().getDimensionPixelSize(R.dimen.record_pop_height));
		micRootView.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

		micRootView.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				testVoice_is_show = false;
			}
		});

		// Shown at the bottom of the window at full width and a fixed height, and it does not
		// close on outside touches.
		micRootView.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	private void showVoice() {
		// 语音录制
		if (testVoice_is_show) {
			// Toggles: a second call closes the popup instead of stacking another one.
			testVoiceDismiss();
		} else {
			initMicRootView();
			testVoice_is_show = true;
		}
	}

	private void testVoiceShow() {
		if (!testVoice_is_show) {
			// Same toggle as showVoice, used by the play action from the voice menu.
			initMicRootView();
			testVoice_is_show = true;
		} else {
			testVoiceDismiss();
		}
	}

	private void testVoiceDismiss() {
		// micRootView must already have been created by initMicRootView. Resetting the label means
		// the next showing starts with recording wording.
		micRootView.dismiss();
		testVoice_is_show = false;
		if (record_view != null) {
			((Button) record_view.findViewById(R.id.micBtnToRecord)).setText(getString(R.string.str_recording));
		}
	}

	private void showVoiceButtons() {
		// Relabels the shared menu for voice actions; setBottomButtonsState must already be voice
		// so that the taps are routed correctly.
		setVoiceMenuText();
		showBottomMenu();
	}

	private void setVoiceMenuText() {
		mBottomMenu.getButtonAt(0).setText(getString(R.string.str_record_reply));
		mBottomMenu.getButtonAt(1).setText(getString(R.string.str_playing));
		mBottomMenu.getButtonAt(2).setText(R.string.str_delete);
		mBottomMenu.getButtonAt(2).setVisibility(View.VISIBLE);
	}

	private void setBottomButtonsState(int state) {
		currentBottomButtonsState = state;
	}

	@Override
	protected void onDestroy() {
		// Pending date and recorder messages are dropped before the handlers are cleared. The
		// receiver and the location listener are released as well.
		datePickerHandler.removeMessages(SHOW_DATAPICK);
		datePickerHandler = null;
		mHandler.removeMessages(0);
		mHandler.removeMessages(1);
		mHandler = null;
		if (typeReceiver != null) {
			unregisterReceiver(typeReceiver);
		}
		typeReceiver = null;
		LocationManagerProxy.getInstance(this).removeUpdates(locationListener);
		super.onDestroy();
	}

	// /////////////////////////// 语音 end //////////////////////////

	// ///////////////// 日期控件 start //////////////////////////
	private static final int DATE_DIALOG_ID = 10002;// 日期
	private static final int SHOW_DATAPICK = 1;

	/**
	 * Built once per id by the activity's managed-dialog mechanism; onPrepareDialog then moves it
	 * to the stored date before each showing.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			// date_array is allocated with three slots, so this branch is the one taken and the
			// dialog opens on the last picked date.
			if (date_array.length > 0) {
				return new DatePickerDialog(this, mDateSetListener, date_array[0], date_array[1], date_array[2]);
			} else {
				return new DatePickerDialog(this, mDateSetListener, Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
			}

		}
		return null;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DATE_DIALOG_ID:
			if (date_array.length > 0) {
				((DatePickerDialog) dialog).updateDate(date_array[0], date_array[1], date_array[2]);
			} else {
				((DatePickerDialog) dialog).updateDate(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
			}
			break;
		}
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			updateDateDisplay(year, monthOfYear, dayOfMonth);
		}
	};

	
	/**
	 * Asks for updates from the enabled providers named gps or lbs, with zero minimum time and
	 * distance. The listener removes itself after the first fix.
	 */
	private void startLocating() {
		LocationManagerProxy locationManager = LocationManagerProxy.getInstance(this);
		List<String> allProviders = locationManager.getProviders(true);
		for (String string : allProviders) {
			if ("gps".equals(string) || "lbs".equals(string)) {
				locationManager.requestLocationUpdates(string, 0, 0, locationListener);
			}
		}
	}

	private void hideSoftInput() {
		// Hides the keyboard only when some view has focus, since the window token comes from that
		// view.
		if (getCurrentFocus() != null) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	

	private void setLocalDateTime() {
		updateDateDisplay(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * Stores the zero-based month but shows it one-based and zero-padded, so month index 8 and day
	 * 7 appear as 09 and 07. Two spaces and the weekday name follow.
	 */
	private void updateDateDisplay(int year, int monthOfYear, int dayOfMonth) {
		date_array[0] = year;
		date_array[1] = monthOfYear;
		date_array[2] = dayOfMonth;

		((TextView) findViewById(R.id.eText_date)).setText(new StringBuilder().append(year).append("-").append((monthOfYear + 1) < 10 ? "0" + (monthOfYear + 1) : (monthOfYear + 1)).append("-").append((dayOfMonth) < 10 ? "0" + (dayOfMonth) : (dayOfMonth)).append("  ").append(getWeekOfDate(year, monthOfYear, dayOfMonth)));
	}

	private void showDatePicker() {
		// Posts SHOW_DATAPICK so the dialog opens from the handler after the current click has
		// finished.
		Message msg = new Message();
		msg.what = 1;
		datePickerHandler.sendMessage(msg);
	}

	private Handler datePickerHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			if (what == SHOW_DATAPICK) {
				showDialog(DATE_DIALOG_ID);
			}
		}

	};

	/**
	 * DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one gives an index into
	 * the Sunday-first array; Wednesday, 4, gives 3.
	 */
	private String getWeekOfDate(int year, int month, int date) {
		String[] weekDays = { getString(R.string.str_sunday), getString(R.string.str_monday), getString(R.string.str_tuesday), getString(R.string.str_wednesday), getString(R.string.str_thursday), getString(R.string.str_friday), getString(R.string.str_saturday) };

		Calendar cal = Calendar.getInstance();
		cal.set(year, month, date);
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0)
			w = 0;
		return weekDays[w];
	}

	/**
	 * Same lookup, worked out from a millisecond timestamp instead of year, month and day.
	 */
	private String getWeekOfDate(long date) {
		String[] weekDays = { getString(R.string.str_sunday), getString(R.string.str_monday), getString(R.string.str_tuesday), getString(R.string.str_wednesday), getString(R.string.str_thursday), getString(R.string.str_friday), getString(R.string.str_saturday) };
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(date));
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0)
			w = 0;
		return weekDays[w];
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		testWhenAnimationEnds();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	private void showMsg(String str) {
		Toast.makeText(this, str, Toast.LENGTH_LONG).show();
	}

	/**
	 * Ends a recording session. The path is stored even when it is empty, and startPlay later
	 * treats an empty path as no note.
	 */
	private void releaseRecordResource(String path) {
		stopAnimationMicImgs();

		recordPath = path;
		recording = false;
		testIbtnRecordStateUpdate();

		testVoiceDismiss();
	}

	private void testWhenAnimationEnds() {
		((ImageView) record_view.findViewById(R.id.micImg)).setBackgroundResource(0);
		((ImageView) record_view.findViewById(R.id.micImg)).setBackgroundResource(R.drawable.mic_drawables);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message sgMessage) {
			// what 1 means recording ended, with obj holding the path and null treated as empty.
			// what 0 switches the button to its tap-to-finish wording. Any other code shows the
			// finished toast and ends with an empty path.
			switch (sgMessage.what) {
			case 1:
				if (sgMessage.obj != null) {
					releaseRecordResource((String) sgMessage.obj);
				} else {
					releaseRecordResource("");
				}
				break;
			case 0:
				((Button) record_view.findViewById(R.id.micBtnToRecord)).setText(getString(R.string.str_click_finish));
				break;
			default:
				showMsg(getString(R.string.str_record_finish));
				releaseRecordResource("");
				break;
			}
		}
	};

	private LocationListener initLocationListener() {
		return new LocationListener() {

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {

			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}

			@Override
			public void onLocationChanged(Location location) {
				if (location != null) {
					// Only the first non-null fix is used, because the listener unregisters itself
					// at once.
					LocationManagerProxy.getInstance(NoteActivity.this).removeUpdates(this);
					// Coordinates are passed to the address lookup as "latitude,longitude" text.
					String strGeoP = location.getLatitude() + "," + location.getLongitude();
					JiaJuGetAdressAsyncTask.getInstance().addCallBack(new JiaJuGetAdressAsyncTask.AsyncRefreshListener() {

						@Override
						public void refreshTextOfView(String str) {
							((EditText) NoteActivity.this.findViewById(R.id.tv_location)).setText(TextUtils.isEmpty(str) ? getString(R.string.str_locate_unkown) : str);
							findViewById(R.id.iv_autoLocation).setClickable(true);
						}
					});
					JiaJuGetAdressAsyncTask.getInstance().getAdress(strGeoP);
				}
			}
		};
	}

	///////////////// 日期控件 end ////////////////////////////////
}
