/*
 * Shows one of eleven locally stored lists of saved or visited items in a single ListView, chosen
 * by the integer extra ACTIVITY_WHERE_FROM that initView reads into whereFrom. initData maps that
 * value to a title and a loader method. Each loader reads rows through an ORMLite DAO from
 * getHelper(), calls showView with one code when rows exist and another when none do, and attaches
 * a matching adapter. onItemClick branches on the same value to open a detail screen for the
 * tapped row. A static flag on LanbeliaAppContext is raised while this screen is alive.
 */
package com.elladex.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lanbelia.app.LanbeliaAppContext;
import com.lanbelia.view.TitleLayout;
import com.j256.ormlite.dao.Dao;
import com.elladex.R;
import com.elladex.adapter.BudgetCaseAdapter;
import com.elladex.adapter.GoodsCaseAdapter;
import com.elladex.adapter.MyDesignCaseAdapter;
import com.elladex.adapter.MyKnowledgeCaseAdapter;
import com.elladex.db.DatabaseOpenHelper;
import com.elladex.db.adapter.FitmentCaseBeanAdapter;
import com.elladex.db.bean.DesignDetailBean;
import com.elladex.db.bean.FitmentCaseBean;
import com.elladex.db.bean.GoodsInfo;
import com.elladex.db.bean.NetworkBean;
import com.elladex.db.bean.NewKnowledgeCaseBean;
import com.elladex.foreman_and_designer.adapter.CollectionApplyVisitBuildingAdapter;
import com.elladex.foreman_and_designer.adapter.ConsultDesignerGridAdapter;
import com.elladex.foreman_and_designer.adapter.ConsultForemanListAdapter;
import com.elladex.foreman_and_designer.adapter.DesignerGridAdapter;
import com.elladex.foreman_and_designer.adapter.ForemanListAdapter;
import com.elladex.foreman_and_designer.bean.BuildingBean;
import com.elladex.foreman_and_designer.bean.ConsultDesignerBean;
import com.elladex.foreman_and_designer.bean.ConsultForemanBean;
import com.elladex.foreman_and_designer.bean.DesignerGridItemBean;
import com.elladex.foreman_and_designer.bean.ForemanListBean;
import com.elladex.lookpreferential.PreferentialAdapter;
import com.elladex.lookpreferential.PreferentialDetailAdapter;
import com.elladex.lookpreferential.ZhaoYouHuiDetailBean;
import com.elladex.lookpreferential.ZhaoYouHuiRecomBean;

import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps one list field and one adapter field per mode; only the pair belonging to the current
 * whereFrom is ever filled, by its loader.
 */
