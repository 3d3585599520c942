/*
 * An Android screen that creates or edits one quick-snap entry (MyPhotoBean) with up to four
 * photos, a title, price, category, address, date and an optional voice memo. An entry passed in
 * the intent puts the screen in edit mode, and the form is filled from it; with no entry, a new
 * bean is made. Photo slots, the voice panel and a shared three-button bottom menu are driven from
 * onClick, with currentBottomButtonsState deciding whether the menu acts on photos or on the
 * recording. Saving writes the bean through the DAO helper, posts a data sample through
 * RSTjPhotos, and, when the sync box is checked, mirrors the entry into the bill tables and
 * adjusts category, group and budget totals. Location fixes are turned into an address text by a
 * background reverse-geocoding task.
 */
package com.elladex.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.mapapi.location.LocationManagerProxy;
import com.lanbelia.record.MP3RecordManager;
import com.lanbelia.utils.PublicUtils;
import com.lanbelia.utils.StringUtils;
import com.elladex.R;
import com.elladex.app.AppContext;
import com.elladex.camera.ADCamera;
import com.elladex.db.DatabaseOpenHelper;
import com.elladex.db.bean.BillDetailBean;
import com.elladex.db.bean.BudgetSumBean;
import com.elladex.db.bean.MyPhotoBean;
import com.elladex.db.bean.OnePageBean;
import com.elladex.db.bean.TwoPageBean;
import com.elladex.service.Service.OnFaultHandler;
import com.elladex.service.Service.OnSuccessHandler;
import com.elladex.service.remote.RSTjPhotos;
import com.elladex.tools.BigGalleryActivity;
import com.elladex.tools.DeliverBigPhotos;
import com.elladex.utils.ADDateUtils;
import com.elladex.utils.ADFileUtils;
import com.elladex.utils.ADTimeUtils;
import com.elladex.view.wheelView.DoubleWheel;
import com.elladex.view.wheelView.WheelDialog.WheelActor;
import com.elladex.view.wheelView.WheelFactory;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *          随手拍编辑
 * 
 */
