/*
 * Shows one saved photo record passed in the intent: its price, category, date, location, remark,
 * up to four thumbnails and an optional voice recording with a seconds countdown. It also fetches
 * one recommended product for the record's category and shows it in a bottom panel. initView and
 * initData both read mainBean, which onAddConentView reads from the intent before inflating.
 * initData stores recordPath before the helpers that read it: setImgNullComment, setImgNullAdress
 * and commentLines. initData runs again after an edit refreshes the bean. The play buttons toggle
 * isPlaying, call the MP3 player and drive mHandler, which counts the shown seconds down.
 */
package com.elladex.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iss.imageloader.core.DisplayImageOptions;
import com.iss.imageloader.core.ImageLoader;
import com.lanbelia.record.MP3RecordManager;
import com.lanbelia.utils.PublicUtils;
import com.elladex.R;
import com.elladex.db.bean.MyPhotoBean;
import com.elladex.model.ShopRecommTwo;
import com.elladex.service.Service;
import com.elladex.service.remote.RSShopRecomm;
import com.elladex.service.remote.RSTjGoodsRecommend;
import com.elladex.service.remote.jsonparse.ParseCaseJson;
import com.elladex.utils.ADCustomStringUtil;
import com.elladex.utils.ADDateUtils;
import com.umeng.analytics.MobclickAgent;

import java.sql.SQLException;

import org.json.JSONException;

public class MyPhotoDetailActivity extends BaseActivity {
    private final static String TAG = "MyPhotoDetailActivity";
    private TextView txtPrice, txtCategory, txtDate, txtComment, txtLocation,txtRecordSecondsRight,txtRecordSecondsBottom;
    private ImageButton ibtnVoicePlayRight,ibtnVoicePlayBottom;
    private LinearLayout lyotVoicePlayRight,lyotVoicePlayBottom;
    private String recordPath;
    private ImageView imgNullAdress, imgNullComment;
    private RelativeLayout frameComment = null;
    private ImageView img1, img2, img3, img4;
    /**
     * Flipped at the end of every play-button click and set back to false by the playback
     * completion listener, so the next tap starts playing again.
     */
    private boolean isPlaying;
    /**
     * Record shown by this screen; it is read from the intent extra "MY_PHOTO_BEAN" and reloaded
     * from the database after an edit.
     */
    private MyPhotoBean mainBean = null;
	/**
	 * Ties the edit screen's result to this screen in onActivityResult.
	 */
	private static final int REQUEST_CODE = 124;
	/**
	 * Recommendation request in flight; set back to null after any success, parse failure or
	 * fault.
	 */
	private RSShopRecomm rs = null;
	private LinearLayout detailRecommLayout;
	private ImageView detailRecommIcon;
	private TextView detailRecommTitle;
	private TextView detailRecommPrice;
	private TextView detailRecommDiscount;
	
	/**
	 * Parsed recommendation; setBottomData, loadImage and the panel's click listener all read it.
	 */
	private ShopRecommTwo shopRecommTwo = null;
    /**
     * Whole seconds of the recording, computed in commentLines; the countdown resets to this
     * value.
     */
    private long recordTime = 0;
    /**
     * Seconds still shown as left while the recording plays.
     */
    private long tmpRecordTime;
    /**
     * Message 0 is one countdown tick that posts the next tick a second later; message 1 stops the
     * countdown and restores the full length.
     */
    private Handler mHandler = new Handler() {
    	
        public void handleMessage(final Message msg) {
            // Trace with recordTime 3: the play tap sets tmpRecordTime to 3 and posts a tick,
            // which shows 2, then 1, then 0. The next tick drops to -1, so the labels reset to
            // "3秒" and no further tick is posted.
            if(msg.what == 0){                    
                tmpRecordTime -- ;               
        		if ( tmpRecordTime >= 0 ){
        			txtRecordSecondsRight.setText(tmpRecordTime + "秒");
        			txtRecordSecondsBottom.setText(tmpRecordTime + "秒");
                    mHandler.sendEmptyMessageDelayed(0, 1000);
                }else{
                	tmpRecordTime = recordTime;
                	txtRecordSecondsRight.setText(tmpRecordTime + "秒");
                	txtRecordSecondsBottom.setText(tmpRecordTime + "秒");
                }                 
            }else if ( msg.what == 1){
                // Drops the pending tick so the countdown stops when the user stops playback by
                // hand.
                mHandler.removeMessages(0);
                tmpRecordTime = recordTime;
                txtRecordSecondsRight.setText(tmpRecordTime + "秒");
                txtRecordSecondsBottom.setText(tmpRecordTime + "秒");
            }            
        }
    
    };
	
