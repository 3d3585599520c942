/*
 * Records a new household bill or edits an existing one, collecting a category, a total, an
 * optional paid amount for instalments, a name, a date, a room index and an image. The integer
 * extra ACTIVITY_WHERE_FROM, kept in whereFrom, picks the mode: 0 loads a BillDetailBean for
 * editing, 2 arrives with a preset category, and any other value starts a blank bill. The category
 * wheel does not set the ids directly; it broadcasts BILL_TYPE_BROADCASTRECEIVER, and typeReceiver
 * (registered in initReceiver, unregistered in onDestroy) copies the ids into onePageId and
 * twoPageId. On confirm the form is validated and the bill is written through the DAOs. Its total
 * and paid amounts are then rolled up into the TwoPageBean, that bean's OnePageBean and the
 * BudgetSumBean above it, and a sample is sent through RSBillList. When editing, tempBean keeps
 * the old amounts so they can be taken back out of those totals.
 */
package com.elladex.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbelia.utils.PublicUtils;
import com.lanbelia.view.TitleLayout;
import com.elladex.R;
import com.elladex.app.AppContext;
import com.elladex.camera.ADCamera;
import com.elladex.db.DatabaseOpenHelper;
import com.elladex.db.bean.BillDetailBean;
import com.elladex.db.bean.BudgetSumBean;
import com.elladex.db.bean.OnePageBean;
import com.elladex.db.bean.TwoPageBean;
import com.elladex.service.Service;
import com.elladex.service.remote.RSBillList;
import com.elladex.utils.ADBitmapUtils;
import com.elladex.utils.ADCustomStringUtil;
import com.elladex.view.wheelView.DoubleWheel;
import com.elladex.view.wheelView.WheelDialog;
import com.elladex.view.wheelView.WheelFactory;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * initData leaves the date field alone when whereFrom is 0, so that the date loaded from the
 * edited bill stays; for that to work, setOnCreateData must have set whereFrom first.
 */
public class TallyActivity extends BaseActivity {
	/**
	 * Message code posted to dateandtimeHandler to ask for the date dialog.
	 */
	private static final int SHOW_DATAPICK = 0;
	/**
	 * Dialog id shared by showDialog, onCreateDialog and onPrepareDialog.
	 */
	private static final int DATE_DIALOG_ID = 1;
	private static final String TAG = "TallyActivity";

	/**
	 * -1 means no room is chosen; 0 to 9 index the ten room TextViews in the order used by
	 * getTextView and setRoomBg, and the value is stored on the bean as a string.
	 */
	private int roomType = -1;
	private Button substage_btn;// 分期
	private Button return_substage_btn;// 返回分期
	private RelativeLayout alreadbuy_relative_layout;// 已付
	private EditText edit_total_cata;// 总计
	private EditText edit_tally_name;// 名称
	private TextView date_edit;// 日期控件
	private ImageView tally_image;// 记帐图片
	private TextView edit_tally_cata;// 记帐分类
	private EditText editAlreadBuy;
	/**
	 * mYear, mMonth and mDay hold the chosen date, with the month zero-based as in Calendar and
	 * DatePickerDialog.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private TitleLayout tally_titile_layout;

	/**
	 * 0 means edit, 1 and 2 mean a new bill (2 with a preset category), and -1 means the extra was
	 * missing; the value also decides where saving and going back lead.
	 */
	private int whereFrom = -1;
	/**
	 * Set only in edit mode by doEditThing and null otherwise; saveData builds its own local bean
	 * of the same name.
	 */
	private BillDetailBean billDetailBean = null;
	/**
	 * First-level and second-level names joined by "-", later split again by caijiData.
	 */
	private String typeName = "";

	private BroadcastReceiver typeReceiver = null;

	/**
	 * Both ids stay -1 until they come from the launch intent, the broadcast receiver or the
	 * edited bill; saving looks up the TwoPageBean by twoPageId.
	 */
	private int onePageId = -1;
	private int twoPageId = -1;

	// 房间布局
	private TextView tallyKeTing;
	private TextView tallyWoShi;
	private TextView tallyYangTai;
	private TextView tallyShuFang;
	private TextView tallyCanTing;
	private TextView tallyChuFang;
	private TextView tallyXuanGuan;
	private TextView tallyErTongFang;
	private TextView tallyWeiShengJian;
	private TextView tallyQiTa;

	private String imagePath = "";

	/**
	 * Snapshot of the edited bill taken before any form values are written back; updateData
	 * subtracts its total and paid so each level is adjusted by the difference.
	 */
	private BillDetailBean tempBean = null;

	/**
	 * Lets the back key close the bottom menu instead of leaving the screen.
	 */
	private boolean isShowBottomView = false;

	/**
	 * Camera helper bound to this activity; it both launches capture and, in onActivityResult,
	 * places the result into tally_image.
	 */
	private ADCamera camera = ADCamera.builder(this);

