/*
 * Shows one discounted item, titled 爆款商品 when its type is 1 and 秒杀商品 otherwise, across three tab
 * panes: price with a countdown, shop and service details, and purchase records. initView inflates
 * the three pane views once and starts an asynchronous fetch for the intent's "id" extra. On
 * success the shared bean is parsed in place and set() fills all panes, attaches the basic pane
 * and starts a one-second countdown driven by MainHandler. The radio group swaps which pane is
 * attached to the content zone, but only while enable is true. Favoriting writes a copy of the
 * bean to a local ORMLite table keyed by its id and sends a report. The share menu posts the title
 * plus fixed strings to three platforms.
 */
package com.elladex.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.iss.lrucache.AsyncLoadingImageTask;
import com.iss.utils.BitmapUtils;
import com.lanbelia.utils.PublicUtils;
import com.lanbelia.view.BaseBottomMenu;
import com.lanbelia.view.TitleLayout;
import com.j256.ormlite.dao.Dao;
import com.elladex.R;
import com.elladex.app.AppContext;
import com.elladex.db.bean.GoodsInfo;
import com.elladex.db.bean.JuPianYiBuyRecordBean;
import com.elladex.db.bean.JuPianYiDetailBean;
import com.elladex.service.Service;
import com.elladex.service.exception.ADRemoteException;
import com.elladex.service.remote.RSJuPianYiDetail;
import com.elladex.service.remote.RSTjGoodsKeep;
import com.elladex.tools.QQShareUtils;
import com.elladex.tools.SinaMicroBlogShareUtils;
import com.elladex.tools.WeChatShareUtils;
import com.elladex.utils.ADCustomStringUtil;
import com.elladex.utils.GetViewBackGroundUtils;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;

/**
 * 爆款/秒杀商品详情
 */
public class JuPianYiDetailActivity extends BaseActivity {
	protected static final String TAG = "JuPianYiDetailActivity";
	private static final boolean TEST = false;

	private SinaMicroBlogShareUtils blogUtils;
	private WeChatShareUtils wxShareUtils;
	private QQShareUtils qqUtils;
	/**
	 * False until set() has filled the panes; updateTime does nothing before then, so a reload
	 * before data arrives cannot start the countdown on empty widgets.
	 */
	private boolean setAlready;
	private LinearLayout mRootView = null;
	/**
	 * The pane currently attached to mRootView; setCurView removes it before adding the next one,
	 * so only one pane is a child at a time.
	 */
	private View addedView = null;
	private TitleLayout mTitleLayout = null;
	private RadioGroup mRadioGroup = null;

	/**
	 * Each pane has a view inflated once in initView and a holder caching that view's widgets;
	 * both are reused by every later fill.
	 */
	private BasicInfo mBasicInfo = null;
	private View mBasicInfoView = null;
	private DetailInfo mDetailInfo = null;
	private View mDetailInfoView = null;
	private RecordInfo mRecordInfo = null;
	private View mRecordInfoView = null;
	private static boolean loadingComplete = false;

	/**
	 * Single shared model: each successful request parses into this same instance, and the panes,
	 * button listeners, favorite code and share text all read it.
	 */
	private JuPianYiDetailBean bean = new JuPianYiDetailBean();
	/**
	 * Tracks the bottom share menu so the back key knows whether to dismiss it.
	 */
	private boolean isShowBottomView = false;
	private BaseBottomMenu weixinBottomMenu;

	/**
	 * Gates tab switching; cleared when a request fails or its JSON cannot be parsed, set again
	 * after a successful fill.
	 */
	private boolean enable = true;

	/**
	 * Posts the countdown ticks; it holds the activity only weakly.
	 */
	private MainHandler mHandler = new MainHandler(this);

	/**
	 * Non-null while a request object exists. requestDetailInfo builds and runs a new one only
	 * when this is null, and only the fault handler resets it. After a success it stays set, so
	 * later reloads do not refetch.
	 */
	private RSJuPianYiDetail rs = null;
	/**
	 * Holds String.valueOf of whatever object the "id" extra holds, or null when the extra is
	 * absent.
	 */
	private String _id;

	@Override
	protected View onAddConentView() {
		return inflateView(R.layout.ac_jupianyi_base);

	}

	/**
	 * fieldInit runs first because setCurView adds panes to mRootView. The request is started
	 * last, after all pane holders exist, because its success handler fills them.
	 */
	@Override
	protected void initView() {
		fieldInit();

		initBasicInfoView();
		initDetailInfo();
		initRecordInfo();
		initBottomMenu();
		showView(2);
		requestDetailInfo();

	}