    @Override
    protected View onAddConentView() {
        // Read before the layout is inflated because initView already needs mainBean to start the
        // recommendation request.
        mainBean = (MyPhotoBean) getIntent().getSerializableExtra("MY_PHOTO_BEAN");
        return inflateView(R.layout.ac_my_photo_detail);
    }
    @Override
    protected void initView() {
        txtPrice = (TextView) findViewById(R.id.txtPrice);
        txtCategory = (TextView) findViewById(R.id.txtCategory);
        txtDate = (TextView) findViewById(R.id.txtDate);
        txtLocation = (TextView) findViewById(R.id.txtLocation);
        txtComment = (TextView) findViewById(R.id.txtComment);
        
        ibtnVoicePlayRight = (ImageButton) findViewById(R.id.ibtnVoicePlayRight);
        ibtnVoicePlayBottom = (ImageButton) findViewById(R.id.ibtnVoicePlayBottom);
        txtRecordSecondsRight = (TextView) findViewById(R.id.txtPlaySecondsRight);
        txtRecordSecondsBottom = (TextView) findViewById(R.id.txtPlaySecondsBottom);
        lyotVoicePlayRight = (LinearLayout) findViewById(R.id.lyotVoicePlayRight);
        lyotVoicePlayBottom = (LinearLayout) findViewById(R.id.lyotVoicePlayBottom);

        imgNullAdress = (ImageView) findViewById(R.id.imgNullAdress);
        imgNullComment = (ImageView) findViewById(R.id.imgNullComment);
        frameComment = (RelativeLayout) findViewById(R.id.relaComment);
        img1 = (ImageView) findViewById(R.id.img1);
        img2 = (ImageView) findViewById(R.id.img2);
        img3 = (ImageView) findViewById(R.id.img3);
        img4 = (ImageView) findViewById(R.id.img4);     
        detailRecommLayout = (LinearLayout)findViewById(R.id.photo_detail_layout);
        detailRecommIcon = (ImageView)findViewById(R.id.photo_detail_icon);
        detailRecommTitle =(TextView)findViewById(R.id.photo_detail_title);
        detailRecommPrice=(TextView)findViewById(R.id.photo_detail_price);
        detailRecommDiscount=(TextView)findViewById(R.id.photo_detail_discount);
        
        // The request needs mainBean's category, and its reply fills the bottom panel later
        // through setBottomData.
        requestShopMoreRecomm();
    }
    /**
     * Shows the empty-comment placeholder only when the record has neither a recording nor a
     * remark; recordPath must already be set.
     */
    private void setImgNullComment(String comment){
	    if((recordPath==null||recordPath.equals(""))&&(comment==null||comment.equals(""))){
        	imgNullComment.setVisibility(View.VISIBLE);
    	}else{
    		imgNullComment.setVisibility(View.GONE);
    	}
    }
    /**
     * The address placeholder also counts a recording as content, so it is shown only when both
     * the recording path and the address are null or empty.
     */
    private void setImgNullAdress(String adress){
	    if((recordPath==null||recordPath.equals(""))&&(adress==null||adress.equals(""))){
            imgNullAdress.setVisibility(View.VISIBLE);
    	}else{
    		imgNullAdress.setVisibility(View.GONE);
    	}
    }
    /**
     * Picks one of three layouts. With no recording, both play rows are hidden and the comment
     * frame is shown. With a recording and a visible remark, the play row sits under the comment.
     * With a recording and no remark, the play row moves to the right and the comment frame is
     * hidden.
     */
    private void commentLines(){
    	if(recordPath==null||recordPath.equals("")){
    		lyotVoicePlayBottom.setVisibility(View.GONE);
    		lyotVoicePlayRight.setVisibility(View.GONE);
    		frameComment.setVisibility(View.VISIBLE);
    	}else{
    		// Relies on initData having already set txtComment's visibility from the remark.
    		if (txtComment.getVisibility()==View.VISIBLE){
        		lyotVoicePlayBottom.setVisibility(View.VISIBLE);
        		lyotVoicePlayRight.setVisibility(View.GONE);
        		frameComment.setVisibility(View.VISIBLE);
        	}else {
        		lyotVoicePlayBottom.setVisibility(View.GONE);
        		lyotVoicePlayRight.setVisibility(View.VISIBLE);
        		frameComment.setVisibility(View.GONE);
        	}
    		// The stored length is divided by 1000, and long division truncates: 2500 becomes 2
    		// seconds.
    		recordTime = mainBean.getRecordTime()/1000L;
        	recordTime = (recordTime<1&&recordTime>0)?1:recordTime;
        	txtRecordSecondsRight.setText(recordTime+"秒");
			txtRecordSecondsBottom.setText(recordTime+"秒");
    	}
    }
    