public class PhotoEditActivity extends BaseActivity implements
        AnimationListener, OnClickListener {

    /**编辑已有随手拍时返回给列表的结果码，表示需要刷新*/
    public static final int RESULT_NEED_REFRESH = 12;
    
    private static final String TAG = "PhotoEditActivity";
    private Bundle bundle = null;
    /**
     * Zero distance and zero time ask the provider to report every fix it produces, which is why
     * updates are removed once an address is found.
     */
    private static final float mLocationUpdateMinDistance = 0;
    private static final long mLocationUpdateMinTime = 0;
    private EditText editTitle = null;// 标题
    private EditText editPrice = null;// 总价
    private EditText editCategory = null;// 类别
    private EditText editAddress = null;// 地址
    private EditText editDate = null;// 时间
    private TextView btnPhoto = null;// 编辑图片
    private TextView btnLocation = null; // 定位
    private TextView ibtnVoiceRecord = null;// 语音备忘

    private ImageView img1 = null;
    private ImageView img2 = null;
    private ImageView img3 = null;
    private ImageView img4 = null;
    /**
     * The thumbnail frame that camera results, gallery results and removePicture apply to;
     * setImgAndThumbPath compares it by identity against img1 to img4 to pick slot 0 to 3.
     */
    private ImageView usingFrame = null;

    private boolean changeThumb = false;// 是否切换缩略图
    private boolean gotoCamera = false;// 为true时启动后直接打开相机

    // 语音备忘录部分控件
    private View micRootView = null;
    private Button micBtnToRecord = null;// 录音/播放按钮
    private ImageView micImgMic = null;// 话筒四周的光线
    private LocationManagerProxy locationManager = null;
    /**
     * Entity being edited; null from the intent means a new entry, which initView replaces with a
     * fresh bean.
     */
    private MyPhotoBean mainBean;
    private boolean isEdit = false;
    /**
     * Read from the intent but not used by any code in this class.
     */
    private boolean isFromPhotoListBol = false;
    /**轮子中选中的未显示分类，保存时需要重新设为显示*/
    private TwoPageBean needToShowAgainByWheel = null;
    
    /** 录音结束标志*/
    private final static int END_RECORD_MICPHOTO = 1;
    /**录音开始启动标志*/
    private final static int START_RECORD_MICPHOTO= 0;
    /** 正在录音*/
    private boolean recording;
    /** 正在播放*/
    private boolean playing;
    /**
     * 语音设置 栏的按钮，是否显示
     */
    private boolean testVoice_is_show;// 语音备忘录
    private Animation animation_translate_bottom_disvisible;// 录音备忘消失时动画
    private Animation animation_translate_bottom_visible;// 录音备忘显示时动画
    /**代表当前的菜单显示状态 值为 BOTTOM_BUTTONS_STATE_CAMERA 或者为 BOTTOM_BUTTONS_STATE_VOICE*/
    private int currentBottomButtonsState;
    private static final int BOTTOM_BUTTONS_STATE_CAMERA = 0,
            BOTTOM_BUTTONS_STATE_VOICE = 1;
    /**语音备忘菜单状态*/
    private static final int VOICE_BOTTOM_MENU_STATE_RECORDING=0,VOICE_BOTTOM_MENU_STATE_PLAYING=1;
    /**代表当前的语音设置 图片状态*/
    private int voiceBottomMenuState;
    /**
     * 语音路径
     */
    private String recordPath = null, tempPath = null;// 录音时的声音文件路径，在录音准备时指向tempPath，录音结束后指向recordPath，tempPath为一个中转变量
    private AnimationDrawable anim = null;// 录制完语音那个布局控件的动画
    /** 录音的开始时间，结束时间*/
    private long recordStartingTime , recordEndingTime ;
    
    // 相机
    private ADCamera camera = ADCamera.builder(this);
    
    /**
     * Reads the entry from the intent before the layout is inflated. When the application flag
     * says the floating photo hint is pending, it clears and persists the flag first, so the hint
     * is shown only once.
     */
    @Override
    protected View onAddConentView() {
    	locationManager = LocationManagerProxy.getInstance(this);
        initBean();
        if(((AppContext)getApplication()).isNeedShowPhoto()){
            ((AppContext)getApplication()).setNeedShowPhoto(false);
            ((AppContext)getApplication()).updateNeedShowPhoto();
            showFuDongView(R.drawable.leju_photo);
        }
        return  inflateView(R.layout.ac_edit_my_photo);
    }
    
    private void initBean() {
		// Null when the caller passed no "MY_PHOTO_BEAN" extra, and initView treats that as create
		// mode.
		mainBean = (MyPhotoBean) getIntent().getSerializableExtra("MY_PHOTO_BEAN");
	}

    @Override
    protected void initView() {
    	mViewPagerParent = findViewById(R.id.photo_view_pager_layout);
    	mViewPager = (ViewPager) findViewById(R.id.photo_view_pager);
        editTitle = (EditText) findViewById(R.id.editTitle);
        editPrice = (EditText) findViewById(R.id.editPrice);
        editCategory = (EditText) findViewById(R.id.editCategory);
        editAddress = (EditText) findViewById(R.id.editAdress);
        editDate = (EditText) findViewById(R.id.editDate);
        editCategory.setOnClickListener(this);//这里只有这个类型的使用轮子
        editDate.setOnClickListener(this);
        btnPhoto = (TextView) findViewById(R.id.edit_photo);
        btnLocation = (TextView) findViewById(R.id.btnLocation);
        ibtnVoiceRecord = (TextView) findViewById(R.id.ibtnVoiceRecord);
        btnPhoto.setOnClickListener(this);
        ibtnVoiceRecord.setOnClickListener(this);
        btnLocation.setOnClickListener(this);

        img1 = (ImageView) findViewById(R.id.img1);
        img2 = (ImageView) findViewById(R.id.img2);
        img3 = (ImageView) findViewById(R.id.img3);
        img4 = (ImageView) findViewById(R.id.img4);
        // Keeps a frame already chosen, for example across a rebuild of the views; otherwise slot
        // one is the default target.
        usingFrame = (usingFrame == null ? img1 : usingFrame);
        initBottomMenu("重拍","用户相册", "删除");
        Log.e(TAG, "gotoCamera = " + gotoCamera);
        isFromPhotoListBol = getIntent().getBooleanExtra("isFromPhotoList", false);
        // Callers can ask for the camera to open as soon as the screen starts; the flag is reset
        // right after so this happens only once.
        gotoCamera = getIntent().getBooleanExtra("gotoCamera", false);
        if (gotoCamera) {
            gotoCamera();
            gotoCamera = false;
        }
		titleLayout.setTitleName("随手拍");
		// Four empty strings give the pager four pages and let set(index) work for every slot; an
		// empty path renders the default photo.
		for (int i = 0; i < 4; i++) {
			mPathList.add("");
		}
		mPhotoAdapter = new PhotoAdapter(getApplicationContext(), mPathList);
		mViewPager.setAdapter(mPhotoAdapter);
		if(mainBean == null){
			isEdit = false;
			// Create mode: the form stays blank and save inserts a new row.
			mainBean = new MyPhotoBean();
			// A new entry gets its id from the current second.
			mainBean.setId(ADTimeUtils.getCurrentSecond());
		}else{
			isEdit = true;
			// A stored recording switches the voice menu to playback mode and changes the voice
			// button label; an empty stored path is normalised to null so the rest of the class
			// only has to check for null.
			recordPath = mainBean.getRecordPath();
			if (recordPath != null && !recordPath.equals("")) {
                // 从数据库中得知有语音备忘录，在以后的启动中进行初始化
				testSetVoiceMenuState(VOICE_BOTTOM_MENU_STATE_PLAYING);
            } else {
                System.out.print("recordPath '' ");
                recordPath= null;
            }
			// Set at load time, so the list screen gets RESULT_NEED_REFRESH even if the user
			// leaves without saving.
			setResult(RESULT_NEED_REFRESH);
			if(!StringUtils.isEmpty(mainBean.getTitle())){
				editTitle.setText(mainBean.getTitle()+"");
			}
			editPrice.setText(mainBean.getPrice()+"");
            // getType and getSubType walk bean → category → group, so an edited bean must have
            // both parents loaded.
            editCategory.setText(getType() + "-" + getSubType());
			editAddress.setText(getAddress());
			editDate.setText(mainBean.getDateStr());
			final String thumbPath1 = mainBean.getThumbPath1();
			final String thumbPath2 = mainBean.getThumbPath2();
			final String thumbPath3 = mainBean.getThumbPath3();
			final String thumbPath4 = mainBean.getThumbPath4();
			// Each thumbnail is decoded only when its path is non-empty; empty slots keep the
			// layout's placeholder.
			if (thumbPath1 != null && !thumbPath1.equals("")) {
				img1.setImageBitmap(BitmapFactory.decodeFile(thumbPath1, PublicUtils.getOptions()));
			}
			if (thumbPath2 != null && !thumbPath2.equals("")) {
				img2.setImageBitmap(BitmapFactory.decodeFile(thumbPath2, PublicUtils.getOptions()));
			}
			if (thumbPath3 != null && !thumbPath3.equals("")) {
				img3.setImageBitmap(BitmapFactory.decodeFile(thumbPath3, PublicUtils.getOptions()));
			}
			if (thumbPath4 != null && !thumbPath4.equals("")) {
				img4.setImageBitmap(BitmapFactory.decodeFile(thumbPath4, PublicUtils.getOptions()));
			}
			// The pager shows the full-size image paths, not the thumbnails, so the list is filled
			// from getImgPath1 to getImgPath4.
			mPathList.set(0, mainBean.getImgPath1());
            mPathList.set(1, mainBean.getImgPath2());
            mPathList.set(2, mainBean.getImgPath3());
            mPathList.set(3, mainBean.getImgPath4());
            mPhotoAdapter.notifyDataSetChanged();
		}
        // The voice views are looked up after the form is filled, and the voice button label is
        // then set from recordPath.
        testVoiceInitViews();
        testIbtnRecordStateUpdate();
    }

    /**
     * One list instance is shared with PhotoAdapter; index 0 to 3 matches img1 to img4, and
     * setImgAndThumbPath writes into it.
     */
    private ArrayList<String> mPathList = new ArrayList<String>();
    private View mViewPagerParent;
    private ViewPager mViewPager;
    private PhotoAdapter mPhotoAdapter;

    /**
     * Builds one ImageView per path on demand and removes it when the pager drops the page; the
     * page view itself is the key object, so isViewFromObject is an identity check.
     */
    class PhotoAdapter extends PagerAdapter {
    	private Context mContext;
        private List<String> mDatas;
		public PhotoAdapter(Context context, List<String> datas) {
			this.mContext = context;
			this.mDatas = datas;
		}
		@Override
		public int getCount() {
			return mDatas.size();
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		@Override
	    public void destroyItem(ViewGroup container, int position, Object object)
	    {
	        if (object != null && object instanceof View)
	        {
	            View view = (View) object;
	            container.removeView(view);
	        }
	    }

	    @Override
	    public Object instantiateItem(ViewGroup container, int position)
	    {
	        ImageView view = new ImageView(mContext);
	        // The position is stored as the view id so the click listener can index back into
	        // mPathList.
	        view.setId(position);
	        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
	        view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	        String path = mDatas.get(position);
	        if(TextUtils.isEmpty(path)){
	        	view.setImageResource(R.drawable.default_photo);
	        }else{
	        	Bitmap bitmap = BitmapFactory.decodeFile(path, PublicUtils.getOptions());
	        	view.setImageBitmap(bitmap);
	        }
	        view.setOnClickListener(new OnClickListener() {
	            @Override
                public void onClick(View view) {
	            	// Taps open the large gallery only when the index is in range and the edit
	            	// button's text equals str_edit_pic, so taps in the other mode that button
	            	// toggles do nothing.
	            	if(mPathList.size() > view.getId() && ((TextView)findViewById(R.id.edit_photo)).getText().equals(getString(R.string.str_edit_pic))){
	            		// Empty slots have no image to enlarge and are skipped.
	            		if(mPathList.size()>0 && !TextUtils.isEmpty(mPathList.get(view.getId()))){
	            			skip2DesignHQImagesActivity(view.getId(),mPathList);
	            		}
	            	} 
	            }
	        });

	        ViewPager vp = (ViewPager) container;
	        // Index 0 puts the new page first among the container's children; the pager orders
	        // pages by position, not by child order.
	        vp.addView(view, 0);

	        return view;
	    }
	    
	}
    
    /**
     * Sends the selected index and a copy of all four paths, empty ones included, in a
     * DeliverBigPhotos extra, so the gallery's index matches the slot tapped.
     */
    private void skip2DesignHQImagesActivity(int postion, ArrayList<String> list) {
        Intent intent = new Intent(this ,BigGalleryActivity.class);
        DeliverBigPhotos db = new DeliverBigPhotos();
        db.setSelect_pos(postion);
        db.getListOfPhotoPath().addAll(list);
        intent.putExtra("DeliverBigPhotos",db);
        startActivity(intent);
    }

    /**
     * Both slide animations report back to this activity, so onAnimationEnd resets the mic image
     * after the panel is shown or hidden.
     */
    private void testVoiceInitViews() {
        micRootView = findViewById(R.id.micRootView);
        micBtnToRecord = (Button) findViewById(R.id.micBtnToRecord);
        micImgMic = (ImageView) findViewById(R.id.micImg);
        animation_translate_bottom_disvisible = AnimationUtils.loadAnimation(mContext, R.anim.picdetail_translate_bottom_disvisible);
        animation_translate_bottom_visible = AnimationUtils.loadAnimation(mContext, R.anim.picdetail_translate_bottom_visible);
        animation_translate_bottom_visible.setAnimationListener(this);
        animation_translate_bottom_disvisible.setAnimationListener(this);
    }

    /**
     * Relabels the shared menu for voice actions, then shows it.
     */
    private void testVoiceButtonsShow() {
        testVoiceOnclickUiSet();
        showBottomMenu();
    }
    
    private void setBottomButtonsState(int state){
    	currentBottomButtonsState = state;
    }
    
	/**
	 * Only records the mode; the button labels are changed elsewhere.
	 */
	private void testSetVoiceMenuState(int state) {
    	voiceBottomMenuState = state;
    }

    /** 语音备忘录 开始动画*/
    private void testStartAnimationMicImgs() {
        // The mic image's background must be an AnimationDrawable. It is kept in anim so the stop
        // method can find it.
        anim = (AnimationDrawable) micImgMic.getBackground();
        anim.start();
    }

    /** 语音备忘录 结束动画*/
    private void testStopAnimationMicImgs() {
        // The null check makes stopping safe to call more than once, as the completion, pause and
        // back paths all do.
        if(anim != null){
        	anim.stop();
            micImgMic.clearAnimation();
            anim = null;
        }
    }

    /**开始语音备忘*/
    private void testStartRecord() {
        testStartAnimationMicImgs();
        recording = true;
        // The file name is the voice folder plus the current milliseconds and ".acc", so each take
        // gets its own file until releaseRecordResource promotes it.
        tempPath = AppContext.getVoiceFolderPath() + System.currentTimeMillis()  + ".acc";
        if (tempPath == null) {
            Toast.makeText(mContext, getString(R.string.str_no_sdcard), Toast.LENGTH_LONG).show();
            recording = false;
            testStopAnimationMicImgs();
            testVoiceDismiss();
        } else {
            // The manager is given mHandler; the START and END messages it sends update the button
            // text and run the cleanup.
            MP3RecordManager.getInstance().startRecording(mHandler,tempPath);
            setRecordStartingTime(System.currentTimeMillis());
            micBtnToRecord.setText(getString(R.string.str_preparing));
        }
    }

    /**停止语音备忘录*/
    private void testStopRecord() {
        // Only asks the manager to stop; the state reset happens when the handler receives its end
        // message.
        micBtnToRecord.setText(getString(R.string.str_stop_record));
//        手动停止录音
        MP3RecordManager.getInstance().stopRecording();// 停止录制音频
    }

    /**
     * START relabels the button to show a tap will finish; END and any other what run
     * releaseRecordResource, and an unrecognised what also shows a "record finished" toast.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case END_RECORD_MICPHOTO:
                	releaseRecordResource();
                    break;
                case START_RECORD_MICPHOTO:
                	micBtnToRecord.setText(getString(R.string.str_click_finish));
                	break;
                default:
                	showMsg(getString(R.string.str_record_finish));
                	releaseRecordResource();
                	break;
            }
        }

      
    };
    
    /**
     * The end time is taken first so getRecordTime is ready, and recordPath is assigned before the
     * label update because that label is derived from recordPath.
     */
    private void releaseRecordResource(){
    	testStopAnimationMicImgs();
    	setRecordEndingTime(System.currentTimeMillis());
       	recordPath = tempPath;
       	tempPath = null;
        recording = false;
       	testIbtnRecordStateUpdate();
       	testVoiceDismiss();
    }
    
    private void setRecordStartingTime(long startingTime){
    	this.recordStartingTime = startingTime;
    }
    
    private void setRecordEndingTime(long endingTime){
    	this.recordEndingTime = endingTime;
    }
    
    /**
     * For example, a start of 1000 and an end of 6500 give 5500 ms; with neither set the result is
     * 0, which upDateOrCreate treats as "keep the stored duration".
     */
    private long getRecordTime(){
    	return this.recordEndingTime - this.recordStartingTime;
    }

    /**开始语音播放*/
    private void testStartPlay() {
    	if (recordPath != null && !recordPath.equals("")) {
    		playing = true;
    	 	testStartAnimationMicImgs();
            micBtnToRecord.setText("完成");
            MP3RecordManager.getInstance().startPlaying(recordPath, PhotoEditActivity.this, new OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playing = false;
                    testStopAnimationMicImgs();
                    testWhenAnimationEnds();
                    testVoiceDismiss();
                }
            }, null);
        } else {
        	
        	recordPath = null;
        	testIbtnRecordStateUpdate();
            testVoiceDismiss();
        }
    }

    /**结束语音播放*/
    private void testStopPlay() {
    	playing = false;
    	testStopAnimationMicImgs();
        MP3RecordManager.getInstance().stopPlaying();
        testVoiceDismiss();
    }

    /** 弹出的 重录按钮  */
    private void testVoiceRe_record() {
        testSetVoiceMenuState(VOICE_BOTTOM_MENU_STATE_RECORDING);
        testVoiceDelete();
        ibtnVoiceRecord.performClick();
    }

    /**开始播放*/
    private void testDoStartPlay() {
    	testSetVoiceMenuState(VOICE_BOTTOM_MENU_STATE_PLAYING);
    	testVoiceShow();
    	testStartPlay();
    }
      
    /** 录音部分按钮的设置*/
    private void testVoiceOnclickUiSet() {
        mBottomMenu.getButtonAt(0).setText("重录");
        mBottomMenu.getButtonAt(1).setText("播放");
        mBottomMenu.getButtonAt(2).setVisibility(View.VISIBLE);
    }
    
    /** 录音界面消失*/
    private void testVoiceDismiss() {
        // The hide animation is started on a view that is set to GONE at once; the label is reset
        // for the next recording.
        micRootView.startAnimation(animation_translate_bottom_disvisible);// 执行动画并且
        micRootView.setVisibility(View.GONE);
        testVoice_is_show = false;
        micBtnToRecord.setText("开始录音");
    }

    /**录音界面出现*/
    private void testVoiceShow() {
        // A second call while the panel is open closes it, which makes the voice button a toggle.
        if (!testVoice_is_show) {
            micRootView.setVisibility(View.VISIBLE);
            micRootView.startAnimation(animation_translate_bottom_visible);
            testVoice_is_show = true;
        } else {
            testVoiceDismiss();
        }
    }

    /**删除录音文件*/
    private void testVoiceDelete() {
        // Does nothing when no recording exists; otherwise it deletes the file and returns the
        // menu and label to recording mode.
        if (recordPath != null) {
            ADFileUtils.delete(recordPath);
            recordPath = null;
            testSetVoiceMenuState(VOICE_BOTTOM_MENU_STATE_RECORDING);
            testIbtnRecordStateUpdate();
        }
    }

    /**更新录音状态-是否存在录音*/
    private void testIbtnRecordStateUpdate() {
        ibtnVoiceRecord.setText(recordPath == null ? "语音备忘" : "播放录音");
    }

    /**结束动画时，还原为默认的背景*/
    private void testWhenAnimationEnds() {
        // Clearing and then setting the background puts the mic image back on its resting drawable
        // after an animation.
        micImgMic.setBackgroundResource(0);// 设置背景表为空
        micImgMic.setBackgroundResource(R.drawable.mic_drawables);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onPause() {
        // Playback and recording are stopped before the screen pauses, and location updates are
        // removed so the listener is not called while the screen is in the background.
        if (playing) {
            testStopPlay();
        } else if (recording) {
            testStopRecord();
        }
        super.onPause();
        locationManager.removeUpdates(locationListener);
    }

    @Override
    public void onRestart() {
        Log.e(TAG, "onRestart=---");
        super.onRestart();
    }

    @Override
    public void onDestroy() {
        // The location proxy is released only if onAddConentView obtained it.
        if (locationManager != null) {
            locationManager.destory();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
    	super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the voice panel, stopping any playback or recording; next it closes
        // the bottom menu; only then does it leave the screen.
        if (testVoice_is_show) {
            if (playing) {
                testStopPlay();
            } else if (recording) {
                testStopRecord();
            } 
            testVoiceDismiss();
        } else if (mBottomMenu != null && mBottomMenu.isShown()
                && mBottomMenu.getVisibility() == View.VISIBLE) {
            mBottomMenu.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void setListener() {
        // Button 0 opens the camera for the chosen frame in photo mode and re-records in voice
        // mode.
        setBottomMenuButtonListener(0, new OnClickListener() {
            @Override
            public void onClick(View v) {
               if(currentBottomButtonsState == BOTTOM_BUTTONS_STATE_CAMERA){
            	   gotoCamera();
            	   dismissBottomMenu();
               }else if(currentBottomButtonsState == BOTTOM_BUTTONS_STATE_VOICE){
//            	   照片的录音按钮是重录
            	   dismissBottomMenu();
                   testVoiceRe_record();
               }
            }
        });
        // Button 1 opens the gallery in photo mode and plays the memo in voice mode; the menu is
        // closed in either case.
        setBottomMenuButtonListener(1, new OnClickListener() {
            @Override
            public void onClick(View v) {
            	if(currentBottomButtonsState == BOTTOM_BUTTONS_STATE_CAMERA){
            		gotoGallery();
            	}else if(currentBottomButtonsState == BOTTOM_BUTTONS_STATE_VOICE){
                    testDoStartPlay();
            	}
            	dismissBottomMenu();
            }
        });
        // Button 2 clears the chosen photo slot or deletes the recording.
        setBottomMenuButtonListener(2, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(currentBottomButtonsState == BOTTOM_BUTTONS_STATE_CAMERA){
                	removePicture();
                }else if(currentBottomButtonsState == BOTTOM_BUTTONS_STATE_VOICE){
                	testVoiceDelete();
                }
                dismissBottomMenu();
            }
        });
        findViewById(R.id.save_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            	
            	// Category and price are required; anything else only produces a toast and the
            	// screen stays open.
            	if(!editCategory.getText().toString().trim().equals("")&&!editPrice.getText().toString().trim().equals("")){
            		
					try {
						// A category picked in the wheel while hidden is made visible again before
						// the entry that uses it is saved.
						if(needToShowAgainByWheel!=null){
							needToShowAgainByWheel.setShow(true);
							needToShowAgainByWheel.update(getHelper().getTwoPageDao(),getHelper());
						}
						// The photo row is written first; caiJiData then refreshes it, so the
						// sample sent reflects what was stored. An SQLException in any step gives
						// the failure toast.
						upDateOrCreate();
						showToast(getString(R.string.str_photo_handle) + getString(R.string.str_save_success));
						caiJiData();
					} catch (SQLException e) {
						e.printStackTrace();
						showToast(getString(R.string.str_photo_handle) + getString(R.string.str_save_fail));
					}
//					编辑随手拍的时候，是否（不）同步到记账
					if (((CheckBox) findViewById(R.id.sync_charge)).isChecked()) {
					    try {
							insert2DB();
							showToast(getString(R.string.str_sync_bill_succ));
						} catch (SQLException e) {
						    e.printStackTrace();
						    showToast(getString(R.string.str_sync_bill_fail));
						}
					}
					// Reached after both steps, so the screen closes once validation passes.
					finish();
	            }else{
	            	showToast(getString(R.string.str_price_cate_null));
	            	
	            }
            }
        });
        titleLayout.setBackListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
        });
    }
    
    /**
     * The bill reuses the photo's id, so a later save of the same entry updates that bill instead
     * of adding another. An existing bill's total is first taken off its old category, group and
     * budget sum, and the new total is then added up the same chain. For example, with an old
     * total of 30 and a new one of 50 in the same category, payout goes −30 and then +50, a net
     * +20.
     */
    private void insert2DB() throws SQLException {
    	
		  BillDetailBean billDetailBean = createBillDetailBean();
		  billDetailBean.setId(mainBean.getId());
  		  DatabaseOpenHelper helper = getHelper();
  		  TwoPageBean twopagebean = mainBean.getParent();
  		  // A bill synced before is taken off the category that held it; the new one is added below.
  		  BillDetailBean oldBill = helper.getBillDetailDao().queryForId(mainBean.getId());
  		  if (oldBill != null) {
  			  TwoPageBean oldTwo = oldBill.getParent();
  			  oldTwo.setPayout(oldTwo.getPayout() - oldBill.getTotal());
  			  helper.getTwoPageDao().update(oldTwo);
  			  OnePageBean oldOne = oldTwo.getParent();
  			  helper.getOnePageDao().refresh(oldOne);
  			  oldOne.setPayout(oldOne.getPayout() - oldBill.getTotal());
  			  helper.getOnePageDao().update(oldOne);
  			  BudgetSumBean oldSum = oldOne.getParent();
  			  helper.getBudgetSumDao().refresh(oldSum);
  			  oldSum.setPayout(oldSum.getPayout() - oldBill.getTotal());
  			  helper.getBudgetSumDao().update(oldSum);
  			  // Reloads the target category, so when it is the same row as the old one, the
  			  // subtraction just written is not overwritten by stale in-memory values.
  			  helper.getTwoPageDao().refresh(twopagebean);
  		  }
  		  // Syncing into a hidden category makes it visible again.
  		  if(!twopagebean.isShow()){
  			  twopagebean.setShow(true); 
  			  helper.getTwoPageDao().update(twopagebean); 
  		  }
  		  billDetailBean.setParent(twopagebean);
  		  helper.getBillDetailDao().createOrUpdate(billDetailBean);
          twopagebean.setPayout(twopagebean.getPayout() + billDetailBean.getTotal());
          // Paid amounts are added to the category and group only for installment bills;
          // createBillDetailBean sets the flag to false, so here only payout changes at those two
          // levels.
          if(billDetailBean.isFenQi()){
        	  twopagebean.setPaid(twopagebean.getPaid() + billDetailBean.getPaid());
          }
  		  helper.getTwoPageDao().update(twopagebean);
  		  OnePageBean onebean = twopagebean.getParent(); 
  		  helper.getOnePageDao().refresh(onebean);  
  		  onebean.setPayout(onebean.getPayout() + billDetailBean.getTotal()); 
  		  if(billDetailBean.isFenQi()){
  			  onebean.setPaid(onebean.getPaid() + billDetailBean.getPaid());
  		  }
            helper.getOnePageDao().update(onebean);

            BudgetSumBean budgetSumBean = onebean.getParent();
            helper.getBudgetSumDao().refresh(budgetSumBean);
            budgetSumBean.setPayout(budgetSumBean.getPayout()
                    + billDetailBean.getTotal());
            // The budget sum adds the bill's paid value without checking the installment flag.
            budgetSumBean.setPaid(budgetSumBean.getPaid()
                    + billDetailBean.getPaid());
            helper.getBudgetSumDao().update(budgetSumBean);

        }

	/**
	 * Builds a bill from the saved bean and the form. Each non-empty image path overwrites the
	 * last, so the bill keeps the highest-numbered non-empty photo. The price text must parse as
	 * an int.
	 */
	private BillDetailBean createBillDetailBean() {

        BillDetailBean billDetailBean = new BillDetailBean();
    	if(!TextUtils.isEmpty(mainBean.getRecordPath())){
    		billDetailBean.setVoicePath(mainBean.getRecordPath());
    	}
    	if(!TextUtils.isEmpty(mainBean.getImgPath1())){
    		billDetailBean.setImagePath(mainBean.getImgPath1());
    	}
    	if(!TextUtils.isEmpty(mainBean.getImgPath2())){
    		billDetailBean.setImagePath(mainBean.getImgPath2());
    	}
    	if(!TextUtils.isEmpty(mainBean.getImgPath3())){
    		billDetailBean.setImagePath(mainBean.getImgPath3());
    	}
    	if(!TextUtils.isEmpty(mainBean.getImgPath4())){
    		billDetailBean.setImagePath(mainBean.getImgPath4());
    	}
    	if(editAddress.getText() != null){
    		billDetailBean.setLocation(editAddress.getText().toString());
    	}
        billDetailBean.setName(editTitle.getText().toString());
        billDetailBean.setTotal(Integer.parseInt(editPrice.getText().toString()));
        if(editDate.getText()!=null&&!TextUtils.isEmpty(editDate.getText().toString())){
        	billDetailBean.setDate(editDate.getText().toString());
        }
        billDetailBean.setFenQi(false);
        
        return billDetailBean;
	}

    /**
     * Reloads the bean from the database, then sends its fields with the device's machine code and
     * the app's stored coordinates through an asynchronous RSTjPhotos call. The result is only
     * logged, so a failure there does not affect the save.
     */
    private void caiJiData() throws SQLException {
		refreshMainBean();
		String cusid = PublicUtils.getMachineCode(PhotoEditActivity.this);
		String gpsX = ((AppContext)getApplication()).getCoordXString();
		String gpsY = ((AppContext)getApplication()).getCoordYString();
		
		RSTjPhotos rs = new RSTjPhotos(mainBean.getTitle(), cusid, -1, null, null, gpsX, gpsY,
	    mainBean.getPrice(),getType(),getSubType(),getCajiDate(),getAddress(),getDesc());
		rs.setOnSuccessHandler(new OnSuccessHandler() {
			@Override
			public void onSuccess(Object result) {
		    	System.out.println("PhotoEditActivity : " + result.toString());
			}
		});
		rs.setOnFaultHandler(new OnFaultHandler() {
			@Override
			public void onFault(Exception ex) {
		    	Log.e(TAG, "随手拍数据采样接口出错", ex);
			}
		});
		rs.asyncExecute(PhotoEditActivity.this);
		
	}

	private String getDesc() {
		return mainBean.getRemark();
	}

	private String getAddress() {
		return mainBean.getAddress();
	}

	/**
	 * The timestamp in milliseconds as a decimal string.
	 */
	private String getCajiDate() {
		return String.valueOf(mainBean.getDatelong());
	}

	/**
	 * Name of the bean's category; it needs a non-null parent.
	 */
	private String getSubType() {
		return mainBean.getParent().getName();
	}
	
	/**
	 * Name of the category's parent group, one level above getSubType.
	 */
	private String getType() {
		return mainBean.getParent().getParent().getName();
	}

    private void gotoCamera() {
    	Log.e(TAG, "gotoCamera");
    	// The image name comes from the current time; "hh" is a 12-hour field, so 14:05:09 gives
    	// the part "02-05-09".
    	camera.setDefultBigImageUri(""+DateFormat.format("yyyy-MM-dd-hh-mm-ss", new Date()));
    	camera.startCameraForBigPhoto();
    }
    
    private void gotoGallery() {
    	camera.setDefultBigImageUri(""+DateFormat.format("yyyy-MM-dd-hh-mm-ss", new Date()));
    	camera.startGalleryForBigPhoto();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	Log.e(TAG, "--------->onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The camera helper recognises its own request codes and draws into usingFrame; its single
     * path is stored as both image and thumbnail.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	Log.e(TAG, "----------->onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        
        if(camera.onActivityResult(usingFrame, requestCode, resultCode, data)){
        	if(!TextUtils.isEmpty(camera.getPath())){
        		setImgAndThumbPath(camera.getPath(), camera.getPath());
        	}
        }
        
        // Request 1233 takes the recording's location from the result intent's data string.
        if (requestCode == 1233) {// 录音
            recordPath = data.getDataString();
            System.out.println("file path : " + recordPath);
        }
    }
    
    /**
     * Writes a path pair into the bean slot and the pager list that match the chosen frame;
     * removePicture passes nulls. The adapter is set again so all pages are rebuilt from the list.
     */
    private void setImgAndThumbPath(String imgPath, String thumbPath){
        if (usingFrame == img1) {
        	mainBean.setImgPath1(imgPath);
        	mainBean.setThumbPath1(thumbPath);
        	mPathList.set(0, imgPath);
        } else if (usingFrame == img2) {
        	mainBean.setImgPath2(imgPath);
        	mainBean.setThumbPath2(thumbPath);
        	mPathList.set(1, imgPath);
        } else if (usingFrame == img3) {
        	mainBean.setImgPath3(imgPath);
        	mainBean.setThumbPath3(thumbPath);
        	mPathList.set(2, imgPath);
        } else if (usingFrame == img4) {
        	mainBean.setImgPath4(imgPath);
        	mainBean.setThumbPath4(thumbPath);
        	mPathList.set(3, imgPath);
        }
        if (mViewPager!=null) {
            mViewPager.setAdapter(mPhotoAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        // One handler serves the frames, form fields and buttons; the switch picks the action by
        // view id.
        int i = v.getId();
        switch (i) {
            case R.id.img1:
                usingFrame = img1;
                // A slot with no thumbnail offers "take photo" and hides delete; a filled slot
                // offers "retake" and shows delete.
                imgOnclickUiSet(mainBean.getThumbPath1() != null ? false: true);
                showBottomMenu();
                break;
            case R.id.img2:
                usingFrame = img2;
                imgOnclickUiSet(mainBean.getThumbPath2() != null ? false : true);
                showBottomMenu();
                break;
            case R.id.img3:
                usingFrame = img3;
                imgOnclickUiSet(mainBean.getThumbPath3() != null ? false : true);
                showBottomMenu();
                break;
            case R.id.img4:
                usingFrame = img4;
                imgOnclickUiSet(mainBean.getThumbPath4() != null ? false : true);
                showBottomMenu();
                break;
            case R.id.edit_photo:
                // Toggles between the pager view and the four-frame editing grid, moving
                // clickability and focus to whichever is visible; going back to the pager
                // refreshes its pages.
                if (mViewPagerParent.getVisibility() == View.VISIBLE) {
                    btnPhoto.setText("完成编辑");
                    mViewPagerParent.setVisibility(View.INVISIBLE);
                    mViewPagerParent.setClickable(false);
                    mViewPagerParent.setFocusable(false);
                    setPhotoVisible(View.VISIBLE, true);
                } else {
                    btnPhoto.setText("编辑图片");
                    mViewPagerParent.setVisibility(View.VISIBLE);
                    mViewPagerParent.setClickable(true);
                    mViewPagerParent.setFocusable(true);
                    mViewPager.requestFocus();
                    setPhotoVisible(View.INVISIBLE, false);
                    mPhotoAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.editDate:
                // The picker opens on today's date. The chosen values are kept in fields so
                // upDateOrCreate can build the timestamp; the text shows the month plus one, so a
                // month index of 2 and a day of 5 display as year-3-5.
                Calendar calendar = Calendar.getInstance();
                int initYear = calendar.get(Calendar.YEAR);
                int initMonth = calendar.get(Calendar.MONTH);
                int initDay = calendar.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog dateDialog = new DatePickerDialog(this,
                        new DatePickerDialog.OnDateSetListener() {
                    @Override
                            public void onDateSet(
                                    android.widget.DatePicker view, int year,
                                    int monthOfYear, int dayOfMonth) {
                                dateYear = year;
                                dateMonth = monthOfYear;
                                dateDay = dayOfMonth;
                                editDate.setText(dateYear + "-" + (dateMonth + 1) + "-"
                                        + dateDay);
                            }
                        }, initYear, initMonth, initDay);
                dateDialog.setTitle("选择日期");
                dateDialog.show();
                break;
            case R.id.editCategory:
            	try {
//            		让分类弹出轮子
            		DoubleWheel wheel = WheelFactory.getDoubleWheelWithOneAndTwoPageBeanVisible(mContext, getHelper().getOnePageDao(), getHelper(), v);
            		wheel.setWheelActor(new WheelActor() {
						@SuppressWarnings("unchecked")
						@Override
						public <AbstractBaseBean> void doActionWhenConfirm(
								AbstractBaseBean... t) {
							TwoPageBean two = (TwoPageBean) t[1];
							if(two.isShow()){
								needToShowAgainByWheel = null;
							}else{
								needToShowAgainByWheel = two;
							}
						}
					});
					wheel.show();
            	} catch (SQLException e) {
    	        	e.printStackTrace();
    	        }
				break;
            case R.id.btnLocation:
                hideSoftInput();
                // Nothing starts while a geocoding task is already running.
                startLocating();
                break;
            default:
                break;
            case R.id.ibtnVoiceRecord:
                hideSoftInput();
                // With no recording the panel opens for a new one; otherwise the bottom menu
                // offers re-record, play and delete.
                setBottomButtonsState(BOTTOM_BUTTONS_STATE_VOICE);
                if(recordPath == null){
                	testVoiceShow();
                }else{
                	testVoiceButtonsShow();
                }
                break;
            case R.id.micBtnToRecord:
            	hideSoftInput();
            	// The same button starts or stops, depending on the mode and on whether recording
            	// or playback is in progress.
            	if(voiceBottomMenuState == VOICE_BOTTOM_MENU_STATE_RECORDING){
            		if(recording){
            			testStopRecord();
            		}else{
            			testStartRecord();
            		}
            	}else if(voiceBottomMenuState == VOICE_BOTTOM_MENU_STATE_PLAYING){
            		if(playing){
            			testStopPlay();
            		}else{
            			testStartPlay();
            		}
            	}
            }
    }
    
    /**
     * Applies one visibility, clickable and focusable setting to all four frame containers.
     */
    private void setPhotoVisible(int visible, boolean status) {
    	findViewById(R.id.linear01).setVisibility(visible);
    	findViewById(R.id.linear02).setVisibility(visible);
    	findViewById(R.id.linear03).setVisibility(visible);
    	findViewById(R.id.linear04).setVisibility(visible);
    	findViewById(R.id.linear01).setClickable(status);
    	findViewById(R.id.linear02).setClickable(status);
    	findViewById(R.id.linear03).setClickable(status);
    	findViewById(R.id.linear04).setClickable(status);
    	findViewById(R.id.linear01).setFocusable(status);
    	findViewById(R.id.linear02).setFocusable(status);
    	findViewById(R.id.linear03).setFocusable(status);
    	findViewById(R.id.linear04).setFocusable(status);
	}

	/**
	 * Hides the keyboard using the window token of the view that has focus.
	 */
	private void hideSoftInput(){
    	((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
    
    /**
     * The flag is true for an empty slot; it also switches the shared menu into photo mode.
     */
    private void imgOnclickUiSet(boolean is){
    	setBottomButtonsState(BOTTOM_BUTTONS_STATE_CAMERA);
        mBottomMenu.getButtonAt(0).setText(is?"拍照":"重拍");
        mBottomMenu.getButtonAt(1).setText("用户相册");
        mBottomMenu.getButtonAt(2).setVisibility(is ? View.GONE:View.VISIBLE);
    }
    

    /**
     * Clears the frame's tag, shows the add-photo placeholder and nulls both paths for that slot.
     */
    private void removePicture(){
		usingFrame.setTag(null);
		usingFrame.setImageResource(R.drawable.photo_edit_add_new_photo);
		setImgAndThumbPath(null, null);
	}
    
    private void showMsg(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
    }

    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {}

        @Override
        public void onProviderDisabled(String provider) {}

        /** 当locationProvider的位置发生改变的时候就会被触发 */
        @Override
        public void onLocationChanged(Location location) {
            // The fix is sent as "latitude,longitude". A new task starts only when none is in
            // flight, so a burst of fixes causes a single lookup.
            if (location != null) {
                String mLat = location.getLatitude() + ",";
                String mLnt = location.getLongitude() + "";
                String strGeoP = mLat + mLnt;
                // The task field is the only guard; it is cleared in onPostExecute.
                if (getAdressAsyncTask == null) {
                    getAdressAsyncTask = new GetAdressAsyncTask();
                    getAdressAsyncTask.execute(strGeoP);
                }
            }

        }
    };

    private GetAdressAsyncTask getAdressAsyncTask = null;

	/**
	 * The date chosen in the picker; it stays 0 until a date is picked, and upDateOrCreate checks
	 * that.
	 */
	private int dateYear;

	private int dateMonth;

	private int dateDay;

    /**
     * Calls the reverse-geocoding endpoint, takes the first result's address_components, and joins
     * the long names for locality, sublocality, route and street number. Parts that are not found
     * stay empty.
     */
    class GetAdressAsyncTask extends AsyncTask<String, Object, String> {
        String cityLong_name1 = "", cityLong_name2 = "", cityLong_name3 = "", cityLong_name4 = "";
        String jsonStr;

        @Override
        protected String doInBackground(String... params) {
            // The base URL can be overridden by the elladex.url.geocode system property;
            // Chinese-language output is requested.
            String uriAPI = System.getProperty("elladex.url.geocode", "http://maps.google.com/maps/api/geocode/json") + "?latlng="
                    + params[0] + "&&language=zh&&sensor=true";
            HttpGet httpRequest = new HttpGet(uriAPI);
            HttpResponse httpResponse = null;
            try {
                // 发出HTTP request
                httpResponse = new DefaultHttpClient().execute(httpRequest);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // 取出回应字串
            String strResult;
            // A network failure leaves the response null and the result empty.
            if (httpResponse == null) {
                strResult = "";
            } else if (httpResponse.getStatusLine().getStatusCode() == 200) {// 若状态码为200
                try {
                    strResult = EntityUtils.toString(httpResponse.getEntity());
                    JSONObject jsonObject = new JSONObject(strResult);
                    String asd = jsonObject.getString("results");
                    JSONArray array = new JSONArray(asd);
                    int len = array.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject obj = array.optJSONObject(i);
                        // Only the first result's components are read; later results are iterated
                        // but ignored.
                        if (i == 0) {
                            jsonStr = obj.getString("address_components");
                        }
                    }
                    JSONArray arrays = new JSONArray(jsonStr);
                    int dlen = arrays.length();
                    for (int i = 0; i < dlen; i++) {
                        JSONObject dobj = arrays.optJSONObject(i);
                        String typs = dobj.getString("types");
                        // The types array is matched by its exact JSON text, so the element order
                        // and spacing have to match what the service returns.
                        if (typs.equals("[\"locality\",\"political\"]")) {
                            cityLong_name1 = dobj.getString("long_name");
                            if (cityLong_name1 == null
                                    || "null".equals(cityLong_name1)) {
                                // A literal "null" name is treated as missing.
                                cityLong_name1 = "";
                            }
                        }
                        if (typs.equals("[\"sublocality\",\"political\"]")) {
                            cityLong_name2 = dobj.getString("long_name");
                            if (cityLong_name2 == null
                                    || "null".equals(cityLong_name2)) {
                                cityLong_name2 = "";
                            }
                        }
                        if (typs.equals("[\"route\"]")) {
                            cityLong_name3 = dobj.getString("long_name");
                            if (cityLong_name3 == null
                                    || "null".equals(cityLong_name3)) {
                                cityLong_name3 = "";
                            }
                        }
                        if (typs.equals("[\"street_number\"]")) {
                            cityLong_name4 = dobj.getString("long_name");
                            if (cityLong_name4 == null
                                    || "null".equals(cityLong_name4)) {
                                cityLong_name4 = "";
                            }
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
            // A status other than 200, or a parse error, leaves all four parts empty, so an empty
            // string is returned.
            strResult = cityLong_name1 + cityLong_name2 + cityLong_name3
                    + cityLong_name4;
            return strResult;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Cleared first so the next fix can start a new lookup. A non-empty address stops
            // location updates; an empty one shows "unknown" and keeps listening.
            getAdressAsyncTask = null;
            if (result != null && !result.equals("")) {
                editAddress.setText(result);// 设置地址帧
                locationManager.removeUpdates(locationListener);
            } else {
                editAddress.setText("当前位置： 未知");
            }
        }
    }

    private void startLocating() {
        if (getAdressAsyncTask == null) {
            editAddress.setHint("定位中...");
            // Only enabled providers are returned, and updates are requested only from those named
            // "gps" or "lbs".
            List<String> providers = locationManager.getProviders(true);
            for (String provider : providers) {
                if ("gps".equals(provider) || "lbs".equals(provider)) {
                    locationManager.requestLocationUpdates(provider, mLocationUpdateMinTime,
                            mLocationUpdateMinDistance, locationListener);
                }
            }
        }
    }
    
    /**
     * Copies the form into mainBean and writes it with updateOrCreate. The category comes from
     * editCategory's tag, and an empty address leaves the stored one unchanged.
     */
    private void upDateOrCreate() throws SQLException {
        
        TwoPageBean two = (TwoPageBean)editCategory.getTag();
        if(two!=null)
            mainBean.setParent(two);
        
        String address = editAddress.getText().toString().trim();
        if(!address.equals(""))
            mainBean.setAddress(address);
        
    	// A null path clears both path and duration. A duration of 0 is not written, so re-saving
    	// without a new take keeps the stored length.
    	if(recordPath==null){
    		mainBean.setRecordPath(null);
            mainBean.setRecordTime(0);
    	}else if(!recordPath.equals("")){
            mainBean.setRecordPath(recordPath);
            if(getRecordTime() != 0){
            	mainBean.setRecordTime(getRecordTime());
            }
        }
        
        String title = editTitle.getText().toString().trim();
        if(!TextUtils.isEmpty(title)){
            mainBean.setTitle(title);
        }
        String price = editPrice.getText().toString().trim();
        if(!price.equals("")){
            // The price is required by the save handler, and the text has to parse as an integer.
            mainBean.setPrice(Integer.valueOf(price));
        }
        final String date = editDate.getText().toString();
        // With no date text, the current time fills both the timestamp and a formatted date
        // string.
        if(TextUtils.isEmpty(date)){
        	final long now = System.currentTimeMillis();
        	mainBean.setDatelong(now);
        	mainBean.setDateStr(ADDateUtils.getDateStringWithRawPattern(now,"yyyy年 MM月dd日"));
        }else{
        	mainBean.setDateStr(date);
        	// Date(int, int, int) 的年份参数是相对1900年的偏移；未重新选择日期时保留原来的时间
        	if (dateYear != 0)
        		mainBean.setDatelong(new Date(dateYear - 1900,dateMonth,dateDay).getTime());
        }
        mainBean.updateOrCreate(getHelper().getMyPhotoDao(),getHelper());
    }

    /**
     * Fires after either slide animation; it clears the panel's animation and resets the mic
     * image.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        micRootView.clearAnimation();
        testWhenAnimationEnds();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
    
    /**
     * Reloads mainBean from its DAO, replacing values held in memory.
     */
    private void refreshMainBean() throws SQLException{
    	mainBean.refresh(getHelper().getMyPhotoDao(), getHelper());
    }

}