	private void fieldInit() {
		mTitleLayout = (TitleLayout) findViewById(R.id.llTitle);
		mRadioGroup = (RadioGroup) findViewById(R.id.radio);
		((RadioButton) mRadioGroup.getChildAt(0)).setChecked(true);
		mRootView = (LinearLayout) findViewById(R.id.contentZone);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {
		setTitleLayoutListener();
		setBottomMenuListeners();
		setRadioGroupListener();

	}

	@Override
	protected int getDataLayoutId() {
		return R.id.contentZone;
	}

	@Override
	public void onClick(View v) {

	}

	private void showBasicInfoView() {
		setCurView(mBasicInfoView);
	}

	private void showDetailInfoView() {
		setCurView(mDetailInfoView);
	}

	private void showRecordInfoView() {
		setCurView(mRecordInfoView);
	}

	/**
	 * On the first call addedView is null, so the view is only added.
	 */
	private void setCurView(View view) {
		if (addedView != null) {
			mRootView.removeView(addedView);
		}
		mRootView.addView(view);
		addedView = view;
	}

	private void initBasicInfoView() {
		// Inflated with no parent; the view is attached later through setCurView.
		mBasicInfoView = LayoutInflater.from(this).inflate(
				R.layout.ac_jupianyi_detail_basicinfo, null);
		mBasicInfo = new BasicInfo(this);

		mBasicInfo.basicImg = (ImageView) mBasicInfoView
				.findViewById(R.id.imgBasicInfo);

		mBasicInfo.btnGo = (Button) mBasicInfoView.findViewById(R.id.btnGoToBuy);
		mBasicInfo.txtNowPrice = (TextView) mBasicInfoView
				.findViewById(R.id.txtNowPrice);
		mBasicInfo.txtSoldNum = (TextView) mBasicInfoView
				.findViewById(R.id.txtSoldNum);
		mBasicInfo.txtTimeDay = (TextView) mBasicInfoView
				.findViewById(R.id.txtTimeDay);
		mBasicInfo.txtTimeHour = (TextView) mBasicInfoView
				.findViewById(R.id.txtTimeHour);
		mBasicInfo.txtTimeMin = (TextView) mBasicInfoView
				.findViewById(R.id.txtTimeMin);
		mBasicInfo.txtTitle = (TextView) mBasicInfoView
				.findViewById(R.id.txtTitle);
		mBasicInfo.txtMarketPriceAndDiscount = (TextView) mBasicInfoView
				.findViewById(R.id.txtMarketPriceAndDiscount);

		mBasicInfo.txtMobileDiscount = (TextView) mBasicInfoView
				.findViewById(R.id.txtMobilediscount);
	}

	private void initDetailInfo() {
		mDetailInfoView = inflater.inflate(R.layout.ac_jupianyi_detail_detail,
				null);
		mDetailInfo = new DetailInfo(this);

		mDetailInfo.btnMore = (Button) mDetailInfoView
				.findViewById(R.id.btnJupianyiDetailMore);
		mDetailInfo.gridView = (GridView) mDetailInfoView
				.findViewById(R.id.gridView);
		mDetailInfo.lyotAttr = (LinearLayout) mDetailInfoView
				.findViewById(R.id.lyotAttr);
		mDetailInfo.txtShopNameAndContact = (TextView) mDetailInfoView
				.findViewById(R.id.txtShopNameAndContact);
	}

	private void initRecordInfo() {
		mRecordInfoView = LayoutInflater.from(mContext).inflate(
				R.layout.ac_jupianyi_detail_record, null);
		mRecordInfo = new RecordInfo(this);

		mRecordInfo.list = (ListView) mRecordInfoView.findViewById(R.id.list);
		mRecordInfo.txt = (TextView) mRecordInfoView.findViewById(R.id.txt);
		mRecordInfo.txtCaution = (TextView) mRecordInfoView
				.findViewById(R.id.txtCaution);
	}

	/**
	 * One countdown tick. setTime refreshes the day, hour and minute labels and reports whether
	 * time remains. While time remains, the buy button is kept enabled and another tick is queued
	 * one second later. Once the end time passes, the button switches to its ended state and no
	 * further tick is queued, which ends the chain.
	 */
	private void updateTime() {
		if (setAlready) {
			if (mBasicInfo.setTime(bean)) {
				mBasicInfo.setSellBegin();
				mHandler.sendEmptyMessageDelayed(MainHandler.MSG_SET_TIME, 1000);
			} else {
				mBasicInfo.setSellOver();
			}
		}
	}

	private void pauseTimeUpdate() {
		// A null token removes every pending message on this handler, both countdown ticks and
		// toasts.
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void reLoad() {
		resumeThis();

	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the tick chain so labels are not updated while paused; resumeThis and set() start
		// it again.
		pauseThis();
	}

	private void resumeThis() {
		updateTime();
		showView(2);
		requestDetailInfo();
	}

	private void pauseThis() {
		pauseTimeUpdate();
	}

	/**
	 * Called from set() so the title and favorite icon reflect the loaded bean rather than the
	 * empty one.
	 */
	private void initTitleLayout() {
		mTitleLayout
				.setTitleName(bean.getType() == 1 ? "爆款商品" : "秒杀商品");
		setFavorIcon();
		mTitleLayout.setFunc2TextOrResId(0, R.drawable.ic_topbar_share_bg);
	}

	private void initBottomMenu() {

		initBottomMenu("分享到新浪微博", "分享到微信", "分享到QQ空间");
	}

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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On back, any open share menu is closed before the activity finishes; other keys go
		// straight to the base class.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// 如果菜单处于显示状态则隐藏菜单 显示上一个页面
			if (isShowBottomView) {
				dismissBottomMenu();
			}
			if (weixinBottomMenu != null) {
				weixinBottomMenu.dismiss();
			}
			finish();

		}
		return super.onKeyDown(keyCode, event);
	}

