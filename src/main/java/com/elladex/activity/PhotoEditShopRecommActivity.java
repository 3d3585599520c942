/*
 * Fetches one recommended cheap product for the category id passed as TWO_PAGE_BEAN_ID and shows
 * it. The screen starts in a loading state and ends in either the data state or the no-data state.
 * The request handlers parse the JSON reply and call setDate on success; any parse error, null
 * result or request fault goes to the no-data state. Tapping the product sends a sampling request
 * and opens its detail page. The other buttons lead to the cheap-goods list, the user's photo
 * list, or the camera.
 */
package com.elladex.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iss.imageloader.core.DisplayImageOptions;
import com.iss.imageloader.core.ImageLoader;
import com.lanbelia.utils.PublicUtils;
import com.lanbelia.view.TitleLayout;
import com.elladex.R;
import com.elladex.model.ShopRecommTwo;
import com.elladex.service.Service;
import com.elladex.service.remote.RSShopRecomm;
import com.elladex.service.remote.RSTjGoodsRecommend;
import com.elladex.service.remote.jsonparse.ParseCaseJson;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;

/**
 * 随手拍商品推荐界面
 *
 */
public class PhotoEditShopRecommActivity extends BaseActivity {
	
	private static final String TAG = "PhotoEditShopRecommActivity";
	
	private TitleLayout titleLayout = null;
	
	private ImageView cheapImage = null;
	
	private TextView cheapPrice = null;
	
	private TextView cheapMarket = null;
	
	private TextView cheapSave = null;
	
	private TextView cheapSold = null;
	
	private TextView cheapDiscount = null;
	
	private Button cheapReommButton = null;
	
	private Button myPhotoListButton = null;
	
	/**
	 * The pending recommendation request; it is set to null once either handler has run.
	 */
	private RSShopRecomm rs = null;
	
	/**
	 * Overwritten in initView from the intent; a missing extra gives 0, which skips the request.
	 */
	private int twoId = 201;
	
	private ShopRecommTwo shopRecommTwo = null;
	
	private boolean isFromPhotoListBol = false;
	
	private LinearLayout dataLayout = null;
	private LinearLayout loadLayout = null;
	private ImageView noDataImageView = null;

	@Override
	protected View onAddConentView() {
		return inflateView(R.layout.ac_photo_shop_recomm);
	}

	@Override
	protected void initView() {
		titleLayout = (TitleLayout)findViewById(R.id.llTitle);
		cheapImage = (ImageView)findViewById(R.id.photo_cheap_recomm_image);
		cheapPrice = (TextView)findViewById(R.id.photo_cheap_recomm_price);
		cheapMarket = (TextView)findViewById(R.id.photo_cheap_recomm_market);
		cheapSave = (TextView)findViewById(R.id.photo_cheap_recomm_save);
		cheapSold = (TextView)findViewById(R.id.photo_cheap_recomm_sold);
		cheapDiscount = (TextView)findViewById(R.id.photo_cheap_recomm_discount);
		cheapReommButton = (Button)findViewById(R.id.photo_recomm_cheap_button);
		myPhotoListButton = (Button)findViewById(R.id.photo_recomm_photolist_button);
		dataLayout = (LinearLayout) findViewById(R.id.data_layout);
		loadLayout = (LinearLayout) findViewById(R.id.loading_data_layout);
		noDataImageView = (ImageView) findViewById(R.id.not_have_data_image);
		// Start in the loading state; exactly one of the three views is visible at a time in each
		// state set below.
		dataLayout.setVisibility(View.GONE);
		loadLayout.setVisibility(View.VISIBLE);
		noDataImageView.setVisibility(View.GONE);
		twoId = getIntent().getIntExtra("TWO_PAGE_BEAN_ID", 0);
		if(twoId != 0){
			requestShopMoreRecomm();
		}else{
			dataLayout.setVisibility(View.GONE);
			loadLayout.setVisibility(View.GONE);
			noDataImageView.setVisibility(View.VISIBLE);
		}
		isFromPhotoListBol = getIntent().getBooleanExtra("isFromPhotoList", false);
		// When opened from the photo list, the button that opens the photo list is hidden.
		if(isFromPhotoListBol){
			myPhotoListButton.setVisibility(View.GONE);
		}else{
			myPhotoListButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void setListener() {
		cheapReommButton.setOnClickListener(clickListener);
		myPhotoListButton.setOnClickListener(clickListener);
		titleLayout.setBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleLayout.setFunc1Listener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the photo editor with gotoCamera set, then closes this screen.
				goToCamera();
				finish();
			}
		});
		