	/**
	 * One listener shared by every view wired in setListener, dispatching on the view id.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tally_image:
				showBottomMenu();
				break;
			case R.id.edit_tally_cata:
				// With a preset category (mode 2), the wheel factory also receives onePageId; in
				// the other modes it gets no preset id.
				if (whereFrom == 2) {
					try {
						DoubleWheel tallyWheel = WheelFactory
								.getDoubleWheelWithOneAndTwoPageBeanForTally(
										mContext, getHelper().getOnePageDao(),
										onePageId, getHelper(), v);
						tallyWheel.setWheelActor(new WheelDialog.WheelActor() {

							@Override
							public <AbstractBaseBean> void doActionWhenConfirm(
									AbstractBaseBean... t) {
								// The wheel hands back the first-level bean then the second-level
								// bean; for names A and B, typeName becomes "A-B" and the ids
								// travel by broadcast to typeReceiver.
								OnePageBean onePageBean = (OnePageBean) t[0];
								TwoPageBean twoPageBean = (TwoPageBean) t[1];
								typeName = onePageBean.getName() + "-"
										+ twoPageBean.getName();
								Intent intent = new Intent();
								intent.setAction("BILL_TYPE_BROADCASTRECEIVER");
								intent.putExtra("ONE_PAGE_BEAN_ID",
										onePageBean.getId());
								intent.putExtra("TWO_PAGE_BEAN_ID",
										twoPageBean.getId());
								sendBroadcast(intent);
							}

						});
						tallyWheel.show();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				} else {
					try {
						DoubleWheel wheel = WheelFactory
								.getDoubleWheelWithOneAndTwoPageBeanVisible(
										mContext, getHelper().getOnePageDao(),
										getHelper(), v);
						wheel.setWheelActor(new WheelDialog.WheelActor() {

							@Override
							public <AbstractBaseBean> void doActionWhenConfirm(
									AbstractBaseBean... t) {
								OnePageBean onePageBean = (OnePageBean) t[0];
								TwoPageBean twoPageBean = (TwoPageBean) t[1];
								typeName = onePageBean.getName() + "-"
										+ twoPageBean.getName();
								Intent intent = new Intent();
								intent.setAction("BILL_TYPE_BROADCASTRECEIVER");
								intent.putExtra("ONE_PAGE_BEAN_ID",
										onePageBean.getId());
								intent.putExtra("TWO_PAGE_BEAN_ID",
										twoPageBean.getId());
								sendBroadcast(intent);
							}

						});
						wheel.show();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
				break;
			// Opens the paid section for instalment entry; in edit mode it pre-fills the stored
			// paid amount in money format.
			case R.id.substage_btn:
				substage_btn.setVisibility(View.GONE);
				alreadbuy_relative_layout.setVisibility(View.VISIBLE);
				edit_total_cata
						.setBackgroundResource(R.drawable.tally_edit);
				if (billDetailBean != null) {
					editAlreadBuy.setText(ADCustomStringUtil
							.convertToMoneyFormat(billDetailBean.getPaid()));
				}
				break;
			// Hiding the paid section also makes judgeBillData skip the paid checks and makes the
			// save methods record no instalment.
			case R.id.return_substage_btn:
				substage_btn.setVisibility(View.VISIBLE);
				alreadbuy_relative_layout.setVisibility(View.GONE);
				edit_total_cata
						.setBackgroundResource(R.drawable.tally_already_edit);
				break;
			case R.id.date_edit:
				showDatePicker();
				break;
			// Each room button passes its index and highlight colour; the index must match the
			// order in getTextView and setRoomBg.
			case R.id.tally_keting:
				dealRoomBg(tallyKeTing, 0,
						R.color.color_keting);
				break;
			case R.id.tally_woshi:
				dealRoomBg(tallyWoShi, 1, R.color.color_woshi);
				break;
			case R.id.tally_yangtai:
				dealRoomBg(tallyYangTai, 2,
						R.color.color_yangtai);
				break;
			case R.id.tally_shufang:
				dealRoomBg(tallyShuFang, 3,
						R.color.color_shufang);
				break;
			case R.id.tally_canting:
				dealRoomBg(tallyCanTing, 4,
						R.color.color_canting);
				break;
			case R.id.tally_chufang:
				dealRoomBg(tallyChuFang, 5,
						R.color.color_chufang);
				break;
			case R.id.tally_xuanguan:
				dealRoomBg(tallyXuanGuan, 6,
						R.color.color_xuanguan);
				break;
			case R.id.tally_ertongfang:
				dealRoomBg(tallyErTongFang, 7,
						R.color.color_ertongfang);
				break;
			case R.id.tally_weishengjian:
				dealRoomBg(tallyWeiShengJian, 8,
						R.color.color_weishengjian);
				break;
			case R.id.tally_qita:
				dealRoomBg(tallyQiTa, 9, R.color.color_qita);
				break;
			// Title back button: same navigation as the hardware back key in onKeyDown; mode 0
			// needs billDetailBean loaded to pass its id, and other modes simply finish.
			case R.id.imavBack:
				if (whereFrom == 2) {
					Intent intent = new Intent();
					intent.setClass(TallyActivity.this,
							BillDetailActivity.class);
					intent.putExtra("TWO_PAGE_BEAN_ID", twoPageId);
					startActivity(intent);
				} else if (whereFrom == 0) {
					Intent intent = new Intent();
					intent.setClass(TallyActivity.this,
							BillDetailTwoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("BILL_DETAIL_BEAN_ID",
							billDetailBean.getId());
					intent.putExtra("BILL_DETAIL_BEAN_BUNDLE",
							bundle);
					startActivity(intent);
				}
				finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The hint overlay shows only while the application flag is set; the flag is cleared and
	 * stored before the overlay is shown, so it appears once.
	 */
	@Override
	protected View onAddConentView() {
		// 需要时显示记账拍照的提示图
		if(((AppContext)getApplication()).isNeedShowBillImage()){
			((AppContext)getApplication()).setNeedShowBillImage(false);
			((AppContext)getApplication()).updateNeedShowBillImage();
			showFuDongView(R.drawable.bill_framelayout_bg);
		}
		return inflater.inflate(R.layout.tally_home, null);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void initView() {
		// The three entries get the indices 0, 1 and 2 used by setBottomMenuButtonListener in
		// initData.
		initBottomMenu("从随手拍中选取", "拍照", "用户相册");
		tally_titile_layout = (TitleLayout) findViewById(R.id.llTitle);
		substage_btn = (Button) findViewById(R.id.substage_btn);
		return_substage_btn = (Button) findViewById(R.id.return_substage_btn);
		alreadbuy_relative_layout = (RelativeLayout) findViewById(R.id.alreadbuy_relative_layout);
		edit_total_cata = (EditText) findViewById(R.id.edit_total_cata);
		edit_tally_name = (EditText) findViewById(R.id.edit_tally_name);
		date_edit = (TextView) findViewById(R.id.date_edit);
		tally_image = (ImageView) findViewById(R.id.tally_image);
		edit_tally_cata = (TextView) findViewById(R.id.edit_tally_cata);
		editAlreadBuy = (EditText) findViewById(R.id.edit_alread_buy);

		tallyKeTing = (TextView) findViewById(R.id.tally_keting);
		tallyWoShi = (TextView) findViewById(R.id.tally_woshi);
		tallyYangTai = (TextView) findViewById(R.id.tally_yangtai);
		tallyShuFang = (TextView) findViewById(R.id.tally_shufang);
		tallyCanTing = (TextView) findViewById(R.id.tally_canting);
		tallyChuFang = (TextView) findViewById(R.id.tally_chufang);
		tallyXuanGuan = (TextView) findViewById(R.id.tally_xuanguan);
		tallyErTongFang = (TextView) findViewById(R.id.tally_ertongfang);
		tallyWeiShengJian = (TextView) findViewById(R.id.tally_weishengjian);
		tallyQiTa = (TextView) findViewById(R.id.tally_qita);
		// Must run after the findViewById calls, since the edit and preset paths write into these
		// views.
		setOnCreateData();
		initReceiver();
	}

	private void initReceiver() {
		typeReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// The filter registers only this action, so the else branch is reached only if
				// another action is delivered.
				if (intent.getAction().equals(
						"BILL_TYPE_BROADCASTRECEIVER")) {
					onePageId = intent.getIntExtra(
							"ONE_PAGE_BEAN_ID", -1);
					twoPageId = intent.getIntExtra(
							"TWO_PAGE_BEAN_ID", -1);
				} else {
					System.err.println("TallyActivity BroadcastReceiver Error");
				}
			}
		};

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("BILL_TYPE_BROADCASTRECEIVER");
		if (typeReceiver != null) {
			registerReceiver(typeReceiver, intentFilter);
		}
	}

	/**
	 * Names the photo after the current time in "yyyy-MM-dd-hh-mm-ss"; the result returns through
	 * onActivityResult and camera.onActivityResult.
	 */
	private void gotoCamera() {
		camera.setDefultSmallImageUri(DateFormat.format(
				"yyyy-MM-dd-hh-mm-ss", new Date()) + "");
		camera.startCameraForSmallPhoto();
	}

	/**
	 * Same naming as gotoCamera, but it picks from the gallery instead of taking a photo.
	 */
	private void gotoGallery() {
		camera.setDefultSmallImageUri(DateFormat.format(
				"yyyy-MM-dd-hh-mm-ss", new Date()) + "");
		camera.startGalleryForBigPhoto();
	}

	@Override
	protected void initData() {
		// Entry 0 opens MySuishouCatasActivity with request code 201 and passes whereFrom along,
		// so the picker can return it in its result.
		setBottomMenuButtonListener(0, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissBottomMenu();
				Intent it = new Intent();
				it.putExtra("ACTIVITY_WHERE_FROM", whereFrom);
				it.setClass(mContext, MySuishouCatasActivity.class);
				startActivityForResult(it, 201);
			}
		});
		setBottomMenuButtonListener(1, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissBottomMenu();
				gotoCamera();
			}
		});
		setBottomMenuButtonListener(2, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissBottomMenu();
				gotoGallery();
			}
		});
		tally_titile_layout.setTitleName("记账簿");
		tally_titile_layout.setFuncShow(true, false);
		tally_titile_layout.setFunc1TextOrResId("完成", 0);
		// 设置当前时间
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		// In edit mode the date field was already filled from the bill, so it is not overwritten
		// with today.
		if (whereFrom != 0) {
			updateDateDisplay();
		}
	}

	/**
	 * Both overrides keep isShowBottomView in step with the menu, which onKeyDown relies on.
	 */
	@Override
	protected void showBottomMenu() {
		super.showBottomMenu();
		isShowBottomView = true;
	}

	@Override
	protected void dismissBottomMenu() {
		super.dismissBottomMenu();
		isShowBottomView = false;
	}

	/**
	 * Reads the launch mode and loads either the bill being edited or the preset category; other
	 * modes start with an empty form.
	 */
	private void setOnCreateData() {
		whereFrom = getIntent().getIntExtra("ACTIVITY_WHERE_FROM", -1);
		if (whereFrom == 0) {
			doEditThing();
		} else if (whereFrom == 2) {
			onePageId = getIntent().getIntExtra("ONE_PAGE_BEAN_ID",
					-1);
			twoPageId = getIntent().getIntExtra("TWO_PAGE_BEAN_ID",
					-1);
			typeName = getIntent().getStringExtra(
					"BILL_DETAIL_TYPE_NAME");
			edit_tally_cata.setText(typeName);
		}
	}

	/**
	 * Used when the photo picker returns in edit mode: it applies the picked data, then repeats
	 * the edit setup (snapshot, title, name, room) and needs billDetailBean already loaded.
	 */
	private void doEditAndFromPhotos(Intent data) {
		// The picker's category is used only when none has been chosen yet, so an existing choice
		// wins.
		if (twoPageId == -1) {
			twoPageId = data.getIntExtra("TWO_PAGE_BEAN_ID",
					-1);
			typeName = data.getStringExtra("MY_PHOTO_TYPE_NAME");
			edit_tally_cata.setText(typeName);
		}
		// -1 means the picker sent no price, and the total is then left as it was.
		int price = data.getIntExtra("MY_PHOTO_PRICE", -1);
		if (price != -1) {
			edit_total_cata.setText(String.valueOf(price));
		}
		String pathString = data
				.getStringExtra("MY_PHOTO_IMAGE_PATH");
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(pathString)) {
			bitmap = ADBitmapUtils.createBitmapFromFile(
					mContext, pathString);
		}
		if (bitmap != null) {
			tally_image.setImageBitmap(bitmap);
		}
		// The path is stored even when empty or null, which replaces any earlier image path.
		imagePath = pathString;// 我的相册里面有imagePath

		copyBillDetailBean();// 下面调用录入的方法要用到这个CopyBean,所以需要记住原始数据，供下次修改的时候用到
		tally_titile_layout.setTitleName("编辑账目");
		edit_tally_name.setText(billDetailBean.getName());

		// A stored room of "-1" means none; any other index highlights the matching room view.
		if (Integer.parseInt(billDetailBean.getRoomType()) != -1) {
			PublicUtils.setRoomTypeAndBg(
					Integer.parseInt(billDetailBean
							.getRoomType()),
					getTextView(Integer.parseInt(billDetailBean
							.getRoomType())));
		}
		roomType = Integer.parseInt(billDetailBean.getRoomType());
	}

	/**
	 * Applies the picker's category (only if none is chosen yet), price and image path to a new
	 * bill.
	 */
	private void doFromPhotos(Intent data) {
		if (twoPageId == -1) {
			twoPageId = data.getIntExtra("TWO_PAGE_BEAN_ID",
					-1);
			typeName = data.getStringExtra("MY_PHOTO_TYPE_NAME");
			edit_tally_cata.setText(typeName);
		}
		int price = data.getIntExtra("MY_PHOTO_PRICE", -1);
		if (price != -1) {
			edit_total_cata.setText(String.valueOf(price));
		}
		String pathString = data
				.getStringExtra("MY_PHOTO_IMAGE_PATH");
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(pathString)) {
			bitmap = ADBitmapUtils.createBitmapFromFile(
					mContext, pathString);
		}
		if (bitmap != null) {
			tally_image.setImageBitmap(bitmap);
		}
		imagePath = pathString;// 我的相册里面有imagePath
	}

	/**
	 * Loads the bill from bundle extra BILL_DETAIL_BEAN_BUNDLE under key BILL_DETAIL_BEAN,
	 * snapshots it, fills every field, and then resolves the category ids through the parent
	 * chain.
	 */
	private void doEditThing() {
		Bundle bundle = getIntent().getBundleExtra(
				"BILL_DETAIL_BEAN_BUNDLE");
		billDetailBean = (BillDetailBean) bundle
				.getSerializable("BILL_DETAIL_BEAN");

		// The snapshot is taken before anything else, while the bean still holds its stored
		// amounts.
		copyBillDetailBean();
		typeName = bundle.getString("BILL_DETAIL_TYPE_NAME");
		tally_titile_layout.setTitleName("编辑账目");
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(billDetailBean.getImagePath())) {
			bitmap = ADBitmapUtils.createBitmapFromFile(
					mContext, billDetailBean.getImagePath());
		}
		if (bitmap != null) {
			tally_image.setImageBitmap(bitmap);
		}
		imagePath = billDetailBean.getImagePath();
		edit_tally_cata.setText(typeName);
		edit_tally_name.setText(billDetailBean.getName());
		edit_total_cata.setText(String.valueOf(billDetailBean.getTotal()));
		date_edit.setText(billDetailBean.getDate());
		// An instalment bill reopens with the paid section visible and its paid amount filled.
		if (billDetailBean.isFenQi()) {
			substage_btn.setVisibility(View.GONE);
			alreadbuy_relative_layout.setVisibility(View.VISIBLE);
			edit_total_cata.setBackgroundResource(R.drawable.tally_edit);
			editAlreadBuy.setText(String.valueOf(billDetailBean.getPaid()));
		}

		if (Integer.parseInt(billDetailBean.getRoomType()) != -1) {
			PublicUtils.setRoomTypeAndBg(
					Integer.parseInt(billDetailBean
							.getRoomType()),
					getTextView(Integer.parseInt(billDetailBean
							.getRoomType())));
		}
		roomType = Integer.parseInt(billDetailBean.getRoomType());

		TwoPageBean twoPageBean = billDetailBean.getParent();
		DatabaseOpenHelper openHelper = getHelper();
		// refresh reloads each parent from the database so its id and its own parent can be read;
		// on SQLException the ids keep their previous values.
		try {
			openHelper.getTwoPageDao().refresh(twoPageBean);
			twoPageId = twoPageBean.getId();
			OnePageBean onePageBean = twoPageBean.getParent();
			openHelper.getOnePageDao().refresh(onePageBean);
			onePageId = onePageBean.getId();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the fields one by one into a new bean, so later setters on billDetailBean in
	 * updateData do not touch the snapshot; the parent is not copied.
	 */
	private void copyBillDetailBean() {
		tempBean = new BillDetailBean();
		tempBean.setId(billDetailBean.getId());
		tempBean.setImagePath(billDetailBean.getImagePath());
		tempBean.setRoomType(billDetailBean.getRoomType());
		tempBean.setDate(billDetailBean.getDate());
		tempBean.setFenQi(billDetailBean.isFenQi());
		tempBean.setName(billDetailBean.getName());
		tempBean.setTotal(billDetailBean.getTotal());
		tempBean.setPaid(billDetailBean.getPaid());
	}

	/**
	 * Maps room indices 0 to 9 to their views; any other value falls back to tallyKeTing.
	 */
	private TextView getTextView(int roomType) {
		TextView roomView = null;
		switch (roomType) {
		case 0:
			roomView = tallyKeTing;
			break;
		case 1:
			roomView = tallyWoShi;
			break;
		case 2:
			roomView = tallyYangTai;
			break;
		case 3:
			roomView = tallyShuFang;
			break;
		case 4:
			roomView = tallyCanTing;
			break;
		case 5:
			roomView = tallyChuFang;
			break;
		case 6:
			roomView = tallyXuanGuan;
			break;
		case 7:
			roomView = tallyErTongFang;
			break;
		case 8:
			roomView = tallyWeiShengJian;
			break;
		case 9:
			roomView = tallyQiTa;
			break;

		default:
			roomView = tallyKeTing;
			break;
		}

		return roomView;
	}

	@Override
	protected void setListener() {
		tally_titile_layout.setBackListener(listener);
		substage_btn.setOnClickListener(listener);
		return_substage_btn.setOnClickListener(listener);
		date_edit.setOnClickListener(listener);
		tally_image.setOnClickListener(listener);
		edit_tally_cata.setOnClickListener(listener);
		tallyKeTing.setOnClickListener(listener);
		tallyWoShi.setOnClickListener(listener);
		tallyYangTai.setOnClickListener(listener);
		tallyShuFang.setOnClickListener(listener);
		tallyCanTing.setOnClickListener(listener);
		tallyChuFang.setOnClickListener(listener);
		tallyXuanGuan.setOnClickListener(listener);
		tallyErTongFang.setOnClickListener(listener);
		tallyWeiShengJian.setOnClickListener(listener);
		tallyQiTa.setOnClickListener(listener);

		// Finish button: validate, save, show a toast, then navigate by mode. Mode 0 opens
		// BillDetailTwoActivity with the bill id, 1 only finishes, 2 opens BillDetailActivity with
		// twoPageId, and anything else opens HomeActivity.
		tally_titile_layout.setFunc1Listener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (judgeBillData()) {
					saveOrUpdateData();
					if (whereFrom == 0) {
						Toast.makeText(mContext, "编辑记账成功", Toast.LENGTH_SHORT)
								.show();
						// 进入到账单明细left页
						Intent intent = new Intent();
						intent.setClass(TallyActivity.this,
								BillDetailTwoActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("BILL_DETAIL_BEAN_ID",
								billDetailBean.getId());
						intent.putExtra("BILL_DETAIL_BEAN_BUNDLE",
								bundle);
						startActivity(intent);
					} else if (whereFrom == 1) {
						Toast.makeText(mContext, "记账保存成功", Toast.LENGTH_SHORT)
								.show();
					} else if (whereFrom == 2) {
						Toast.makeText(mContext, "记账保存成功", Toast.LENGTH_SHORT)
								.show();
						Intent intent = new Intent();
						intent.setClass(TallyActivity.this,
								BillDetailActivity.class);
						intent.putExtra("TWO_PAGE_BEAN_ID", twoPageId);
						startActivity(intent);
					} else {
						Toast.makeText(mContext, "记账保存成功", Toast.LENGTH_SHORT)
								.show();
						Intent intent = new Intent();
						intent.setClass(TallyActivity.this, HomeActivity.class);
						startActivity(intent);
					}
					finish();
				}
			}
		});
	}

	// 判断界面上的数据是否合法
	private boolean judgeBillData() {
		// Checks in order: category text present, total present, total not negative, then (only
		// when the paid section is visible and filled) paid not negative and not above total. Each
		// failure shows one toast and returns false; for example, total 100 with paid 120 fails
		// the last check.
		boolean isLegal = false;
		if (saveToast(edit_tally_cata.getText().toString(), "请选择记账簿支出分类")) {
			if (saveToast(edit_total_cata.getText().toString(), "请填写总计")) {
				if (Integer.parseInt(edit_total_cata.getText().toString()) < 0) {
					Toast.makeText(mContext, "总计不能小于0", Toast.LENGTH_SHORT)
							.show();
				} else {
					if (alreadbuy_relative_layout.getVisibility() == View.VISIBLE
							&& editAlreadBuy.getText().toString().length() != 0) {
						if (Integer.parseInt(editAlreadBuy.getText().toString()) < 0) {
							Toast.makeText(mContext, "已付不能小于0",
									Toast.LENGTH_SHORT).show();

						} else if (Integer.parseInt(editAlreadBuy.getText()
								.toString()) > Integer.parseInt(edit_total_cata
								.getText().toString())) {
							Toast.makeText(mContext, "已付不能大于总计",
									Toast.LENGTH_SHORT).show();
						} else {
							isLegal = true;
						}
					} else {
						isLegal = true;
					}
				}
			}
		}
		return isLegal;
	}

	/**
	 * Updates in mode 0 and creates in every other mode; the sample upload runs after either one.
	 */
	private void saveOrUpdateData() {
		if (whereFrom == 0) {
			updateData();// 编辑
		} else {
			saveData();// 新增
		}
		caijiData();// 采集数据
	}

	/**
	 * Sends an anonymous sample of the bill asynchronously; success and failure are only logged,
	 * and the local save has already happened.
	 */
	private void caijiData() {
		// 设备信息
		String deviceType = PublicUtils.getMachineCode(this);
		String coordX = ((AppContext) getApplication()).getCoordXString();
		String coordY = ((AppContext) getApplication()).getCoordYString();
		// For typeName "A-B", name[0] is "A" and name[1] is "B"; an empty half is sent as null.
		String[] name = typeName.split("-");
		if (name[0].equals("")) {
			name[0] = null;
		}
		if (name[1].equals("")) {
			name[1] = null;
		}
		int total = Integer.parseInt(edit_total_cata.getText().toString());
		// -1 is sent when the paid field is empty.
		int paid = -1;
		if (editAlreadBuy.getText().toString().length() != 0) {
			paid = Integer.parseInt(editAlreadBuy.getText().toString());
		}
		RSBillList rs = new RSBillList(deviceType, -1, null, null, coordX,
				coordY, name[0], name[1],
				edit_tally_name.getText().toString(), null, total, paid, null,
				null);
		rs.setOnSuccessHandler(new Service.OnSuccessHandler() {

			@Override
			public void onSuccess(Object result) {
				System.out.println("TallyActivity : " + result.toString());
			}
		});
		rs.setOnFaultHandler(new Service.OnFaultHandler() {

			@Override
			public void onFault(Exception ex) {
				Log.e(TAG, "家居账单采样接口出错", ex);
			}
		});
		rs.asyncExecute(this);
	}

	/**
	 * Builds a new bill from the form, attaches it to the TwoPageBean found by twoPageId, and adds
	 * its amounts at all three levels.
	 */
	private void saveData() {
		// 保存SingalBillDetail
		BillDetailBean billDetailBean = new BillDetailBean();
		billDetailBean.setImagePath(imagePath);
		billDetailBean.setName(edit_tally_name.getText().toString());
		billDetailBean.setDate(date_edit.getText().toString());
		billDetailBean.setTotal(Integer.parseInt(edit_total_cata.getText()
				.toString()));
		// An instalment is recorded only when the paid section is visible, filled and above 0, so
		// a paid value of 0 saves as a plain bill with no paid amount.
		if (alreadbuy_relative_layout.getVisibility() == View.VISIBLE
				&& editAlreadBuy.getText().toString().length() != 0
				&& Integer.parseInt(editAlreadBuy.getText().toString()) > 0) {
			billDetailBean.setFenQi(true);
			billDetailBean.setPaid(Integer.parseInt(editAlreadBuy.getText()
					.toString()));
		} else {
			billDetailBean.setFenQi(false);
		}
		billDetailBean.setRoomType(String.valueOf(roomType));

		DatabaseOpenHelper openHelper = getHelper();
		try {
			TwoPageBean twoPageBean = openHelper.getTwoPageDao().queryForId(
					twoPageId);
			// Sets the category's show flag and writes it at once; a failure there is only printed
			// and the save goes on.
			if (!twoPageBean.isShow()) {
				twoPageBean.setShow(true);
				try {
					openHelper.getTwoPageDao().update(twoPageBean);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			// 保存SingalBillDetail
			billDetailBean.setParent(twoPageBean);
			openHelper.getBillDetailDao().create(billDetailBean);
			// 更新TwoPageBean
			twoPageBean.setPayout(twoPageBean.getPayout()
					+ billDetailBean.getTotal());
			if (billDetailBean.isFenQi()) {
				twoPageBean.setPaid(twoPageBean.getPaid()
						+ billDetailBean.getPaid());
			}
			openHelper.getTwoPageDao().update(twoPageBean);
			// 更新OnePageBean
			OnePageBean onePageBean = twoPageBean.getParent();
			// Each parent is refreshed before its sums are read, so the additions start from the
			// stored values.
			openHelper.getOnePageDao().refresh(onePageBean);
			onePageBean.setPayout(onePageBean.getPayout()
					+ billDetailBean.getTotal());
			if (billDetailBean.isFenQi()) {
				onePageBean.setPaid(onePageBean.getPaid()
						+ billDetailBean.getPaid());
			}
			openHelper.getOnePageDao().update(onePageBean);
			// 更新BudgetSumBean
			BudgetSumBean budgetSumBean = onePageBean.getParent();
			openHelper.getBudgetSumDao().refresh(budgetSumBean);
			budgetSumBean.setPayout(budgetSumBean.getPayout()
					+ billDetailBean.getTotal());
			if (billDetailBean.isFenQi()) {
				budgetSumBean.setPaid(budgetSumBean.getPaid()
						+ billDetailBean.getPaid());
			}
			openHelper.getBudgetSumDao().update(budgetSumBean);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the form back into the loaded bill but keeps its old parent until the end, so the old
	 * category can be compared with twoPageId.
	 */
	private void updateData() {
		billDetailBean.setImagePath(imagePath);
		billDetailBean.setName(edit_tally_name.getText().toString());
		billDetailBean.setDate(date_edit.getText().toString());
		billDetailBean.setTotal(Integer.parseInt(edit_total_cata.getText()
				.toString()));
		if (alreadbuy_relative_layout.getVisibility() == View.VISIBLE
				&& editAlreadBuy.getText().toString().length() != 0
				&& Integer.parseInt(editAlreadBuy.getText().toString()) > 0) {
			billDetailBean.setFenQi(true);
			billDetailBean.setPaid(Integer.parseInt(editAlreadBuy.getText()
					.toString()));
		} else {
			billDetailBean.setFenQi(false);
		}
		billDetailBean.setRoomType(String.valueOf(roomType));

		DatabaseOpenHelper openHelper = getHelper();
		try {
			TwoPageBean twoPageBean = openHelper.getTwoPageDao().queryForId(
					twoPageId);
			if (!twoPageBean.isShow()) {
				twoPageBean.setShow(true);
				try {
					openHelper.getTwoPageDao().update(twoPageBean);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			// The bill moved to another category: the old amounts leave the old TwoPageBean and
			// the new amounts join the new one.
			if (billDetailBean.getParent().getId() != twoPageBean.getId()) {
				// 更新TwoPageBean
				billDetailBean.getParent().setPayout(
						billDetailBean.getParent().getPayout()
								- tempBean.getTotal());
				// Paid sums change only when the bill is an instalment after editing, and the old
				// paid amount comes from tempBean.
				if (billDetailBean.isFenQi()) {
					billDetailBean.getParent().setPaid(
							billDetailBean.getParent().getPaid()
									- tempBean.getPaid());
				}

				twoPageBean.setPayout(twoPageBean.getPayout()
						+ billDetailBean.getTotal());
				if (billDetailBean.isFenQi()) {
					twoPageBean.setPaid(twoPageBean.getPaid()
							+ billDetailBean.getPaid());
				}

				// Saves the old parent here; the new TwoPageBean is saved after the branch.
				openHelper.getTwoPageDao().update(billDetailBean.getParent());
			} else {
				// Same category: payout becomes payout minus old plus new; for example, payout
				// 1000 with the total changed from 300 to 500 gives 1200.
				twoPageBean.setPayout(twoPageBean.getPayout()
						- tempBean.getTotal() + billDetailBean.getTotal());
				if (billDetailBean.isFenQi()) {
					twoPageBean.setPaid(twoPageBean.getPaid()
							- tempBean.getPaid() + billDetailBean.getPaid());
				}
			}
			openHelper.getTwoPageDao().update(twoPageBean);
			OnePageBean onePageBean = twoPageBean.getParent();
			openHelper.getOnePageDao().refresh(onePageBean);

			// The same move-or-adjust logic applied one level up, comparing the old TwoPageBean's
			// OnePageBean with the new one's.
			if (billDetailBean.getParent().getParent().getId() != twoPageBean
					.getParent().getId()) {
				billDetailBean.getParent().getParent()
						.setPayout(
								billDetailBean.getParent().getParent()
										.getPayout()
										- tempBean.getTotal());
				if (billDetailBean.isFenQi()) {
					billDetailBean.getParent().getParent()
							.setPaid(
									billDetailBean.getParent().getParent()
											.getPaid()
											- tempBean.getPaid());
				}
				onePageBean
						.setPayout(onePageBean.getPayout()
								+ billDetailBean.getTotal());
				if (billDetailBean.isFenQi()) {
					onePageBean.setPaid(onePageBean.getPaid()
							+ billDetailBean.getPaid());
				}
				openHelper.getOnePageDao().update(
						billDetailBean.getParent().getParent());
			} else {
				onePageBean.setPayout(onePageBean.getPayout()
						- tempBean.getTotal() + billDetailBean.getTotal());
				if (billDetailBean.isFenQi()) {
					onePageBean.setPaid(onePageBean.getPaid()
							- tempBean.getPaid() + billDetailBean.getPaid());
				}
			}
			openHelper.getOnePageDao().update(onePageBean);

			// The budget level gets the difference in a single step, with no separate case for a
			// moved bill.
			BudgetSumBean budgetSumBean = onePageBean.getParent();
			openHelper.getBudgetSumDao().refresh(budgetSumBean);
			budgetSumBean.setPayout(budgetSumBean.getPayout()
					- tempBean.getTotal() + billDetailBean.getTotal());
			if (billDetailBean.isFenQi()) {
				budgetSumBean.setPaid(budgetSumBean.getPaid()
						- tempBean.getPaid() + billDetailBean.getPaid());
			}
			openHelper.getBudgetSumDao().update(budgetSumBean);

			// Re-parenting happens last, because the comparisons above need the old parent.
			billDetailBean.setParent(twoPageBean);
			openHelper.getBillDetailDao().update(billDetailBean);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns true for non-null, non-empty text; otherwise it shows the notice and returns false,
	 * so an empty field shows the toast.
	 */
	private boolean saveToast(String data, String notice) {
		boolean isnotNull = false;
		if (data != null && data.length() > 0) {
			isnotNull = true;
		} else {
			Toast.makeText(mContext, notice, Toast.LENGTH_SHORT)
					.show();
		}
		return isnotNull;
	}

	/**
	 * Toggles room selection. With nothing chosen it selects; with another room chosen it clears
	 * that room and selects the new one; tapping the chosen room clears it. Example: with roomType
	 * 3, tapping index 3 resets tallyShuFang and sets roomType to -1.
	 */
	private void dealRoomBg(TextView text, int type, int resId) {
		if (roomType == -1) {
			roomType = type;
			text.setBackgroundResource(resId);
		} else {
			setRoomBg();// 释放roomType的背景
			if (roomType != type) {
				roomType = type;
				text.setBackgroundResource(resId);
			} else {
				roomType = -1;
			}
		}
	}

	/**
	 * Resets the background of the currently chosen room; -1 or any other value outside 0 to 9
	 * does nothing.
	 */
	private void setRoomBg() {
		switch (roomType) {
		case 0:
			tallyKeTing.setBackgroundResource(R.color.budget_comm_room);
			break;
		case 1:
			tallyWoShi.setBackgroundResource(R.color.budget_comm_room);
			break;
		case 2:
			tallyYangTai.setBackgroundResource(R.color.budget_comm_room);
			break;
		case 3:
			tallyShuFang.setBackgroundResource(R.color.budget_comm_room);
			break;
		case 4:
			tallyCanTing.setBackgroundResource(R.color.budget_comm_room);
			break;
		case 5:
			tallyChuFang.setBackgroundResource(R.color.budget_comm_room);
			break;
		case 6:
			tallyXuanGuan.setBackgroundResource(R.color.budget_comm_room);
			break;
		case 7:
			tallyErTongFang.setBackgroundResource(R.color.budget_comm_room);
			break;
		case 8:
			tallyWeiShengJian.setBackgroundResource(R.color.budget_comm_room);
			break;
		case 9:
			tallyQiTa.setBackgroundResource(R.color.budget_comm_room);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 200 comes from the photo picker; whereFrom is replaced by the mode it
		// returns, which then drives saving and navigation.
		if (resultCode == 200) {// 判断数据来源正确
			if (requestCode == 201) {
				whereFrom = data.getIntExtra("ACTIVITY_WHERE_FROM", -1);
				if (whereFrom == 0) {
					doEditAndFromPhotos(data);
				} else {
					doFromPhotos(data);
				}
			} 
		} else if(camera.onActivityResult(tally_image, requestCode, resultCode, data)){
			imagePath = camera.getPath();
		}
	}

	/**
	 * Clicks are handled by the listener field, so this override does nothing.
	 */
	@Override
	public void onClick(View v) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open bottom menu; otherwise it navigates like the title back button
		// and finishes, and returns true to consume the key.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// 处理返回键
			if (isShowBottomView) {
				dismissBottomMenu();
			} else {
				Intent intent;
				if (whereFrom == 2) {// 从右页返回
					intent = new Intent();
					intent.setClass(TallyActivity.this,
							BillDetailActivity.class);
					intent.putExtra("TWO_PAGE_BEAN_ID", twoPageId);
					startActivity(intent);
				} else if (whereFrom == 0) {// 从左页返回
					intent = new Intent();
					intent.setClass(this, BillDetailTwoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("BILL_DETAIL_BEAN_ID",
							billDetailBean.getId());
					intent.putExtra("BILL_DETAIL_BEAN_BUNDLE",
							bundle);
					startActivity(intent);
				}
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Shows the picker through the handler instead of calling showDialog directly.
	 */
	private void showDatePicker() {
		Message message = new Message();
		message.what = SHOW_DATAPICK;
		dateandtimeHandler.sendMessage(message);
	}

	/**
	 * Month is stored zero-based, so 1 is added; month and day are padded to two digits, so mMonth
	 * 2 and mDay 5 give "-03-05", followed by the weekday text.
	 */
	private void updateDateDisplay() {
		String y_m_d = new StringBuilder()
				.append(mYear)
				.append("-")
				.append((mMonth + 1) < 10 ? ("0" + (mMonth + 1)) : (mMonth + 1))
				.append("-").append((mDay < 10) ? "0" + mDay : mDay).toString();
		String myWeek = getWeek(y_m_d);
		date_edit.setText(y_m_d + myWeek);
	}

	/**
	 * Calendar numbers Sunday as 1 through Saturday as 7; the matching character is appended to "
	 * 周". If parsing fails, the calendar keeps the current time.
	 */
	private String getWeek(String pTime) {
		String Week = "  周";
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(format.parse(pTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 1) {
			Week += "日";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 2) {
			Week += "一";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 3) {
			Week += "二";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 4) {
			Week += "三";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 5) {
			Week += "四";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 6) {
			Week += "五";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 7) {
			Week += "六";
		}
		return Week;
	}

	/**
	 * Created with the activity, so it runs on the looper of the thread that builds the activity.
	 */
	Handler dateandtimeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DATAPICK:
				showDialog(DATE_DIALOG_ID);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Stores the picked date and rewrites the date field.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();
		}
	};

	/**
	 * Managed dialogs are created once per id with the current fields; onPrepareDialog pushes the
	 * latest date into the reused dialog before each showing.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver that initReceiver registered, before super.onDestroy runs.
		if (typeReceiver != null) {
			unregisterReceiver(typeReceiver);
		}
		super.onDestroy();
	}
}
