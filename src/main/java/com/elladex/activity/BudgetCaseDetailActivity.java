/*
 * Shows one renovation diary record as a detail screen and lets the user favourite or share it.
 * initView takes the record from the launching intent, reloads it from the local database when the
 * origin flag is 1, and then builds the top summary cells, one table card per top-level fee item
 * and an image grid. With origin 1 every child list is read through the DB getters; otherwise the
 * in-memory lists carried by the intent are used. The favourite button toggles the record's rows
 * in the database, and the bottom menu shares a screenshot or text through three share helpers.
 * Both actions report an analytics event.
 */
package com.elladex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbelia.app.LanbeliaAppContext;
import com.lanbelia.utils.PublicUtils;
import com.elladex.R;
import com.elladex.adapter.DetailImageAdapter;
import com.elladex.db.DatabaseOpenHelper;
import com.elladex.db.bean.NetworkBean;
import com.elladex.db.bean.NetworkPicBean;
import com.elladex.db.bean.OneDetailBean;
import com.elladex.db.bean.TwoDetailBean;
import com.elladex.knowledge.view.KnowledgeDesignADView;
import com.elladex.tools.QQShareUtils;
import com.elladex.tools.SinaMicroBlogShareUtils;
import com.elladex.tools.WeChatShareUtils;
import com.elladex.utils.DataCollectionUtil;
import com.elladex.utils.GetViewBackGroundUtils;
import com.elladex.view.MyGridView;
import com.umeng.socialize.controller.UMSsoHandler;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives image grid taps through onItemClick; the empty onClick satisfies the base class and
 * handles nothing.
 */