    /**
     * Maps the name of the record's category to a page id with PublicUtils. It then runs the
     * recommendation service asynchronously with handlers that parse the reply or log the fault.
     */
    private void requestShopMoreRecomm() {
		// 随手拍页面商品推荐
    	int twoId = PublicUtils.getTwoPageForIdByName(mainBean.getParent().getName());
		rs = new RSShopRecomm(twoId);
		rs.setOnSuccessHandler(new Service.OnSuccessHandler() {
			@Override
			public void onSuccess(Object result) {
				System.out.println(TAG+" : "+result.toString());
				try {
					// A null parse result leaves the bottom panel untouched; only a non-null
					// result fills and shows it.
					shopRecommTwo = ParseCaseJson.parsePhotoRecommJson(result.toString());
					if (shopRecommTwo!=null){
						setBottomData();
					}
				} catch (JSONException e) {
					rs = null;
					e.printStackTrace();
				}
				rs = null;
				
			}
		});
		rs.setOnFaultHandler(new Service.OnFaultHandler() {
			@Override
			public void onFault(Exception ex) {
				rs = null;
				Log.e(TAG, "今日爆款商品推荐接口出错", ex);
			}
		});
		rs.asyncExecute(this);
	}
	
	/**
	 * Shows the panel and fills it; empty fields become empty text rather than keeping old values.
	 */
	private void setBottomData(){
		detailRecommLayout.setVisibility(View.VISIBLE);
		loadImage();
		if(!TextUtils.isEmpty(shopRecommTwo.getTitle()))
			detailRecommTitle.setText(shopRecommTwo.getTitle());
		else
			detailRecommTitle.setText("");
		
		
		// The unit is appended only when a price exists: price "99" with unit "件" gives "99/件",
		// while a unit without a price gives an empty string.
		String temp = "";
		if(!TextUtils.isEmpty(shopRecommTwo.getPrice()))
			temp += shopRecommTwo.getPrice();
		if(!TextUtils.isEmpty(shopRecommTwo.getPrice())&&!TextUtils.isEmpty(shopRecommTwo.getUnit()))
		temp += "/"+shopRecommTwo.getUnit();
		detailRecommPrice.setText(temp);
		
		// The discount gets the "折" suffix, so "8.5" shows as "8.5折".
		if(!TextUtils.isEmpty(shopRecommTwo.getDiscount()))
			detailRecommDiscount.setText(shopRecommTwo.getDiscount()+"折");
		else
			detailRecommDiscount.setText("");
		
	}
	