	private void setTitleLayoutListener() {
		// 收藏或不收藏
		mTitleLayout.setFunc1Listener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// An SQLException from the toggle is only logged, so the icon keeps its
					// previous state.
					favorOrNot();
				} catch (SQLException e) {
					Log.e(TAG, "favor error", e);

				}
			}
		});
		mTitleLayout.setBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 分享按钮触发底部的菜单
		mTitleLayout.setFunc2Listener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				showBottomMenu();

			}
		});
	}

	private void setBottomMenuListeners() {
		// 分享到新浪微博
		setBottomMenuButtonListener(0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissBottomMenu();
				// Created on first use and reused by later clicks.
				if (blogUtils == null) {

					blogUtils = new SinaMicroBlogShareUtils(
							JuPianYiDetailActivity.this);

				}

				// The image is a snapshot of mRootView, so it shows whichever pane is attached at
				// the moment of the click.
				blogUtils.postMicroBlogShare(
						GetViewBackGroundUtils.getInstance()
								.convertViewToByte(mRootView),
						getString(R.string.str_at_pocket_decorate,
								bean.getTitle())
								+ getString(R.string.str_double_arrow)
								+ getString(R.string.str_share_href));

			}

		});
		// 分享到微信
		setBottomMenuButtonListener(1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissBottomMenu();
				if (wxShareUtils == null)
					wxShareUtils = new WeChatShareUtils(
							JuPianYiDetailActivity.this);

				String content = getString(R.string.str_at_pocket_decorate,
						bean.getTitle())
						+ getString(R.string.str_double_arrow)
						+ getString(R.string.str_share_href);
				// The same text is passed as both title and description, with the share link as
				// the target; no image is sent.
				wxShareUtils.postWeChatShare(content, content,
						getString(R.string.str_share_href));
			}
		});
		// 分享到QQ空间
		setBottomMenuButtonListener(2, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissBottomMenu();
				if (qqUtils == null) {
					qqUtils = new QQShareUtils(JuPianYiDetailActivity.this);
				}
				qqUtils.postQQShare(
						GetViewBackGroundUtils.getInstance()
								.convertViewToByte(mRootView),
						getString(R.string.str_at_pocket_decorate,
								bean.getTitle())
								+ getString(R.string.str_double_arrow)
								+ getString(R.string.str_share_href));
			}
		});

	}

	private void setRadioGroupListener() {
		mRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// The three id checks are independent, and any other id is ignored. When
						// disabled, the checked button still changes but the pane does not.
						if (isEnable()) {

							if (checkedId == R.id.rdioJupianyi_detail_sagment_left) {
								showBasicInfoView();
							}
							if (checkedId == R.id.rdioJupianyi_detail_sagment_mid) {
								showDetailInfoView();
							}
							if (checkedId == R.id.rdioJupianyi_detail_sagment_right) {
								showRecordInfoView();
							}
						}
					}
				});
	}

	// 此次查询不能辨别是爆款还是秒杀
	protected boolean isFavored() {
		// Favored exactly when a row exists whose key is String.valueOf of the bean's _id; a
		// database error yields false.
		boolean isFavored = false;
		if (bean != null) {
			try {
				Dao<GoodsInfo.GoodsBaseInfo, String> dao = getHelper()
						.getDao(GoodsInfo.GoodsBaseInfo.class);
				GoodsInfo.GoodsBaseInfo info = dao.queryForId(String.valueOf(bean
						.get_id()));
				if (info == null) {
					isFavored = false;
				} else {
					isFavored = true;
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return isFavored;
	}

	// ------------------------收藏-------------------------------
	private void favorOrNot() throws SQLException {
		// An invalid bean only shows a toast. Otherwise the same key lookup decides between insert
		// and delete, and the icon is then refreshed from the database. SQLException propagates to
		// the title listener.
		if (!bean.valid()) {
			showToast("无数据，不能进行此操作");
		} else {
			if (bean != null) {
				Dao<GoodsInfo.GoodsBaseInfo, String> dao = getHelper()
						.getDao(GoodsInfo.GoodsBaseInfo.class);
				GoodsInfo.GoodsBaseInfo info = dao
						.queryForId(String.valueOf(bean.get_id()));
				if (info == null) {
					doFavored();
				} else {
					favorCancel();
				}
			}
			setFavorIcon();
		}
	}

	private void setFavorIcon() {
		// Queries the database each time instead of keeping a cached flag, so the icon always
		// matches the stored rows.
		mTitleLayout.setFunc1TextOrResId(0, isFavored() ? R.drawable.ic_topbar_favorite_solid_bg : R.drawable.ic_topbar_favorite_bg);
	}

	private void doFavored() throws SQLException {
		// Copies the bean into a row; numeric fields are stored as text through String.valueOf, so
		// a stock of 5 is stored as "5".
		JuPianYiDetailBean b = bean;
		GoodsInfo.GoodsBaseInfo info = new GoodsInfo.GoodsBaseInfo();
		info.id = String.valueOf(b.get_id());
		info.url = b.getDetailurl();
		info.title = b.getTitle();
		info.src = b.getSrc();
		info.marketPrice = b.getMarketprice();
		info.nowPrice = b.getNowprice();
		info.discount = b.getDiscount();
		info.save = String.valueOf(b.getSave());
		info.fee = String.valueOf(b.getFee());
		info.advance = String.valueOf(b.getAdvance());
		info.purchaser = String.valueOf(b.getPurchaser());
		info.mobilediscount = String.valueOf(b.getMobilediscount());
		info.start_time = String.valueOf(b.getStarttime());
		info.endTime = String.valueOf(b.getEndtime());
		info.unit = b.getUnit();
		info.stock = String.valueOf(b.getStock());
		info.stand = b.getStand();
		info.color_value = b.getColor_value();
		info.color_name = b.getColor_name();
		info.limit = String.valueOf(b.getLimit());
		info.type = String.valueOf(b.getType());
		info.status = String.valueOf(b.getStatus());

		Dao<GoodsInfo.GoodsBaseInfo, String> dao = getHelper()
				.getDao(GoodsInfo.GoodsBaseInfo.class);
		// createOrUpdate replaces any existing row with the same id. The report below is sent only
		// after the write succeeds, because an SQLException skips it.
		dao.createOrUpdate(info);
		showToast(R.string.collection_sucess);
		caijiData();
	}

	private void favorCancel() throws SQLException {
		Dao<GoodsInfo.GoodsBaseInfo, String> dao = getHelper()
				.getDao(GoodsInfo.GoodsBaseInfo.class);
		// Deletes by the same key string that isFavored and favorOrNot query, which keeps the
		// three in step.
		dao.deleteById(String.valueOf(bean.get_id()));
		showToast(R.string.collection_cancel);
	}

	private void caijiData() {
		// Sends a favorite report with the event name, stored coordinates, device code, item id,
		// title and channel. The result is only printed and a failure only logged, so the screen
		// never depends on it.
		String deviceName = PublicUtils.getMachineCode(this);
		String x = ((AppContext) getApplication()).getCoordXString();
		String y = ((AppContext) getApplication()).getCoordYString();
		RSTjGoodsKeep rs = new RSTjGoodsKeep(
				"jiaju_goods_keep", x, y, deviceName,
				String.valueOf(bean.get_id()), bean.getTitle(),
				AppContext.getCHANEL());
		rs.setOnSuccessHandler(new Service.OnSuccessHandler() {

			@Override
			public void onSuccess(Object result) {
				System.out.println(TAG + " : " + result.toString());
			}
		});
		rs.setOnFaultHandler(new Service.OnFaultHandler() {

			@Override
			public void onFault(Exception ex) {
				Log.e(TAG, "巨便宜商品收藏采样接口出错", ex);
			}
		});
		rs.asyncExecute(JuPianYiDetailActivity.this);
	}

	private void requestDetailInfo() {
		if (rs == null) {
			// getExtras().get returns an Object, so an int extra of 42 becomes "42". The intent is
			// read only when a new request is built.
			_id = getIntent().hasExtra("id") ? String.valueOf(getIntent().getExtras().get("id")) : null;
			rs = new RSJuPianYiDetail(_id,
					RSJuPianYiDetail.JuPianYiDetailType.ALL);
			rs.setOnSuccessHandler(new Service.OnSuccessHandler() {

				@Override
				public void onSuccess(Object result) {
					String jsonString = result.toString();

					showView(4);
					try {
						// Parses into the existing bean rather than a new one, so listeners that
						// captured it see the new values.
						bean.parseJSON(jsonString);
						// When the item is already a favorite, the purchaser count and record list
						// are refreshed first; set() then fills every pane.
						if (isFavored()) {
							updateData();
						}
						set();
						setEnable(true);
						hideUncancelProgressDialog();

					} catch (JSONException e) {
						// On a parse error the panes keep their old content and tabs are disabled.
						// rs stays set here, so requestDetailInfo will not issue another request.
						Log.e(TAG, "requestDetailError", e);
						hideUncancelProgressDialog();
						showToast(getString(R.string.caution_net_error));
						setEnable(false);
					}

				}
			});
			rs.setOnFaultHandler(new Service.OnFaultHandler() {

				@Override
				public void onFault(Exception ex) {
					// Tabs are disabled and rs is cleared below, so the next reload builds a fresh
					// request from the current intent.
					showView(3);
					setEnable(false);
					Log.e(TAG, "requestDetailError", ex);
					hideUncancelProgressDialog();
					if (ex instanceof ADRemoteException) {
						showToast(getString(R.string.caution_no_data));
					}
					showToast(getString(R.string.caution_net_error));
					rs = null;
				}
			});
			rs.asyncExecute(JuPianYiDetailActivity.this);
		}

	}

	// 更新动态数据
	protected void updateData() {
		// Refreshes only the purchaser count and record list.
		mBasicInfo.updatePuchaser(bean);
		mRecordInfo.set(bean);
	}

	private void set() {
		// Fills the title and all three panes, then attaches the basic pane. setAlready is set
		// before updateTime so the first tick runs at once and queues the next.
		initTitleLayout();
		mBasicInfo.set(bean);
		mDetailInfo.set(bean);
		mRecordInfo.set(bean);

		showBasicInfoView();
		setAlready = true;
		updateTime();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so the next request built by requestDetailInfo reads the new
		// "id"; a request object that already exists is not rebuilt.
		setIntent(intent);
	}

	@Override
	protected void onDestroy() {
		loadingComplete = false;
		super.onDestroy();
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	/**
	 * Widgets of the basic pane. set() fills them from the bean, while setTime, setSellBegin and
	 * setSellOver are driven by the activity's tick loop.
	 */
	static class BasicInfo {
		/** 图片 */
		ImageView basicImg = null;
		/** 价格 */
		TextView txtNowPrice = null;
		/** 市场价+折扣 */
		TextView txtMarketPriceAndDiscount = null;
		/** 标题 */
		TextView txtTitle = null;
		/** 已购买人数 */
		TextView txtSoldNum = null;
		/** 天，小时，分钟 */
		TextView txtTimeDay = null;
		TextView txtTimeHour = null;
		TextView txtTimeMin = null;
		/** 手机折扣 */
		TextView txtMobileDiscount = null;
		/** 去购买按钮 */
		Button btnGo = null;
		Context mContext;

		public BasicInfo(Context mContext) {
			this.mContext = mContext;
		}

		public void set(JuPianYiDetailBean bean) {
			loadImage(bean);
			setNowPrice(bean);
			setMarketPriceDiscount(bean);
			setTextTitle(bean);
			setPuchaser(bean);
			setBtnGo(bean);
			setMobileDiscount(bean);
		}

		private void loadImage(JuPianYiDetailBean bean) {
			// Creates a new task on every call and passes it the image view, the bean's src and a
			// default drawable resource.
			AsyncLoadingImageTask imageLoadTask = new AsyncLoadingImageTask();
			imageLoadTask.execute(basicImg, bean.getSrc(),
					R.drawable.design_grid_bitmap_default);
		}

		/**
		 * Only the price part, not " /unit", is coloured and enlarged: 3x normally and 2x when the
		 * formatted price is longer than 4 characters. For example, a 4-character price gets 3x
		 * and a 6-character one gets 2x.
		 */
		private void setNowPrice(JuPianYiDetailBean bean) {
			float nowPrice = bean.getNowprice();
			String nowPricestr = ADCustomStringUtil
					.convertToMoneyFormatStringFromTwoBitFloat(nowPrice);
			int color = 0xfffd620e;

			SpannableString nowPriceSpan = new SpannableString(new StringBuilder(
					nowPricestr).append(" /").append(bean.getUnit()) .toString());
			nowPriceSpan.setSpan(new ForegroundColorSpan(color), 0, nowPricestr.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			float size = 3f;
			if (nowPricestr.length() > 4) {
				size = 2f;
			}
			nowPriceSpan.setSpan(new RelativeSizeSpan(size), 0, nowPricestr.length(),
					SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
			txtNowPrice.setText(nowPriceSpan);
		}

		private void setMarketPriceDiscount(JuPianYiDetailBean bean) {
			float marketPrice = bean.getMarketprice();
			String marketPriceStr = ADCustomStringUtil
					.convertToMoneyFormatStringFromTwoBitFloat(marketPrice);
			SpannableString marketSpan = new SpannableString("市场价  "
					+ marketPriceStr + "\n折    扣  " + bean.getDiscount());
			// Index 5 is the length of "市场价  " (three characters plus two spaces), so the
			// strikethrough covers exactly the price.
			marketSpan.setSpan(new StrikethroughSpan(), 5,
					5 + marketPriceStr.length(),
					SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
			txtMarketPriceAndDiscount.setText(marketSpan);
		}

		private void setTextTitle(JuPianYiDetailBean bean) {
			SpannableString titleSpan = new SpannableString("今日抢购:"
					+ bean.getTitle());
			// Characters 0 to 5 are "今日抢购:", so only the prefix is black and the title keeps the
			// view's own colour.
			titleSpan.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 5,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			txtTitle.setText(titleSpan);
		}

		/**
		 * For 128 buyers the text is "128人已购买", and only the first three characters are orange and
		 * tripled in size.
		 */
		private void setPuchaser(JuPianYiDetailBean bean) {
			String puchaser = new StringBuilder().append(
					bean.getPurchaser()).toString();
			SpannableString puchaserSpan = new SpannableString(
					puchaser + "人已购买");
			puchaserSpan.setSpan(new ForegroundColorSpan(0xfffd620e), 0,
					puchaser.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			puchaserSpan.setSpan(
					new RelativeSizeSpan(3f),
					0,
					puchaser.length(),
					SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
			txtSoldNum.setText(puchaserSpan);
		}

		public void updatePuchaser(JuPianYiDetailBean bean) {
			setPuchaser(bean);
		}

		/** 设置剩余活动时间 */
		public boolean setTime(JuPianYiDetailBean bean) {
			boolean rebool = true;
			int nowTime = (int) (System.currentTimeMillis() / 1000);
			int endTime = bean.getEndtime();
			long leftTime = endTime - nowTime;
			int day = 0, hour = 0, min = 0;
			if (leftTime > 0) {
				day = (int) (leftTime / (24 * 3600));
				hour = (int) ((leftTime % (24 * 3600) / 3600));
				min = (int) ((leftTime % 3600) / 60);
			} else {
				rebool = false;
			}
			txtTimeDay.setText(new StringBuilder().append(day).toString());
			txtTimeHour.setText(new StringBuilder().append(hour).toString());
			txtTimeMin.setText(new StringBuilder().append(min).toString());
			return rebool;
		}

		private void setBtnGo(final JuPianYiDetailBean bean) {
			// The listener captures the shared bean, so it uses its current values at click time.
			// An invalid bean makes the click do nothing.
			btnGo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (bean.valid()) {
						Intent intent = new Intent(mContext,
								JuPianYiToBuyActivity.class);
						intent.putExtra("model", bean
								.creatOrderModel());
						mContext.startActivity(intent);
					}
				}
			});
		}

		private void setMobileDiscount(JuPianYiDetailBean bean) {
			float discount = bean.getMobilediscount();
			// Only values strictly between 0 and 10 set the text, for example 9.5 gives
			// "用手机下订单再享受9.5折优惠". Other values leave the view as it was.
			if (discount > 0 && discount < 10) {
				txtMobileDiscount.setText("用手机下订单再享受" + discount + "折优惠");
			}
		}

		/**
		 * Grey, disabled and labelled 已结束; the countdown calls this once time has run out.
		 */
		public void setSellOver() {
			btnGo.setTextColor(0xffa4a4a4);
			btnGo.setBackgroundResource(R.drawable.jupianyi_baseinf_go_disable);
			btnGo.setEnabled(false);
			btnGo.setText("已结束");
		}

		public void setSellBegin() {
			btnGo.setTextColor(0xfff7ede9);
			btnGo.setBackgroundResource(R.drawable.ac_feed_back_commit_button_bg);
			btnGo.setEnabled(true);
			btnGo.setText("立即抢购");
		}

	}

	/**
	 * Widgets of the detail pane: shop line, service-promise grid, attribute rows and a button
	 * that opens the detail page.
	 */
	static class DetailInfo {
		Button btnMore;
		TextView txtShopNameAndContact;
		final Map<String, Integer> promiseResid = new HashMap<String, Integer>();
		final Map<String, String> promiseNames = new HashMap<String, String>();
		LinearLayout lyotAttr;
		GridView gridView;
		Context mContext;

		public DetailInfo(Context mContext) {
			this.mContext = mContext;
			init();
		}

		private void init() {
			// init map
			promiseNames.put("1", "同城最低价");
			promiseNames.put("2", "免费送货");
			promiseNames.put("41", "正品保障");
			promiseNames.put("42", "先行赔付");
			promiseNames.put("51", "7天退款");
			promiseNames.put("52", "24小时发货");

			promiseResid.put("1", R.drawable.ic_lowprice);
			promiseResid.put("2", R.drawable.ic_songhuo_free);
			promiseResid.put("41", R.drawable.ic_zhengpinbaozheng);
			promiseResid.put("42", R.drawable.ic_peifu);
			promiseResid.put("51", R.drawable.ic_7_tuihuo);
			promiseResid.put("52", R.drawable.ic_24_fahuo);
		}

		public void set(JuPianYiDetailBean bean) {
			setTitle(bean);
			setGridView(bean);
			setAttr(bean);
			setBtnMore(bean);

		}

		private void setTitle(JuPianYiDetailBean bean) {
			String shopname = new StringBuilder()
					.append(bean.getShopname()).append(" 提供商品\n").toString();
			String contact = bean.getContact();
			SpannableString span = new SpannableString(new StringBuilder()
					.append(shopname).append(contact).toString());
			// Only the contact part, which starts right after the shop line and its newline, is
			// orange.
			span.setSpan(new ForegroundColorSpan(0xfffd620e), shopname.length(),
					shopname.length() + contact.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			txtShopNameAndContact.setText(span);
		}

		private void setAttr(JuPianYiDetailBean bean) {
			// Attributes are "label%desc" pairs joined by '#'. "材质%实木#产地" yields two rows: 材质/实木
			// and 产地 with an empty description. Each call appends rows to whatever lyotAttr
			// already holds.
			String attr = bean.getAttr();
			if (attr != null && !attr.equals("")) {
				String[] elements = attr.split("#");
				for (int i = 0; i < elements.length; i++) {
					String[] subElements = elements[i].split("%");
					View item = LayoutInflater.from(mContext).inflate(
							R.layout.item_jupianyi_detail_attr, null);
					TextView label = (TextView) item
							.findViewById(R.id.txtAttrLabel);
					TextView desc = (TextView) item
							.findViewById(R.id.txtAttrDesc);
					label.setText(subElements[0]);
					desc.setText(subElements.length > 1 ? subElements[1] : "");
					lyotAttr.addView(item);
				}
			} else {
				Log.i(TAG, "****** there is not a attr at all ********");
			}

		}

		private void setBtnMore(final JuPianYiDetailBean bean) {
			// An invalid bean makes the click do nothing; otherwise the bean's detail URL is
			// passed as "url".
			btnMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (bean.valid()) {
						Intent intent = new Intent(mContext,
								JuPianYiDetailWebViewActivity.class);
						intent.putExtra("url", bean.getDetailurl());
						mContext.startActivity(intent);
					}

				}
			});
		}

		/**
		 * Promise codes are joined with '#', for example "1#41". Each code is looked up in both
		 * maps; codes that are not keys set in init() are skipped. "1#41" gives 同城最低价 and 正品保障 with
		 * their icons.
		 */
		private void setGridView(JuPianYiDetailBean bean) {
			String sercodes = bean.getPromise();
			if (sercodes != null && !sercodes.equals("")) {
				String[] sercodesArr = sercodes.split("#");
				String[] names = new String[sercodesArr.length];
				int[] resids = new int[sercodesArr.length];
				// n counts the matched codes; both arrays are trimmed to n so the adapter's count
				// equals the matches. "1#99#52" gives n = 2.
				int n = 0;
				for (int i = 0; i < sercodesArr.length; i++) {
					if (promiseResid.containsKey(sercodesArr[i])) {
						names[n] = promiseNames.get(sercodesArr[i]);
						resids[n] = promiseResid.get(sercodesArr[i]);
						n++;
					}
				}
				gridView.setAdapter(new GridAdapter(mContext, Arrays.copyOf(names, n), Arrays.copyOf(resids, n)));
			} else {
				Log.i(TAG, "****** there is not a sercode at all ********");
			}

		}

		/**
		 * Serves the trimmed name and icon arrays; getCount is the array length and each row
		 * decodes its icon from the resource every time it is bound.
		 */
		private class GridAdapter extends BaseAdapter {
			private Context mContext;
			private String[] names;
			private int[] resids;

			public GridAdapter(Context mContext, String[] names, int[] resids) {
				this.mContext = mContext;
				this.names = names;
				this.resids = resids;
			}

			@Override
			public int getCount() {
				return names.length;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(int pos, View convertView, ViewGroup parent) {
				ViewHolder holder;
				// Recycled rows keep their ViewHolder in the tag, so lookups happen only when a
				// row is first inflated.
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.item_jupianyi_detail_grid, null);
					holder = new ViewHolder();
					holder.img = (ImageView) convertView.findViewById(R.id.img);
					holder.label = (TextView) convertView
							.findViewById(R.id.label);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				String name = names[pos];
				int resid = resids[pos];
				holder.img.setImageDrawable(new BitmapDrawable(mContext
						.getResources(),BitmapUtils.readBitMap(mContext, resid)));
				holder.label.setText(name);
				return convertView;
			}

		}

		private class ViewHolder {
			ImageView img;
			TextView label;

		}
	}

	/**
	 * Static with a weak reference, so queued ticks do not keep a finished activity alive. If the
	 * activity is gone, the whole queue is cleared.
	 */
	private static class MainHandler extends Handler {
		public static final int MSG_SET_TIME = 11;
		public static final int MSG_SHOW_TOAST = 100;// 显示Toast

		private WeakReference<JuPianYiDetailActivity> mActivity = null;

		public MainHandler(JuPianYiDetailActivity act) {
			mActivity = new WeakReference<JuPianYiDetailActivity>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			JuPianYiDetailActivity act = mActivity.get();
			if (act == null) {
				removeCallbacksAndMessages(null);
			} else {
				if (msg.what == MSG_SET_TIME) {
					act.updateTime();
				} else if (msg.what == MSG_SHOW_TOAST) {
					// A toast message must carry a non-null obj, since its text comes from
					// obj.toString().
					act.showToast(msg.obj.toString());
				}
			}
		}
	}

	/**
	 * Widgets of the records pane. Records from the response are used first; when there are none,
	 * the stored list from getListInflatered is tried, and if that is also empty a caution text
	 * replaces the list.
	 */
	private static class RecordInfo {
		ListView list;
		TextView txt;
		TextView txtCaution;
		private Context mContext;

		public RecordInfo(Context mContext) {
			this.mContext = mContext;
		}

		public void set(JuPianYiDetailBean bean) {

			List<JuPianYiBuyRecordBean> beans = bean.getJuPianYiBuyRecordBeans();
			if (beans.size() == 0) {
				try {
					beans = bean.getListInflatered();
				} catch (SQLException e) {
					Log.e(TAG, "query error:", e);
				}
				if (beans.size() == 0) {
					caution();
					return;
				}
			}
			list.setAdapter(new RecordListAdapter(beans));
			decaution();
		}

		private void caution() {
			txtCaution.setVisibility(View.VISIBLE);
			txt.setVisibility(View.INVISIBLE);
			list.setVisibility(View.INVISIBLE);
		}

		private void decaution() {
			txtCaution.setVisibility(View.INVISIBLE);
			txt.setVisibility(View.VISIBLE);
			list.setVisibility(View.VISIBLE);
		}

		/**
		 * Row 0 is a column header and records are shifted by one: 3 records give 4 rows, and row
		 * 2 shows beans.get(1).
		 */
		private class RecordListAdapter extends BaseAdapter {
			List<JuPianYiBuyRecordBean> beans;

			public RecordListAdapter(List<JuPianYiBuyRecordBean> beans) {
				this.beans = beans;
			}

			@Override
			public int getCount() {
				return beans.size() + 1;
			}

			@Override
			public Object getItem(int position) {
				return beans.get(position - 1);// 下标0为标签项
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(int pos, View convertView, ViewGroup parent) {
				ViewHolder holder;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.item_jupianyi_detail_list, null);
					holder.txtMaiJia = (TextView) convertView
							.findViewById(R.id.txtMaijia);

					holder.txtJiage = (TextView) convertView
							.findViewById(R.id.txtJiaGe);
					holder.txtShuliang = (TextView) convertView
							.findViewById(R.id.txtShuLiang);
					holder.txtGoumaishijian = (TextView) convertView
							.findViewById(R.id.txtFukuanshijian);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// Text and colours are set in both branches because a recycled view can move
				// between the header row and a record row.
				if (pos == 0) {
					holder.txtMaiJia.setText("买家");
					holder.txtJiage.setText("价格");
					holder.txtShuliang.setText("数量");
					holder.txtGoumaishijian.setText("付款时间");
					holder.txtMaiJia.setTextColor(0xffbbbab9);
					holder.txtJiage.setTextColor(0xffbbbab9);
					holder.txtShuliang.setTextColor(0xffbbbab9);
					holder.txtGoumaishijian.setTextColor(0xffbbbab9);
				} else {
					JuPianYiBuyRecordBean bean = (JuPianYiBuyRecordBean) getItem(pos);
					holder.txtMaiJia.setText(bean.getNickname());
					holder.txtJiage.setText(ADCustomStringUtil
							.convertToMoneyFormatStringFromTwoBitFloat(bean
									.getPrice()));
					// Amounts below 10 get a leading zero: 7 shows as "07" and 12 as "12".
					holder.txtShuliang.setText(new StringBuilder().append(
							(bean.getAmount() < 10 ? "0" : "") + bean.getAmount())
							.toString());
					holder.txtGoumaishijian.setText(getTime(bean.getAdd_time()));
					holder.txtMaiJia.setTextColor(0xff494243);
					holder.txtJiage.setTextColor(0xfffb823a);
					holder.txtShuliang.setTextColor(0xff7a766e);
					holder.txtGoumaishijian.setTextColor(0xff969495);
				}
				return convertView;

			}

			private String getTime(int time) {
				SimpleDateFormat sf = new SimpleDateFormat(
						"yyyy-MM-dd  HH:mm:ss", Locale.CHINA);
				// The seconds value is multiplied by a long so the millisecond count is computed
				// in 64 bits. The result is formatted in the device's default time zone.
				long timel = time * 1000L;
				Date date = new Date(timel);
				return sf.format(date);
			}
		}

		private class ViewHolder {
			TextView txtMaiJia;
			TextView txtJiage;
			TextView txtShuliang;
			TextView txtGoumaishijian;

		}
	}

}