		// The no-data image opens the same cheap-goods screen as the cheap recommendation button.
		noDataImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent costIntent = new Intent();
				costIntent.setClass(PhotoEditShopRecommActivity.this,
						JuPianYiActivity.class);
				costIntent.putExtra("fromHomePage", false);
				startActivity(costIntent);
			}
		});
	}
	
	private void goToCamera() {
		Intent intent = new Intent(this, PhotoEditActivity.class);
		intent.putExtra("gotoCamera", true);
		startActivity(intent);
	}

	/**
	 * Initialized with the instance, so it already exists when setListener attaches it to both
	 * buttons.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.photo_recomm_cheap_button:
					Intent costIntent = new Intent();
					costIntent.setClass(PhotoEditShopRecommActivity.this,
							JuPianYiActivity.class);
					costIntent.putExtra("fromHomePage", false);
					startActivity(costIntent);
					break;
				case R.id.photo_recomm_photolist_button:
					Intent intent = new Intent(PhotoEditShopRecommActivity.this, MyPhotoManageActivity.class);
					startActivity(intent);
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void initData() {
		titleLayout.setFuncShow(true, false);
		titleLayout.setTitleName("随手拍");
		// The func1 icon set here belongs to the button whose listener in setListener goes to the
		// camera.
		titleLayout.setFunc1TextOrResId(0, R.drawable.ic_topbar_photo_bg);
		
	}

	/**
	 * 获取便宜推荐
	 */
	private void requestShopMoreRecomm() {
		rs = new RSShopRecomm(twoId);
		rs.setOnSuccessHandler(new Service.OnSuccessHandler() {
			@Override
			public void onSuccess(Object result) {
				System.out.println(TAG+" : "+ result.toString());
				try {
					// A null parse result and a JSONException both end in the no-data state below.
					shopRecommTwo = ParseCaseJson.parsePhotoRecommJson(result.toString());
					if (shopRecommTwo == null) {
						dataLayout.setVisibility(View.GONE);
						loadLayout.setVisibility(View.GONE);
						noDataImageView.setVisibility(View.VISIBLE);
					} else {
						dataLayout.setVisibility(View.VISIBLE);
						loadLayout.setVisibility(View.GONE);
						noDataImageView.setVisibility(View.GONE);
						setDate();
					}
				} catch (JSONException e) {
					rs = null;
					dataLayout.setVisibility(View.GONE);
					loadLayout.setVisibility(View.GONE);
					noDataImageView.setVisibility(View.VISIBLE);
					e.printStackTrace();
				}
				// Cleared on both the success and the exception path.
				rs = null;
			}
		});
		rs.setOnFaultHandler(new Service.OnFaultHandler() {
			@Override
			public void onFault(Exception ex) {
				rs = null;
				dataLayout.setVisibility(View.GONE);
				loadLayout.setVisibility(View.GONE);
				noDataImageView.setVisibility(View.VISIBLE);
				Log.e(TAG, "今日爆款商品推荐接口出错", ex);
			}
		});
		rs.asyncExecute(this);
	}
	
	/**
	 * 設置数据
	 */
	private void setDate() {
		// The listener reads the shopRecommTwo field when clicked; getId must be numeric text or
		// Integer.parseInt throws.
		dataLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "photo_goods_click", "商品点击");
				// The sampling request is fired before the detail page opens, and its outcome does
				// not affect navigation.
				caijiGoodsRecommendData(shopRecommTwo.getId(),shopRecommTwo.getTitle());
				Intent intent = new Intent(PhotoEditShopRecommActivity.this, JuPianYiDetailActivity.class);
				intent.putExtra("id", Integer.parseInt(shopRecommTwo.getId()));
				startActivity(intent);
			}
		});
		loadImage();
		setTextData(shopRecommTwo.getPrice(),cheapPrice);
		setTextData(shopRecommTwo.getMarket(),cheapMarket);
		// If market or price is empty the saving is shown empty; otherwise both must parse as
		// floats or this throws. Example: market "199" and price "149" give 50.0, shown as "50.0".
		String save = "";
		if (!TextUtils.isEmpty(shopRecommTwo.getMarket()) && !TextUtils.isEmpty(shopRecommTwo.getPrice())) {
			save = (Float.parseFloat(shopRecommTwo.getMarket()) - Float.parseFloat(shopRecommTwo.getPrice())) + "";
		}
		setTextData(save,cheapSave);
		setTextData(shopRecommTwo.getSold(),cheapSold);
		setTextData(shopRecommTwo.getDiscount(),cheapDiscount);
	}
	
	/**
	 * 商品推荐采样接口
	 */
	private void caijiGoodsRecommendData(String gid,String gName){
		String machineCode = PublicUtils.getMachineCode(mContext);
		String sourceName = "随手拍详情页面";
		// This local rs hides the field of the same name, so the sampling call never clears or
		// replaces the pending recommendation request.
		RSTjGoodsRecommend rs = new RSTjGoodsRecommend("jiaju_goods_recommend", machineCode,gid,gName,sourceName);
		rs.setOnSuccessHandler(new Service.OnSuccessHandler() {
			@Override
			public void onSuccess(Object result) {
				System.out.println(TAG+" : "+ result.toString());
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
	 * 加载图片
	 */
	private void loadImage() {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		// The stub drawable is shown until the image arrives, and the downloaded image is cached
		// on disk.
		builder.showStubImage(R.drawable.photo_recomm_default);
		builder.cacheOnDisc();
		builder.decodingOptions(PublicUtils.getOptions());
		DisplayImageOptions options = builder.build();
		ImageLoader.getInstance().displayImage(shopRecommTwo.getSrc(), cheapImage, options);
	}
	
	private void setTextData(String str,TextView tv){
		// Null or empty text clears the view instead of leaving any earlier text in place.
		if(!TextUtils.isEmpty(str)){
			tv.setText(str);
		}else{
			tv.setText("");
		}
	}

	@Override
	public void onClick(View v) {
	}

}