	/**
	 * Loads the product icon with a stub image and disk caching, decoding through getOptions. The
	 * panel's click listener is attached here too, so clicks do nothing until a recommendation has
	 * arrived.
	 */
	private void loadImage()
	{
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showStubImage(R.drawable.budget_manage_thumbnail_null);
		builder.cacheOnDisc();
		builder.decodingOptions(getOptions());
		DisplayImageOptions options = builder.build();
		ImageLoader.getInstance().displayImage(shopRecommTwo.getSrc(),detailRecommIcon, options);
		
		detailRecommLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On click, the event is first logged to analytics and reported through
				// caijiGoodsRecommendData, and only then is the product detail screen opened.
				MobclickAgent.onEvent(mContext, "photo_goods_click","商品点击");
				caijiGoodsRecommendData(shopRecommTwo.getId(),shopRecommTwo.getTitle());
				
				Intent i=new Intent(MyPhotoDetailActivity.this,JuPianYiDetailActivity.class);
				// The id goes out as a string in the sampling report but is parsed to an int for
				// the detail screen's "id" extra.
				i.putExtra("id", Integer.parseInt(shopRecommTwo.getId()));
				startActivity(i);
			}
		});
	}
	/**
	 * Sends a one-off report with the device code, a fixed style and this page's name; both
	 * outcomes are only logged.
	 */
	private void caijiGoodsRecommendData(String gid, String gName) {
		String uid = PublicUtils.getMachineCode(mContext);
		String style = "jiaju_goods_recommend";
		String name = "随手拍详情页面";
		RSTjGoodsRecommend rs = new RSTjGoodsRecommend(style, uid, gid, gName, name);
		rs.setOnSuccessHandler(new Service.OnSuccessHandler() {
			@Override
			public void onSuccess(Object result) {
				System.out.println(TAG+" : "+result.toString());
			}
		});
		rs.setOnFaultHandler(new Service.OnFaultHandler() {
			@Override
			public void onFault(Exception ex) {
				Log.e(TAG, "巨便宜商品推荐采样接口出错", ex);
			}
		});
		rs.asyncExecute(mContext);
	}
	/**
	 * RGB_565 uses two bytes per pixel, and inSampleSize 2 halves each side, so an 800x600 icon
	 * decodes as 400x300.
	 */
	private BitmapFactory.Options getOptions() {

		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		opt.inSampleSize = 2;

		return opt;

	}
    @Override
    protected void initData() {
        // Title bar: the first function button is the delete icon and the second is the "编辑" text
        // button.
        titleLayout.setFuncShow(true, true);
        titleLayout.setFunc1TextOrResId(0,R.drawable.ic_topbar_delete_bg);
        titleLayout.setFunc2TextOrResId("编辑", 0);
        titleLayout.setTitleName("随手拍详情");
        txtPrice.setText(ADCustomStringUtil.convertToMoneyFormatStringFromInteger(mainBean.getPrice()));
        // Shows the grandparent category name, a hyphen, then the parent category name.
        txtCategory.setText(mainBean.getParent().getParent().getName()+"-"+mainBean.getParent().getName());
        // 日期
        recordPath = mainBean.getRecordPath();
        String dateString = ADDateUtils.getDateStringWithRawPattern(mainBean.getDatelong(),
                "yyyy-MM-dd HH:mm EEEE");
        txtDate.setText(dateString);
        txtLocation.setText(mainBean.getAddress());

        // 留言
        String remark = mainBean.getRemark();
        // Both branches are needed because initData reruns after an edit: a non-empty remark shows
        // the text, while a null or empty one hides it.
        if(remark!=null){
        	txtComment.setText(mainBean.getRemark());
        	txtComment.setVisibility(View.VISIBLE);
        }
        if(remark==null||remark.equals("")){
        	txtComment.setVisibility(View.GONE);
        }
        // 根据留言以及录音对存在情况,如果都不存在,显示空照片
        setImgNullComment(remark);
        setImgNullAdress(mainBean.getAddress());
        // Must come after the remark visibility is settled, since commentLines reads txtComment's
        // visibility.
        commentLines();
        // 图片
        String thumbPath1 = mainBean.getThumbPath1();
        String thumbPath2 = mainBean.getThumbPath2();
        String thumbPath3 = mainBean.getThumbPath3();
        String thumbPath4 = mainBean.getThumbPath4();
        // Each thumbnail file is decoded here; an empty slot gets the placeholder so that a rerun
        // after an edit clears stale pictures.
        if (thumbPath1 != null && !thumbPath1.equals("")) {
            img1.setImageBitmap(BitmapFactory.decodeFile(thumbPath1, PublicUtils.getOptions()));
        } else {
            img1.setImageResource(R.drawable.budget_manage_thumbnail_null);
        }
        if (thumbPath2 != null && !thumbPath2.equals("")) {
            img2.setImageBitmap(BitmapFactory.decodeFile(thumbPath2, PublicUtils.getOptions()));
        } else {
            img2.setImageResource(R.drawable.budget_manage_thumbnail_null);
        }
        if (thumbPath3 != null && !thumbPath3.equals("")) {
            img3.setImageBitmap(BitmapFactory.decodeFile(thumbPath3, PublicUtils.getOptions()));
        } else {
            img3.setImageResource(R.drawable.budget_manage_thumbnail_null);
        }
        if (thumbPath4 != null && !thumbPath4.equals("")) {
            img4.setImageBitmap(BitmapFactory.decodeFile(thumbPath4, PublicUtils.getOptions()));
        } else {
            img4.setImageResource(R.drawable.budget_manage_thumbnail_null);
        }
        
        // 单击图片打开新的页面显示图片大图

        String imgPath1 =mainBean.getImgPath1();
        String imgPath2 =mainBean.getImgPath2();
        String imgPath3 =mainBean.getImgPath3();
        String imgPath4 =mainBean.getImgPath4();
        // Tags are cleared first so a rerun drops removed images; a tag holds the full image path
        // that onClick passes to the viewer.
        img1.setTag(null);
        img2.setTag(null);
        img3.setTag(null);
        img4.setTag(null);
        if (imgPath1!=null&&!imgPath1.equals("")) {
        	img1.setTag(imgPath1);
        }
        if (imgPath2!=null&&!imgPath2.equals("")) {
        	img2.setTag(imgPath2);
        }
        if (imgPath3!=null&&!imgPath3.equals("")) {
        	img3.setTag(imgPath3);
        }
        if (imgPath4!=null&&!imgPath4.equals("")) {
        	img4.setTag(imgPath4);
        }
    }

    @Override
    protected void setListener() {
        // Delete asks for confirmation, then removes the record through the DAO. A SQLException is
        // only printed, and the screen still closes.
        titleLayout.setFunc1Listener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 删除记录,返回上一页
                new AlertDialog.Builder(mContext)
                        .setTitle("删除")
                        .setMessage("是否确定删除？")
                        .setPositiveButton("删除",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // 删除数据库记录
                                        try {
                                            mainBean.delete(getHelper().getMyPhotoDao(), getHelper());
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }
                                        dialog.dismiss();
                                        MyPhotoDetailActivity.this.finish();
                                    }
                                })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
            }
        });
        // Edit hands over the current bean and waits for a result under REQUEST_CODE.
        titleLayout.setFunc2Listener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 编辑
                Intent intent = new Intent(MyPhotoDetailActivity.this, PhotoEditActivity.class);
                intent.putExtra("MY_PHOTO_BEAN", mainBean);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });

        titleLayout.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyPhotoDetailActivity.this.finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a refresh result reloads the bean from the database and rebuilds every field
        // through initData; any other result is ignored.
        if (requestCode == REQUEST_CODE && resultCode == PhotoEditActivity.RESULT_NEED_REFRESH) { // 记录被编辑
            try {
                mainBean.refresh(getHelper().getMyPhotoDao(), getHelper());
            } catch (SQLException e) {
                e.printStackTrace();
            }
            initData();
        }
    }

    @Override
    public void onClick(final View v) {
        int vId = v.getId();
        switch (vId) {
            case R.id.img1:
            case R.id.img2:
            case R.id.img3:
            case R.id.img4:
            	// img1 to img4 map to index 0 to 3. Tapping a slot with no tag does nothing.
            	int index = 0;
            	if(vId==R.id.img2)index = 1;
            	if(vId==R.id.img3)index = 2;
            	if(vId==R.id.img4)index = 3;
            	if(v.getTag() != null){
            		String imgPath1 = (String) img1.getTag();
            		String imgPath2 = (String) img2.getTag();
            		String imgPath3 = (String) img3.getTag();
            		String imgPath4 = (String) img4.getTag();
            		Intent intent = new Intent(mContext, PhotoShowActivity.class);
            		// Empty slots stay null in the array: with only images 1 and 3 set, the viewer
            		// gets {path1, null, path3, null} together with the tapped index.
            		intent.putExtra("imgPath", new String[]{imgPath1,imgPath2,imgPath3,imgPath4});
            		intent.putExtra("DETAIL_IMAGE_ITEM_INDEX", index);
            		startActivity(intent);
            	}
                break;
            case R.id.ibtnVoicePlayRight:
            case R.id.ibtnVoicePlayBottom:
            	// Starting playback resets the countdown, posts its first tick and switches to the
            	// playing icon. Stopping sends message 1 to reset the countdown and switches back
            	// to the play icon.
            	if (!isPlaying) {
            		tmpRecordTime = recordTime;
                    mHandler.sendEmptyMessageDelayed(0, 1000);
            		MP3RecordManager
            		.getInstance()
            		.startPlaying(
            				recordPath,
            				this, 
            				new MediaPlayer.OnCompletionListener(){
            					@Override
            					public void onCompletion(MediaPlayer arg0) {
            						isPlaying = false;
            						((ImageButton)v).setImageResource(R.drawable.ic_voice_play);
            					}
            				}, 
            				null);
            		((ImageButton)v).setImageResource(R.drawable.ic_voice_playing);
            	} else {
            		mHandler.sendEmptyMessage(1);
            		MP3RecordManager.getInstance().stopPlaying();
            		((ImageButton)v).setImageResource(R.drawable.ic_voice_play);
            	}
            	// Runs after both branches, so a start leaves isPlaying true and a stop leaves it
            	// false.
            	isPlaying = !isPlaying;
                break;
        }
    }

}