public class BudgetCaseDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private static final String TAG = "BudgetCaseDetailActivity";

	/**
	 * Fixed summary slots; the first five fee items go to the name/value pairs, and row3TwoValue
	 * holds the scaled budget.
	 */
	private TextView budgetCaseName, budgetCaseTime, row1OneName,
			row1OneValue, row1TwoName, row1TwoValue, row2OneName,
			row2OneValue, row2TwoName, row2TwoValue, row3OneName,
			row3OneValue, row3TwoValue;

	private LinearLayout dataLayout;
	private ScrollView detailScrollview;
	private FrameLayout include_ad_design;

	private SinaMicroBlogShareUtils blogUtils;
	private WeChatShareUtils wxShareUtils;
	private QQShareUtils qqUtils;

	// 标识从那边跳转过来
	private int whereFrom = -1;
	// 标识是不是第一次
	private boolean isFirst = true;

	/**
	 * Shorthand layout sizes used when adding table rows to a card.
	 */
	private final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;
	private final int FP = ViewGroup.LayoutParams.FILL_PARENT;
	private MyGridView detailImageGridView;
	private LinearLayout showImageLayout = null;
	// 之前的记录
	private NetworkBean networkModel;
	/**
	 * Image strings collected by setImageData; the grid adapter and the full-screen photo viewer
	 * both get this same list.
	 */
	private ArrayList<String> address = new ArrayList<String>();
	private DetailImageAdapter detailImageAdapter = null;

	/**
	 * Single Toast kept so that repeated messages replace each other instead of queueing.
	 */
	private Toast toast = null;

	@Override
	public void onClick(View v) {
	}

	@Override
	protected View onAddConentView() {
		return inflateView(R.layout.budget_case_detail);
	}

	@Override
	protected void initView() {
		budgetCaseName = (TextView) findViewById(R.id.budget_case_name);
		budgetCaseTime = (TextView) findViewById(R.id.budget_case_time);

		dataLayout = (LinearLayout) findViewById(R.id.data_layout);
		detailImageGridView = (MyGridView) findViewById(R.id.detail_image_gridView);
		detailScrollview = (ScrollView) findViewById(R.id.detail_scrollview);

		row1OneName = (TextView) findViewById(R.id.row1_one_name);
		row1OneValue = (TextView) findViewById(R.id.row1_one_value);
		row1TwoName = (TextView) findViewById(R.id.row1_two_name);
		row1TwoValue = (TextView) findViewById(R.id.row1_two_value);

		row2OneName = (TextView) findViewById(R.id.row2_one_name);
		row2OneValue = (TextView) findViewById(R.id.row2_one_value);
		row2TwoName = (TextView) findViewById(R.id.row2_two_name);
		row2TwoValue = (TextView) findViewById(R.id.row2_two_value);

		row3OneName = (TextView) findViewById(R.id.row3_one_name);
		row3OneValue = (TextView) findViewById(R.id.row3_one_value);
		row3TwoValue = (TextView) findViewById(R.id.row3_two_value);

		// 广告位
		include_ad_design = (FrameLayout) findViewById(R.id.include_ad_design);

		showImageLayout = (LinearLayout) findViewById(R.id.show_image_layout);

		// 从Intent中取得参数
		whereFrom = getIntent().getIntExtra("ACTIVITY_WHERE_FROM", -1);
		// The intent's copy must be read first, because the reload below needs its id.
		networkModel = (NetworkBean) getIntent().getSerializableExtra(
				"NETWORK_MODEL");

		// 从数据库中重新读取记录
		if (whereFrom == 1) {
			// If the query throws, the intent's copy stays in use.
			try {
				DatabaseOpenHelper openHelper = getHelper();
				networkModel = openHelper.getNetworkModelDao().queryForId(
						networkModel.getId());

			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		// Only an icon is given, so the second title button shows the share image and no text.
		titleLayout.setFunc2TextOrResId(null,
				R.drawable.ic_topbar_share_bg);

		// Filling the views needs networkModel, so this runs only after the record is final.
		addAllView();
		// Labels are given in order, so indexes 0, 1 and 2 in setBottomMenuListeners match Sina,
		// WeChat and QQ.
		initBottomMenu("分享到新浪微博", "分享到微信", "分享到QQ空间");
		setBottomMenuListeners();
	}

	@Override
	public void onResume() {
		// Each time the screen returns, the long detail page goes back to the top.
		this.detailScrollview.smoothScrollTo(0, 0);
		super.onResume();
	}

	private void addAllView() {
		budgetCaseName.setText(this.networkModel.getUname());
		budgetCaseTime.setText("时间: "
				+ PublicUtils.getDateString(this.networkModel.getAddtime()));
		// With origin 1 the fee items come from the database; otherwise they come from the
		// intent's object.
		List<OneDetailBean> oneDetailBeans = null;
		if (whereFrom == 1) {
			try {
				oneDetailBeans = networkModel.getDBDetail();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		} else {
			oneDetailBeans = networkModel.getDetail();
		}

		// 顶部数据
		setTopData(oneDetailBeans);

		// Each top-level item gets its own card; setBottomData skips items with no sub-items.
		for (int i = 0; i < oneDetailBeans.size(); i++) {
			setBottomData(oneDetailBeans, i);
		}
		setImageData();
	}

	private void setImageData() {
		ArrayList<NetworkPicBean> networkPicBeans = null;

		if (whereFrom == 1) {
			try {
				networkPicBeans = networkModel.getDBNetworkPics();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			networkPicBeans = networkModel.getPic();
		}

		// A null or empty picture list hides the whole image section.
		if (networkPicBeans != null && networkPicBeans.size() != 0) {
			showImageLayout.setVisibility(View.VISIBLE);

			for (int i = 0; i < networkPicBeans.size(); i++) {
				NetworkPicBean networkPicBean = networkPicBeans.get(i);
				// Appends to the shared field, so the adapter and the viewer see the same entries.
				address.add(networkPicBean.getPicString());
			}

			detailImageAdapter = new DetailImageAdapter(BudgetCaseDetailActivity.this, address);
			detailImageGridView.setAdapter(detailImageAdapter);
			detailImageGridView.setOnItemClickListener(this);
		} else {
			showImageLayout.setVisibility(View.GONE);
		}
	}

	// 显示大图片的监听事件
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		Intent intent = new Intent();
		intent.setClass(BudgetCaseDetailActivity.this,
				DetailPhotoShowActivity.class);

		Bundle bundle = new Bundle();
		// The whole list and the tapped position are passed, so the viewer can open at that image
		// and page through the others.
		bundle.putSerializable("DETAIL_IMAGE_LIST", address);
		intent.putExtra("BILL_DETAIL_BEAN_BUNDLE", bundle);
		intent.putExtra("DETAIL_IMAGE_ITEM_INDEX", position);
		startActivity(intent);
	}

	/**
	 * Inflates a card for item i with its name and total, then lays its sub-items out two per
	 * TableRow.
	 */
	private void setBottomData(List<OneDetailBean> oneDetailBeans, int i) {
		OneDetailBean oneDetailBean = oneDetailBeans.get(i);

		View topView = LayoutInflater.from(this).inflate(
				R.layout.budget_case_detail_bottom, null);
		TextView typeName = (TextView) topView
				.findViewById(R.id.budget_detail_type_name);
		TextView typeMoney = (TextView) topView
				.findViewById(R.id.budget_detail_type_total);
		TableLayout tableLayout = (TableLayout) topView
				.findViewById(R.id.budget_two_table_layout);

		// Stretching every column gives both cells in a row equal width.
		tableLayout.setStretchAllColumns(true);

		// 设置数据
		typeName.setText(oneDetailBean.getFee_cname());
		typeMoney.setText(oneDetailBean.getFee());

		List<TwoDetailBean> twoDetailBeans = null;
		if (whereFrom == 1) {
			try {
				twoDetailBeans = oneDetailBean.getDBTwoDetail();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		} else {
			twoDetailBeans = oneDetailBean.getTwoDetail();
		}
		if (twoDetailBeans.size() != 0) {
			// 添加2X2 的网格
			TableRow row = null;
			int index = -1;

			// 个数为奇数时补一个空项
			if (twoDetailBeans.size() % 2 != 0) {
				// The blank bean has a null name and fee, so it shows as an empty cell with its
				// icon hidden.
				TwoDetailBean two = new TwoDetailBean();
				twoDetailBeans.add(two);
			}

			for (int j = 0; j < twoDetailBeans.size(); j++) {
				index++;
				TwoDetailBean twoDetailBean = twoDetailBeans.get(j);
				View pView;
				// 表格索引为偶数的时候新建一行
				if (index % 2 == 0) {
					row = new TableRow(this);
				}

				pView = LayoutInflater.from(this).inflate(
						R.layout.budget_detail_table_raw_item, null);

				TextView lName = (TextView) pView
						.findViewById(R.id.row1_one_name);
				TextView lValue = (TextView) pView
						.findViewById(R.id.row1_one_value);
				ImageView lIcon = (ImageView) pView
						.findViewById(R.id.row1_one_icon);

				// A null or empty name is stored as "" so that setText gets a string.
				if (twoDetailBean.getFee_cname() == null
						|| twoDetailBean.getFee_cname().length() == 0) {
					twoDetailBean.setFee_cname("");
				}
				lName.setText(twoDetailBean.getFee_cname());

				// With no fee, the value is left blank and the cell icon is removed.
				if (twoDetailBean.getFee() == null
						|| twoDetailBean.getFee().length() == 0) {
					lValue.setText("");
					lIcon.setVisibility(View.GONE);
				} else {
					lValue.setText(twoDetailBean.getFee());
				}

				row.addView(pView);

				// A row is attached once its second cell is in; the parent check keeps a row from
				// being added twice.
				if (index % 2 != 0 && row.getParent() == null) {
					tableLayout.addView(row, new TableLayout.LayoutParams(FP,
							WC));
				}
				// 如果大项中只有一行的时候
				if (oneDetailBeans.size() == 1 && row.getParent() == null) {
					tableLayout.addView(row, new TableLayout.LayoutParams(FP,
							WC));
				}
			}
			// The card is added only when there was at least one sub-item.
			dataLayout.addView(topView);
		}
	}

	/**
	 * Fills the fixed summary cells from the first five fee items; a sixth item or later is not
	 * shown here.
	 */
	private void setTopData(List<OneDetailBean> oneDetailBeans) {
		if (oneDetailBeans != null) {
			for (int i = 0; i < oneDetailBeans.size(); i++) {
				OneDetailBean oneDetail = oneDetailBeans.get(i);

				switch (i) {
				case 0:
					row1OneName.setText(oneDetail.getFee_cname());
					row1OneValue.setText(oneDetail.getFee());
					break;
				case 1:
					row1TwoName.setText(oneDetail.getFee_cname());
					row1TwoValue.setText(oneDetail.getFee());
					break;
				case 2:
					row2OneName.setText(oneDetail.getFee_cname());
					row2OneValue.setText(oneDetail.getFee());
					break;
				case 3:
					row2TwoName.setText(oneDetail.getFee_cname());
					row2TwoValue.setText(oneDetail.getFee());
					break;
				case 4:
					row3OneName.setText(oneDetail.getFee_cname());
					row3OneValue.setText(oneDetail.getFee());
					break;

				default:
					break;
				}
			}
		}
		// Budget times 10000 as text. Example: a budget of 1.5 shows as "15000.0". This runs even
		// when the list is null.
		row3TwoValue.setText(networkModel.getBudget() * 10000.0F + "");
	}

	@Override
	protected void initData() {
		// 对收藏按钮初始化
		if (isFirst) {
			titleLayout.setFuncShow(true, true);
			titleLayout.setTitleName("装修日记详情");
			// Sets the favourite icon from the database before the user can tap it.
			setFunc1Bg();
			// 不是从数据库读取的记录时才计数
			if (whereFrom != 1) {
				// This is a process-wide counter, so it counts diaries opened from the intent
				// across all screens. Opening a stored record does not count.
				LanbeliaAppContext.lookDiaryCounts++;
			}
			// The ad is inserted from the third diary opened onward, and only when the ad flag is
			// set and the record did not come from the database.
			if (LanbeliaAppContext.lookDiaryCounts >= 3
					&& LanbeliaAppContext.receiveDiaryAd) {
				if (whereFrom != 1) {
					new KnowledgeDesignADView(this, include_ad_design, 5);
				}
			}
		}
		isFirst = false;
	}

	// 设置底部子菜单监听
	private void setBottomMenuListeners() {
		// 新浪微博
		setBottomMenuButtonListener(0, new View.OnClickListener() {
			// The share helper is made on the first tap only and then reused by later taps and by
			// onActivityResult.
			@Override
			public void onClick(View v) {
				// 初始化新浪微博
				if (blogUtils == null) {
					blogUtils = new SinaMicroBlogShareUtils(
							BudgetCaseDetailActivity.this);
				}
				// Sends a byte snapshot of the scroll view along with the text: the name formatted
				// into the pocket-decorate string, then the arrow string and the share link.
				blogUtils.postMicroBlogShare(GetViewBackGroundUtils
						.getInstance().convertViewToByte(detailScrollview),
						new StringBuilder(getString(
								R.string.str_at_pocket_decorate, networkModel
										.getUname() + "的装修日记"))
								.append(getString(R.string.str_double_arrow))
								.append(getString(R.string.str_share_href))
								.toString());
				// 分享到微博次数
				collectionShareData(networkModel, "新浪微博");
			}
		});
		// 微信
		setBottomMenuButtonListener(1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (wxShareUtils == null) {
					wxShareUtils = new WeChatShareUtils(
							BudgetCaseDetailActivity.this);
				}
				// Builds the same text as the Sina share, but WeChat gets no screenshot.
				String content = new StringBuilder(getString(
						R.string.str_at_pocket_decorate, networkModel
								.getUname() + "的装修日记"))
						.append(getString(R.string.str_double_arrow))
						.append(getString(R.string.str_share_href)).toString();
				// The text is passed as both title and body, and the share link is the target.
				wxShareUtils.postWeChatShare(content, content,
						getString(R.string.str_share_href));
				// 分享到微信次数
				collectionShareData(networkModel, "微信");
			}
		});
		// QQ空间
		setBottomMenuButtonListener(2, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Once this exists, onActivityResult sends login results to QQ rather than to
				// Sina.
				if (qqUtils == null) {
					qqUtils = new QQShareUtils(BudgetCaseDetailActivity.this);
				}
				String str = new StringBuilder(getString(
						R.string.str_at_pocket_decorate, networkModel
								.getUname() + "的装修日记"))
						.append(getString(R.string.str_double_arrow))
						.append(getString(R.string.str_share_href)).toString();
				// Shares the same scroll-view snapshot as the Sina share, with the built text.
				qqUtils.postQQShare(GetViewBackGroundUtils.getInstance()
						.convertViewToByte(detailScrollview), str);
				// 分享到qq空间次数
				collectionShareData(networkModel, "qq空间");
			}
		});
	}

	// 添加各种监听
	@Override
	protected void setListener() {
		titleLayout.setBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 点击收藏
		titleLayout.setFunc1Listener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping favourite toggles the state: the record is stored if absent and removed
				// if present.
				saveDataToDB();
			}
		});
		// 点击分享
		titleLayout.setFunc2Listener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBottomMenu();
			}
		});
	}

	/**
	 * 设置收藏的颜色
	 */
	private void setFunc1Bg() {
		// Marks the record as a favourite when its uid is among the uids stored in the database.
		// On an SQLException the icon stays as it was.
		boolean isHaveAdd = false;
		DatabaseOpenHelper helper = getHelper();
		try {
			// Loads the list of stored uids; the loop below compares each one with this record's
			// uid.
			List<String> uids = NetworkBean
					.queryByClumn(helper.getNetworkModelDao());
			for (int i = 0; i < uids.size(); i++) {
				if (uids.get(i).equals(networkModel.getUid())) {
					isHaveAdd = true;
				}
			}
			if (isHaveAdd) {
				titleLayout.setFunc1TextOrResId(0,
						R.drawable.ic_topbar_favorite_solid_bg);
			} else {
				titleLayout.setFunc1TextOrResId(0,
						R.drawable.ic_topbar_favorite_bg);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存数据到数据库
	 */
	private void saveDataToDB() {
		// Uses the stored uid list to decide whether to remove or to insert, then updates the icon
		// and shows a toast. Any exception in either path shows the failure toast.
		DatabaseOpenHelper openHelper = getHelper();

		try {
			boolean isHaveAdd = false;
			List<String> uids = NetworkBean.queryByClumn(openHelper
					.getNetworkModelDao());

			for (int i = 0; i < uids.size(); i++) {
				if (uids.get(i).equals(networkModel.getUid())) {
					isHaveAdd = true;
				}
			}

			if (isHaveAdd) {
				// Only the first match's detail and picture rows are deleted, but the delete below
				// removes every main record with this uid.
				List<NetworkBean> netWorks = NetworkBean.queryByUid(openHelper
						.getNetworkModelDao(), networkModel.getUid());
				// 1.先删除所有的子表
				if (netWorks != null && netWorks.size() != 0) {
					NetworkBean nModel = netWorks.get(0);
					// 1.删除详细数据
					ArrayList<OneDetailBean> deleteDetail = nModel
							.getDBDetail();
					for (int i = 0; i < deleteDetail.size(); i++) {
						// The parent is set to the current record before each child row is
						// deleted.
						deleteDetail.get(i).setParent(networkModel);
						// 删除子表
						openHelper.getOneDetailDao().delete(
								deleteDetail.get(i));
					}
					// 3.删除图片、
					ArrayList<NetworkPicBean> deleteNetworkPics = nModel
							.getDBNetworkPics();
					for (int i = 0; i < deleteNetworkPics.size(); i++) {
						deleteNetworkPics.get(i).setParent(networkModel);
						openHelper.getNetworkPicDao().delete(
								deleteNetworkPics.get(i));
					}
				}
				// 2.删除主表
				openHelper.getNetworkModelDao().delete(netWorks);

				titleLayout.setFunc1TextOrResId(0,
						R.drawable.ic_topbar_favorite_bg);
				this.showToast(R.string.collection_cancel);
			} else {
				// 收藏数据到数据库
				// 2.添加主表
				openHelper.getNetworkModelDao().create(networkModel);

				// 3.添加详细数据
				ArrayList<OneDetailBean> detail = networkModel.getDetail();
				for (int i = 0; i < detail.size(); i++) {
					OneDetailBean oneDetailBean = detail.get(i);
					oneDetailBean.setParent(networkModel);

					// 添加OneDetail
					openHelper.getOneDetailDao().create(oneDetailBean);

					// 取得子表中得twoDetailbean
					ArrayList<TwoDetailBean> twoDetailBeans = oneDetailBean
							.getTwoDetail();
					for (int j = 0; j < twoDetailBeans.size(); j++) {
						TwoDetailBean twoDetailBean = twoDetailBeans.get(j);
						// Sub-items are linked to their own top-level item, giving the three-level
						// tree that the DB getters read back.
						twoDetailBean.setParent(oneDetailBean);
						openHelper.getTwoDetailDao().create(twoDetailBean);
					}
				}

				// 3.添加图片、
				ArrayList<NetworkPicBean> networkPics = networkModel.getPic();
				for (int i = 0; i < networkPics.size(); i++) {
					networkPics.get(i).setParent(networkModel);
					openHelper.getNetworkPicDao().create(networkPics.get(i));
				}
				titleLayout.setFunc1TextOrResId(0,
						R.drawable.ic_topbar_favorite_solid_bg);
				// The analytics event is sent only after every row has been created without an
				// exception.
				collectionFavouriteData(networkModel);
				this.showToast(R.string.collection_sucess);
			}
		} catch (Exception e) {
			this.showToast(R.string.collection_failure);
			Log.e(TAG, "收藏出错: ", e);
		}
	}

	// 复用同一个Toast显示
	@Override
	public void showToast(String text) {
		// The first call creates the Toast. Later calls change the text of the same Toast and show
		// it again, so a new message replaces the one on screen.
		if (toast == null) {
			toast = Toast.makeText(BudgetCaseDetailActivity.this, text,
					Toast.LENGTH_SHORT);
			toast.show();
		} else {
			toast.setView(toast.getView());
			toast.setText(text);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	/**
	 * 乐居数据收集  收藏
	 * 
	 * @param nBean
	 */
	private void collectionFavouriteData(NetworkBean nBean) {
		// Key-value event sent through DataCollectionUtil; the "table" value names the event type,
		// and the diary name goes with it.
		Map<String, String> data = new HashMap<String, String>();
		data.put("table", "jiaju_tj_collection");
		data.put("diray_name", nBean.getUname());

		DataCollectionUtil.sendLejuData(this, data);
	}

	/**
	 * 乐居数据收集  分享
	 * 
	 * @param nBean
	 */
	private void collectionShareData(NetworkBean nBean, String shareType) {
		// Same format as the favourite event, plus a key that holds the share target label passed
		// in by each menu listener.
		Map<String, String> data = new HashMap<String, String>();
		data.put("table", "jiaju_diray_share");
		data.put("diray_name", nBean.getUname());
		data.put("diray_share_type", shareType);

		DataCollectionUtil.sendLejuData(this, data);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Login results go to the QQ helper when it exists, otherwise to the Sina helper; only one
		// of them receives each result.
		if (qqUtils != null) {
			// 处理SSO授权回调
			UMSsoHandler ssoHandler = qqUtils.getUMSocialService().getConfig()
					.getSsoHandler(requestCode);
			// A null handler means no login handler is registered for this request code, so the
			// result is ignored.
			if (ssoHandler != null) {
				ssoHandler.authorizeCallBack(requestCode, resultCode, intent);
			}
		} else if (blogUtils != null) {
			// 处理SSO授权回调
			UMSsoHandler ssoHandler = blogUtils.getUMSocialService().getConfig()
					.getSsoHandler(requestCode);
			if (ssoHandler != null) {
				ssoHandler.authorizeCallBack(requestCode, resultCode, intent);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