public class MyFavoritesActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private TitleLayout favoriteTitleLayout;
	private ListView favoriteListView;
	private RelativeLayout tabContentlLayout;
	/**
	 * Each list starts empty and is replaced, not appended to, by its loader's query result, which
	 * is then handed to that mode's adapter.
	 */
	private List<NetworkBean> networkModels = new LinkedList<NetworkBean>();
	private List<NewKnowledgeCaseBean> knowledgeCaseBeans = new LinkedList<NewKnowledgeCaseBean>();
	private List<DesignDetailBean> designDetailBeans = new LinkedList<DesignDetailBean>();
	private List<DesignerGridItemBean> designerGridItemBean = new LinkedList<DesignerGridItemBean>();
	private List<ForemanListBean> foremanListBean = new LinkedList<ForemanListBean>();
	private List<GoodsInfo.GoodsBaseInfo> juPianYiDetailBeans = new LinkedList<GoodsInfo.GoodsBaseInfo>();
	private List<ZhaoYouHuiRecomBean> zhaoYouHuiRecomBeans = new LinkedList<ZhaoYouHuiRecomBean>();
	private List<ZhaoYouHuiDetailBean> zhaoYouHuiDeatilBeans = new LinkedList<ZhaoYouHuiDetailBean>();
	private List<ConsultDesignerBean> consultDesignerBeanList = new LinkedList<ConsultDesignerBean>();
	private List<ConsultForemanBean> consultForemanBeanList = new LinkedList<ConsultForemanBean>();
	private List<BuildingBean> buildingBeanList = new LinkedList<BuildingBean>();
	private BudgetCaseAdapter mybudgetAdapter;
	private MyDesignCaseAdapter myDesignAdapter;
	private MyKnowledgeCaseAdapter myKnowledgeAdapter;
	private GoodsCaseAdapter mGoodsCaseAdapter;
	private DesignerGridAdapter mDesignerGridAdapter;
	private ForemanListAdapter mForemanListAdapter;
	private PreferentialAdapter mPreferentialAdapter;
	private PreferentialDetailAdapter mPreferentialDetailAdapter;
	private ConsultDesignerGridAdapter mConsultDesignerGridAdapter;
	private ConsultForemanListAdapter mConsultForemanListAdapter;
	private CollectionApplyVisitBuildingAdapter mBuildingAdapter;

	/**
	 * Stays null until setUidStringArray finds a non-empty designDetailBeans; it is then sent as
	 * the design_case_ids extra.
	 */
	private int[] uids = null;

	/**
	 * Drives both initData and onItemClick; -1 is the fallback when the extra is missing, and it
	 * matches no branch, so no title is set and no adapter is attached.
	 */
	private int whereFrom = -1;

	@Override
	protected View onAddConentView() {
		// Supplies the content layout that holds the title bar and the list looked up in initView.
		return inflateView(R.layout.ac_my_favorites_all);
	}

	@Override
	protected void initView() {
		favoriteTitleLayout = (TitleLayout) findViewById(R.id.llTitle);

		favoriteListView = (ListView) findViewById(R.id.my_favorites_list);

		// Read here rather than in initData, which relies on this field and on favoriteTitleLayout
		// already being set.
		whereFrom = getIntent().getIntExtra(
				"ACTIVITY_WHERE_FROM", -1);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Raised on every resume, so the flag stays true even while this screen is paused behind
		// another one.
		LanbeliaAppContext.isSearchOrFavourite = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared only when this activity is destroyed, not when it merely leaves the foreground.
		LanbeliaAppContext.isSearchOrFavourite = false;
	}

	/**
	 * Clicks on this screen go through the back listener and the list item listener instead, so
	 * this handler has nothing to do.
	 */
	@Override
	public void onClick(View v) {
	}

	@Override
	protected void initData() {
		// Only values 0 to 10 load anything. Each one picks both the title and the table that is
		// read. Taps are handled only for 3, 4 and 5, so rows in the other lists do nothing
		// when clicked.
		if (whereFrom == 0) {
			favoriteTitleLayout.setTitleName("收藏的案例");
			setFitmentCaseData();
		} else if (whereFrom == 1) {
			favoriteTitleLayout.setTitleName("收藏的设计师");
			setMyDesignerData();
		} else if (whereFrom == 2) {
			favoriteTitleLayout.setTitleName("收藏的工长");
			setMyForemanData();
		} else if (whereFrom == 3) {
			favoriteTitleLayout.setTitleName("收藏的装修知识");
			setMyKnowledgecaseData();
		} else if (whereFrom == 4) {
			favoriteTitleLayout.setTitleName("收藏的装修日记");
			setMyBudgetCaseData();
		} else if (whereFrom == 5) {
			favoriteTitleLayout.setTitleName("收藏的商品");
			setMyGoodscaseData();
		} else if (whereFrom == 6) {
			favoriteTitleLayout.setTitleName("收藏的优惠活动");
			setMyPreferentialcaseData();
		} else if (whereFrom == 7) {
			favoriteTitleLayout.setTitleName("我报名的优惠活动");
			setMyPreferentialDetailData();
		} else if (whereFrom == 8) {
			favoriteTitleLayout.setTitleName("咨询过的设计师");
			setConsultDesignerData();
		} else if (whereFrom == 9) {
			favoriteTitleLayout.setTitleName("咨询过的工长");
			setConsultForemanData();
		} else if (whereFrom == 10) {
			favoriteTitleLayout.setTitleName("预约参观工地");
			setBuildingData();
		}
	}

	@Override
	protected void setListener() {
		// The title bar's back control closes this screen and nothing else.
		favoriteTitleLayout.setBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The designer and case loaders call setOnItemClickListener(null); which of the two
		// registrations stays in force depends on whether initData runs after this method.
		favoriteListView.setOnItemClickListener(this);
		// Both scroll callbacks are empty, so scrolling never triggers extra loading.
		favoriteListView
				.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {

					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Looks the row up in myDesignAdapter and sends the whole uid list plus the tapped
		// position, so the detail screen receives uids[position] as the tapped case.
		if (whereFrom == 1) {
			DesignDetailBean item = myDesignAdapter
					.getItem(position);
			if (item != null) {
				setUidStringArray();
				Intent intent = new Intent();
				intent.setClass(this, DesignDetailsActivity.class);
				intent.putExtra("design_case_ids", uids);
				intent.putExtra("design_case_list_selection_pos", position);
				this.startActivity(intent);
			}
		}else if(whereFrom ==3){
			// The bean itself travels as the extra, so NewKnowledgeCaseBean must be Serializable
			// or Parcelable for this putExtra overload to compile.
			NewKnowledgeCaseBean item = myKnowledgeAdapter.getItem(position);
			if(item!=null){
				Intent intent = new Intent();
				intent.setClass(this, KnowledgeDetailActivity.class);
				intent.putExtra("KNOWLEDGE_CASE_BEAN", item);
				this.startActivity(intent);
			}
		}else if(whereFrom == 4){
			NetworkBean item = mybudgetAdapter.getItem(position);
			if(item!=null){
				Intent intent = new Intent();
				intent.setClass(this, BudgetCaseDetailActivity.class);
				// The detail screen receives 1 under the same ACTIVITY_WHERE_FROM key that this
				// screen reads for its own mode.
				intent.putExtra("ACTIVITY_WHERE_FROM", 1);
				intent.putExtra("NETWORK_MODEL", item);
				this.startActivity(intent);
			}
		}else if (whereFrom == 5){
			// the goods list is shown in reverse order
			GoodsInfo.GoodsBaseInfo item = mGoodsCaseAdapter.getItem(mGoodsCaseAdapter.getCount() - position - 1);
			if (item!=null) {
				Intent i = new Intent();
				i.setClass(this, JuPianYiDetailActivity.class);
				// Only the goods id is passed on, not the bean itself.
				i.putExtra("id", item.id);
				this.startActivity(i);
			}
		}
	}

	/**
	 * Unlike the designer and foreman loaders, this one attaches its adapter even when the list is
	 * empty, so mybudgetAdapter exists after any successful query. On SQLException no adapter is
	 * set and showView is not called.
	 */
	private void setMyBudgetCaseData() {
		DatabaseOpenHelper helper = getHelper();
		try {
			// The time-descending query takes both the DAO and the helper, and its result replaces
			// the list wholesale.
			networkModels = NetworkBean
					.queryForAllByTimeDesc(helper.getNetworkModelDao(), helper);
			if (null != networkModels && networkModels.size() != 0) {
				showView(4);
			} else {
				showView(1);
			}
			mybudgetAdapter = new BudgetCaseAdapter(this,
					networkModels, true);
			favoriteListView.setAdapter(mybudgetAdapter);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	//收藏的案例
	private void setMyDesignDetailData() {
		// Fills designDetailBeans, the list setUidStringArray reads, and myDesignAdapter, the
		// adapter read by the whereFrom 1 branch of onItemClick.
		DatabaseOpenHelper helper = getHelper();
		try {
			designDetailBeans = DesignDetailBean
					.queryForAllByTimeDesc(helper.getDesignDetailBeanDao(),
							helper);
			if (null != designDetailBeans && designDetailBeans.size() != 0) {
				showView(4);
			} else {
				showView(1);
			}
			myDesignAdapter = new MyDesignCaseAdapter(
					this, designDetailBeans);
			favoriteListView.setAdapter(myDesignAdapter);

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Attaches the grid adapter only when rows exist; when the list is empty the ListView keeps
	 * whatever adapter it had, which is none on first load.
	 */
	private void setMyDesignerData(){
		DatabaseOpenHelper helper = getHelper();
		try {
			designerGridItemBean = DesignerGridItemBean.queryForAllByTimeDesc(helper.getDesignerGridBeanDao(), helper);
			if (null != designerGridItemBean &&designerGridItemBean.size() != 0) {
				showView(4);
				// The cards take their own taps; a tap beside them starts nothing.
				favoriteListView.setOnItemClickListener(null);
				mDesignerGridAdapter = new DesignerGridAdapter(mContext, designerGridItemBean);
				favoriteListView.setAdapter(mDesignerGridAdapter);
			} else {
				showView(1);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private void setMyForemanData() {
		DatabaseOpenHelper helper = getHelper();
		try {
			foremanListBean = ForemanListBean
					.queryForAllByTimeDesc(helper.getForemanBeanDao(), helper);
			if (null != foremanListBean && foremanListBean.size() != 0) {
				showView(4);
				mForemanListAdapter = new ForemanListAdapter(mContext, foremanListBean);
				// The divider is set only in foreman mode, and the ListView keeps it for as long
				// as this activity lives.
				favoriteListView.setDivider(getResources().getDrawable(R.drawable.line));
				favoriteListView.setAdapter(mForemanListAdapter);
			} else {
				showView(1);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies each bean's uid in list order so index i matches row i; for beans with uids 7, 3 and
	 * 9 it builds [7, 3, 9]. On a null or empty list it returns early and leaves uids as it was.
	 */
	private void setUidStringArray() {
		if (designDetailBeans == null || designDetailBeans.size() == 0) {
			return;
		}

		uids = new int[designDetailBeans.size()];
		for (int i = 0; i < designDetailBeans.size(); i++) {
			uids[i] = designDetailBeans.get(i).getUid();
		}

	}

	private void setMyKnowledgecaseData() {
		DatabaseOpenHelper helper = getHelper();
		try {
			Dao<NewKnowledgeCaseBean, Integer> mNewKnowledgeCaseDao = helper
					.getDao(NewKnowledgeCaseBean.class);

			// queryForAll applies no ordering, unlike the time-descending helpers used by the
			// other loaders, so rows come back in whatever order the database returns them.
			knowledgeCaseBeans = mNewKnowledgeCaseDao.queryForAll();
			if (null != knowledgeCaseBeans && knowledgeCaseBeans.size() != 0) {
				showView(4);
			} else {
				showView(1);
			}
			myKnowledgeAdapter = new MyKnowledgeCaseAdapter(this,
					knowledgeCaseBeans);
			favoriteListView.setAdapter(myKnowledgeAdapter);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	private void setMyGoodscaseData(){
		DatabaseOpenHelper helper = getHelper();
		try {
			Dao<GoodsInfo.GoodsBaseInfo, Integer> mGoodsBaseInfoDao = helper
					.getDao(GoodsInfo.GoodsBaseInfo.class);

			// Also uses plain queryForAll, and onItemClick mirrors positions into this list.
			juPianYiDetailBeans = mGoodsBaseInfoDao.queryForAll();
			if (null != juPianYiDetailBeans &&juPianYiDetailBeans.size() != 0) {
				showView(4);
			} else {
				showView(1);
			}
			mGoodsCaseAdapter = new GoodsCaseAdapter(this, juPianYiDetailBeans);
			favoriteListView.setAdapter(mGoodsCaseAdapter);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same pattern as the other loaders: an adapter is attached only when rows exist, and the
	 * empty case calls showView(1).
	 */
	private void setMyPreferentialcaseData(){
		DatabaseOpenHelper helper = getHelper();
		try {
			Dao<ZhaoYouHuiRecomBean, Integer> mZhaoYouHuiRecomBean = helper
					.getDao(ZhaoYouHuiRecomBean.class);

			zhaoYouHuiRecomBeans = mZhaoYouHuiRecomBean.queryForAll();
			if (null != zhaoYouHuiRecomBeans && zhaoYouHuiRecomBeans.size() != 0) {
				showView(4);
				mPreferentialAdapter = new PreferentialAdapter(this, zhaoYouHuiRecomBeans);
				favoriteListView.setAdapter(mPreferentialAdapter);
			} else {
				showView(1);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads a different table from setMyPreferentialcaseData but follows the same pattern, with
	 * its own adapter type.
	 */
	private void setMyPreferentialDetailData(){
		DatabaseOpenHelper helper = getHelper();
		try {
			Dao<ZhaoYouHuiDetailBean, Integer> mZhaoYouHuiDetailBean = helper
					.getDao(ZhaoYouHuiDetailBean.class);

			zhaoYouHuiDeatilBeans = mZhaoYouHuiDetailBean.queryForAll();
			if (null != zhaoYouHuiDeatilBeans && zhaoYouHuiDeatilBeans.size() != 0) {
				showView(4);
				mPreferentialDetailAdapter = new PreferentialDetailAdapter(this, zhaoYouHuiDeatilBeans);
				favoriteListView.setAdapter(mPreferentialDetailAdapter);
			} else {
				showView(1);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	private void setConsultForemanData(){
		DatabaseOpenHelper helper = getHelper();
		try {
			// Gets the DAO through the generic getDao(Class) call rather than a named getter on
			// the helper, then applies the same time-descending query.
			consultForemanBeanList = ConsultForemanBean.queryForAllByTimeDesc(helper.getDao(ConsultForemanBean.class), helper);
			if (null != consultForemanBeanList &&consultForemanBeanList.size() != 0) {
				showView(4);
				mConsultForemanListAdapter = new ConsultForemanListAdapter(mContext, consultForemanBeanList);
				favoriteListView.setAdapter(mConsultForemanListAdapter);
			} else {
				showView(1);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	private void setConsultDesignerData(){
		DatabaseOpenHelper helper = getHelper();
		try {
			// Fills the grid adapter that whereFrom 8 shows; onItemClick has no branch for this
			// mode.
			consultDesignerBeanList = ConsultDesignerBean.queryForAllByTimeDesc(helper.getDao(ConsultDesignerBean.class), helper);
			if (null != consultDesignerBeanList &&consultDesignerBeanList.size() != 0) {
				showView(4);
				mConsultDesignerGridAdapter = new ConsultDesignerGridAdapter(mContext, consultDesignerBeanList);
				favoriteListView.setAdapter(mConsultDesignerGridAdapter);
			} else {
				showView(1);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	private void setBuildingData(){
		DatabaseOpenHelper helper = getHelper();
		try {
			// Building visits use the same time-descending query as the consult lists and are
			// shown only when non-empty.
			buildingBeanList = BuildingBean.queryForAllByTimeDesc(helper.getDao(BuildingBean.class), helper);
			if (null != buildingBeanList &&buildingBeanList.size() != 0) {
				showView(4);
				mBuildingAdapter = new CollectionApplyVisitBuildingAdapter(mContext, buildingBeanList);
				favoriteListView.setAdapter(mBuildingAdapter);
			} else {
				showView(1);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	private void setFitmentCaseData(){
		// The DAO's key type here is String, while the other typed DAOs in this class use Integer.
		try {
			Dao<FitmentCaseBean, String> fitmentCaseDao = getHelper()
					.getDao(FitmentCaseBean.class);
			
			// Kept in a local variable rather than a field, so no other method can reach these
			// rows after loading.
			List<FitmentCaseBean> fitmentCaseBeans = fitmentCaseDao.queryForAll();
			
			if (null != fitmentCaseBeans && fitmentCaseBeans.size() > 0) {
				// Clears the item listener before attaching the adapter, so a tap on a row starts
				// nothing from this screen. The adapter is created inline and not stored.
				favoriteListView.setOnItemClickListener(null);
				favoriteListView.setAdapter(new FitmentCaseBeanAdapter(this, fitmentCaseBeans));
			}else {
				showView(1);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
