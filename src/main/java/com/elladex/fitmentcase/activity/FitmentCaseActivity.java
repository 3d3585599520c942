/*
 * Hosts four tabs (design cases, designers, foremen and service application) that a radio group
 * switches within one content area. changeContent adds each fragment once, tagged by its title,
 * and afterwards only shows and hides it, so each tab keeps its state. The title bar's second
 * button opens FitmentCaseMoreActivity, and its sort or search result is passed to the case
 * fragment as an order or kw condition. The city selector appears only on the designer and foreman
 * tabs, and selectIndex decides which of them handles it.
 */
package com.elladex.fitmentcase.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.lanbelia.view.TitleLayout;
import com.elladex.R;
import com.elladex.activity.BaseFragmentActivity;
import com.elladex.foreman_and_designer.DesignerListFragment;
import com.elladex.foreman_and_designer.ForemanListFragmend;

/** 装修案例------主界面 */
public class FitmentCaseActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	/**
	 * Matched in onActivityResult to recognise results from FitmentCaseMoreActivity.
	 */
	public static final int REQUEST_CODE_MORE = 201; // 更多界面
	
	private TitleLayout mTitleLayout;
	private FragmentManager mFragmentManager;

	/**
	 * The visible fragment: changeContent uses it to skip repeat switches and to know what to
	 * hide, and the sort and search paths act only when it is the case fragment.
	 */
	private Fragment mCurFragment ;
	private FitmentCaseFragment mFitmentCaseFragment;
	private DesignerListFragment designerFragment;
	private ForemanListFragmend foremanListFragmend;
	private FitmentServiceApplyFragment mFitmentServiceApplyFragment;
	
	/**
	 * Sent to the more screen and replaced by the value it returns, so that screen opens with the
	 * current sort.
	 */
	private String mCurFitmentCaseSort = "3"; // 默认排序参数
	/**
	 * Set to 1 for designers or 2 for foremen; the city click sends any value other than 1 to the
	 * foreman list.
	 */
	private int selectIndex;

	@Override
	protected View onAddConentView() {
		return View.inflate(mContext, R.layout.ac_fitment_case, null);
	}

	@Override
	protected void initView() {
		mFragmentManager = getSupportFragmentManager();
		// 初始化菜单
		final RadioGroup mRadioGroup = (RadioGroup) findViewById(R.id.menu_layout);
		mRadioGroup.setOnCheckedChangeListener(this);

		// 初始对标题栏
		mTitleLayout = (TitleLayout) findViewById(R.id.title_layout);
		mTitleLayout.setBackListener(this);
		mTitleLayout.setFunc2Listener(this);
		mTitleLayout.setCitySelectionImgListener(this);
		
		// 默认装修案例
		mFitmentCaseFragment = new FitmentCaseFragment();
		mFitmentServiceApplyFragment = new FitmentServiceApplyFragment(mContext);
		// Shows the case list first; mCurFragment is still null here, so nothing is hidden.
		changeContent(mFitmentCaseFragment,"设计案例");
		mTitleLayout.setFunc2TextOrResId(null, R.drawable.ic_topbar_more_bg);
		
		// 显示 浮动窗
		showFuDongView(R.drawable.tip_fitment_case_list, "PREF_FITMENT_CASE_LIST");
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setListener() {
		
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.fitment_case: // 装修案例
			mTitleLayout.showCitySelectLayout(false);
			changeContent(mFitmentCaseFragment, "设计案例");
			mTitleLayout.setFunc2TextOrResId(null, R.drawable.ic_topbar_more_bg);
			break;
		case R.id.designer: // 设计师
			selectIndex = 1;
			changeContent(getDesignerFragment(),"设计师");
			mTitleLayout.setFuncShow(false, false);
			mTitleLayout.showCitySelectLayout(true);
			break;
		case R.id.master: // 施工工长
			selectIndex = 2;
			changeContent(getForemanFragment(),"施工工长");
			mTitleLayout.setFuncShow(false, false);
			mTitleLayout.showCitySelectLayout(true);
			break;
		case R.id.service_apply: // 服务申请
			mTitleLayout.showCitySelectLayout(false);
			changeContent(mFitmentServiceApplyFragment,"装修服务申请");
			mTitleLayout.setFuncShow(false, false);
			break;
		}
	}

	/**
	 * 替换内容视图
	 * @param fragment 要显示的 fragment
	 * @param tag 标题，同时作为 fragment 的 tag
	 */
	private void changeContent(Fragment fragment, String tag) {
		// A null fragment or the one already shown changes nothing, not even the title.
		if (fragment != null && fragment != mCurFragment) {
			mTitleLayout.setTitleName(tag);
			FragmentTransaction trac = mFragmentManager.beginTransaction();
			// Prevents a second add: going cases, designers, cases adds the case fragment only
			// once and later just shows it again.
			if(mFragmentManager.findFragmentByTag(tag) == null){
				trac.add(R.id.content_layout, fragment, tag);
			}
			trac.show(fragment);
			if(mCurFragment != null){
				trac.hide(mCurFragment);
			}
			trac.commit();
			mCurFragment = fragment;
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = null;
		boolean isStartActivity = false;
		switch (v.getId()) {
		case R.id.imavBack: // 返回
			finish();
			break;
		// Visible only on the designer and foreman tabs, whose fragments were already built when
		// that tab was picked.
		case R.id.city_linear: //  区域城市选择
			if(selectIndex == 1){//  设计师
				designerFragment.showCityDialog();
			} else {//  施工工长
				foremanListFragmend.showCityDialog();
			}
			break;
		case R.id.tvRightFunc2: // 排序，搜索
			// Only the case tab uses this button; on the other tabs it does nothing.
			if(mCurFragment == mFitmentCaseFragment){
				intent = new Intent(this, FitmentCaseMoreActivity.class);
				intent.putExtra("sort", mCurFitmentCaseSort);
				startActivityForResult(intent, REQUEST_CODE_MORE);
			}
			break;
		}
		if (isStartActivity) {
			startActivity(intent);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQUEST_CODE_MORE){ 
			// A sort result stores the new value and reloads the case list with it as the order
			// condition; a search result passes the keyword as the kw condition instead.
			if(resultCode == FitmentCaseMoreActivity.RESULT_CODE_MORE){ // 排序
				if(mCurFragment == mFitmentCaseFragment){
					mCurFitmentCaseSort = data.getStringExtra("sort");
					mFitmentCaseFragment.doRequestByCond("order", mCurFitmentCaseSort);
				}
			}else if(resultCode == FitmentCaseMoreActivity.RESULT_CODE_MORE_SEARCH){ // 搜索
				if(mCurFragment == mFitmentCaseFragment){
					String kw = data.getStringExtra("kw");
					mFitmentCaseFragment.doRequestByCond("kw", kw);
				}
			}
		}
	}
	
	/**
	 * Built on first use and then reused, so changeContent's tag lookup finds this same instance.
	 */
	private Fragment getDesignerFragment() {
		if (designerFragment == null) {
			designerFragment = new DesignerListFragment();
		}
		return designerFragment;
	}
	
	private Fragment getForemanFragment() {
		if (foremanListFragmend == null) {
			foremanListFragmend = new ForemanListFragmend();
		}
		return foremanListFragmend;
	}
	
	public TitleLayout getTitleLayout() {
		return mTitleLayout;
	}

}
