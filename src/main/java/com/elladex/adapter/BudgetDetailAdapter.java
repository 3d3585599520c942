/*
 * Binds budget rows, each showing a category's name, bill count, payout, paid amount, budget and
 * remaining balance, and lets a tapped row expand a drawer listing its bill details. getView fills
 * a recycled row through a view holder. addDrawerEvent then collapses that row's drawer and
 * attaches a click listener, which builds the detail list on expand and animates the drawer and
 * every row below it. The inner DrawerManager remembers one open drawer, with its adapter position
 * and item, so opening a drawer hides the one recorded before it. The mIsHeadClick flag is set
 * true by the expand animation and false by the collapse animation, and it decides whether a click
 * on a visible drawer animates it shut.
 */
package com.elladex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbelia.utils.PublicUtils;
import com.elladex.R;
import com.elladex.db.bean.BillDetailBean;
import com.elladex.db.bean.TwoPageBean;
import com.elladex.utils.ADCustomStringUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class BudgetDetailAdapter extends BaseAdapter {
	private final Context mContext ;
	/**
	 * Replaced by the constructor's list, which may be null; getCount and getItem treat null as
	 * empty.
	 */
	private List<TwoPageBean> mTwoPageBeans = new ArrayList<TwoPageBean>();
	/**
	 * Shared by every row's click listener, so at most one drawer is recorded as open at a time.
	 */
	private DrawerManager drawerManager = new DrawerManager();
	/**
	 * Optional; when null, expanding one of the last two visible rows makes no scroll request.
	 */
	private ScrollListViewBottomViewListener mScrollListView ;
	
	/**
	 * True after an expand animation starts and false after a collapse starts; a click on an open
	 * drawer only animates it closed while this is true, otherwise just its arrow changes.
	 */
	private boolean mIsHeadClick ;
	
	public BudgetDetailAdapter(Context context,List<TwoPageBean> twoBeans){
		this.mContext = context;
		// Keeps the caller's list reference rather than a copy, so changes the caller makes to
		// that list appear after notifyDataSetChanged.
		this.mTwoPageBeans = twoBeans;
	}

	@Override
	public int getCount() {
		if(mTwoPageBeans == null){
			return 0;
		}
		return mTwoPageBeans.size();
	}

	@Override
	public TwoPageBean getItem(int position) {
		// Empty or out-of-range cases return null instead of throwing, and getView and
		// DrawerManager check for that null before using the item.
		if(mTwoPageBeans==null || mTwoPageBeans.size() <=0 
				|| position<0 || position>=mTwoPageBeans.size()){
			return null;
		}
		return mTwoPageBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the slot, not the item, when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BudgetDetailItemHolder aboutRoomItemHolder;
		// A recycled view without a holder tag is treated like a missing one and re-inflated.
		if (convertView == null || convertView.getTag()==null) {
			aboutRoomItemHolder = new BudgetDetailItemHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.budget_detail_root_item, null);
			aboutRoomItemHolder.typeName = (TextView) convertView
					.findViewById(R.id.budget_detail_item_name);
			aboutRoomItemHolder.number = (TextView) convertView
					.findViewById(R.id.budget_detail_item_num);
			aboutRoomItemHolder.payout = (TextView) convertView
					.findViewById(R.id.budget_detail_item_payout);
			aboutRoomItemHolder.paid = (TextView) convertView
					.findViewById(R.id.budget_detail_item_paid);
			aboutRoomItemHolder.budget = (TextView) convertView
					.findViewById(R.id.budget_detail_item_budget);
			aboutRoomItemHolder.balance = (TextView) convertView
					.findViewById(R.id.budget_detail_item_balace);
			aboutRoomItemHolder.jiantou = (ImageView) convertView
					.findViewById(R.id.budget_detail_item_jiantou);
			aboutRoomItemHolder.balanceLayout = (LinearLayout) convertView.findViewById(R.id.balance_layout);
			convertView.setTag(aboutRoomItemHolder);
		}
		else {
			aboutRoomItemHolder = (BudgetDetailItemHolder) convertView.getTag();
		}
		TwoPageBean twoPageBean = getItem(position);
				if (twoPageBean != null) {
					aboutRoomItemHolder.typeName.setText(twoPageBean.getName());
					// If loading fails with SQLException the list stays null, so the arrow is
					// hidden and the count text keeps whatever the recycled row last showed.
					List<BillDetailBean> billDetailBeans = null;
					try {
						 billDetailBeans = twoPageBean.getBillDetailBeanList();
					} catch (SQLException e) {
						e.printStackTrace();
					}
					if(billDetailBeans == null || billDetailBeans.size() == 0 ){
						aboutRoomItemHolder.jiantou.setVisibility(View.INVISIBLE);
					}else {
						aboutRoomItemHolder.jiantou.setVisibility(View.VISIBLE);
					}
					if(billDetailBeans != null ){
						aboutRoomItemHolder.number.setText(String.valueOf(billDetailBeans.size()));
					}
					aboutRoomItemHolder.payout.setText(ADCustomStringUtil.convertToMoneyFormatStringFromInteger(twoPageBean.getPayout()));
					// A paid amount of zero hides balance_layout and leaves the paid text
					// unchanged.
					if(twoPageBean.getPaid() == 0){
						aboutRoomItemHolder.balanceLayout.setVisibility(View.INVISIBLE);
					}
					else{
						aboutRoomItemHolder.balanceLayout.setVisibility(View.VISIBLE);
						aboutRoomItemHolder.paid.setText(ADCustomStringUtil.convertToMoneyFormat(twoPageBean.getPaid()));	
					}
					aboutRoomItemHolder.budget.setText(ADCustomStringUtil.convertToMoneyFormatStringFromInteger(twoPageBean.getBudget()));
					// Balance is budget minus payout; budget 500 and payout 620 give -120, drawn
					// in budget_comm_green, while zero or more uses comm_orange.
					if((twoPageBean.getBudget() - twoPageBean.getPayout()) >= 0){
						aboutRoomItemHolder.balance.setTextColor(mContext.getResources().getColor(R.color.comm_orange));
					}
					else{
						aboutRoomItemHolder.balance.setTextColor(mContext.getResources().getColor(R.color.budget_comm_green));
					}
					aboutRoomItemHolder.balance.setText(ADCustomStringUtil.convertToMoneyFormatStringFromInteger(twoPageBean.getBudget() - twoPageBean.getPayout()));
				}
				// Runs even when the item is null, so every bound row gets a collapsed drawer and
				// a fresh click listener for its current position.
				addDrawerEvent(position, convertView, parent,twoPageBean);
		return convertView;
	}
	
	public  void cleanDrawerManager(){
		if(drawerManager != null){
			drawerManager.cleanDrawer();
		}
	}
	
	/**
	 * Hides the recorded drawer first and then forgets it; cleanDrawerManager alone forgets it but
	 * leaves it on screen.
	 */
	public void hideDrawer(){
		drawerManager.headDrawer();;
		cleanDrawerManager();
	}
	
	/**
	 * Keeps the open drawer if it belongs to the given item; otherwise hides and forgets it.
	 */
	public void clearDrawer(Object object){
		drawerManager.closeDrawer(object);
	}
	
	
	public void setScrollListViewBottomViewListener(ScrollListViewBottomViewListener mScrollListView) {
		this.mScrollListView = mScrollListView;
	}


	private void addDrawerEvent(final int pos, View convertView,final ViewGroup parent,TwoPageBean twoPageBean) {
		final BudgetDetailItemHolder budgetHolder = (BudgetDetailItemHolder) convertView.getTag();
		final LinearLayout drawer = (LinearLayout) convertView.findViewById(R.id.drawer);
		final View curentView = convertView;
        if (curentView != null && drawer != null) {
        	drawer.setVisibility(View.GONE);  //默认收起
        	final TwoPageBean twoPageBeanRef = twoPageBean;
	        curentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// curPos is the row's index among the parent's current children, which differs
					// from the adapter position pos once the list scrolls; adapter row 12 may be
					// child 3. The animation loops use curPos, while DrawerManager uses pos.
					final int curPos = parent.indexOfChild(curentView);
					switch (drawer.getVisibility()) {
						case View.VISIBLE: 
							//点击collapse 
							budgetHolder.jiantou.setImageResource(R.drawable.budget_detail_item_bottom);
							if (mIsHeadClick) {
								hideHeadClick(pos, parent, drawer, curPos);
							}
							break;
						case View.GONE: 
							//点击extend  
							if (drawer.getChildCount() > 0) {
								//隐藏的ViewGroup的View
								drawer.removeAllViews();
							}
							//设置ViewGroup宽高
							final LinearLayout.LayoutParams mainParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							// Details are reloaded on each expand rather than reused from getView.
							List<BillDetailBean> billDetailBeans = null;
							try {
								billDetailBeans = twoPageBeanRef.getBillDetailBeanList();
							} catch (SQLException e) {
								e.printStackTrace();
							}
								// Resets the arrow on every other visible row, because opening
								// this drawer hides any previously open one.
								for (int i = 0; i < parent.getChildCount(); i++) {
									if(i != curPos){
										View childView = parent.getChildAt(i);
										ImageView ivView = (ImageView)childView.findViewById(R.id.budget_detail_item_jiantou);
										ivView.setImageResource(R.drawable.budget_detail_item_bottom);
									}
								}
						
							if (billDetailBeans != null && billDetailBeans.size() > 0 ) {
								 //初始化隐藏子布局List
								  View  xialaView = LayoutInflater.from(mContext).inflate(R.layout.budget_detail_xiala_item, null);
								  LinearLayout xialaLayout = (LinearLayout)xialaView.findViewById(R.id.xiala_layout);
					              for (int i = 0; i < billDetailBeans.size(); i++) {
					            	  View xialaItem = LayoutInflater.from(mContext).inflate(R.layout.xiala_item, null);
					            	  TextView roomType = (TextView)xialaItem.findViewById(R.id.budget_detail_item_roomtype);
					            	  TextView payout = (TextView)xialaItem.findViewById(R.id.budget_detail_item_payout);
					            	  TextView name = (TextView)xialaItem.findViewById(R.id.budget_detail_item_name);
					            	  BillDetailBean billDetailBean = billDetailBeans.get(i);
					            	  // getRoomType must hold integer text, since Integer.parseInt
					            	  // throws NumberFormatException on anything else.
					            	  PublicUtils.setRoomTypeText(Integer.parseInt(billDetailBean.getRoomType()),roomType);
					            	  payout.setText(ADCustomStringUtil.convertToMoneyFormatStringFromInteger(billDetailBean.getTotal()));
					            	  name.setText(billDetailBean.getName());
					                  xialaItem.setLayoutParams(mainParam);
					                  xialaLayout.addView(xialaItem);
					              }
					              // With no details the drawer stays empty but is still opened
					              // below.
					              drawer.addView(xialaView, mainParam);
					              
							}	
							
							budgetHolder.jiantou.setImageResource(R.drawable.budget_detail_item_top);
							    showheadClick(pos, parent, drawer, curPos);
							    // openDrawer has just recorded this drawer as visible, so
							    // reopenDrawer finds the record visible and returns false without
							    // changes.
							    drawerManager.reopenDrawer(drawer,pos);
							break;
						default:
						break;
					}
					}
				});
        }
	}
	
	//展开动画
	private void showheadClick(final int pos,ViewGroup parent,LinearLayout drawer,final int curPos){
		Animation pullDrawer = AnimationUtils.loadAnimation(mContext, R.anim.drawer_pull);
		drawer.clearAnimation();
		drawer.startAnimation(pullDrawer);
		// Every row after the tapped one gets the same pull animation as the drawer.
		for (int i = (curPos+1); i < parent.getChildCount(); i++) {
			View childView = parent.getChildAt(i);
			childView.clearAnimation();
			childView.startAnimation(pullDrawer);
		}
		drawerManager.openDrawer(drawer,pos);
		// With 8 children, tapping child 6 or 7 triggers scrollBottomView.
		if(curPos == (parent.getChildCount()-1) || curPos == (parent.getChildCount()-2)){
			if(mScrollListView != null){
				mScrollListView.scrollBottomView();
		}
		}
		mIsHeadClick = true;
	}
	
	//收起动画
	private void hideHeadClick(final int pos,ViewGroup parent,final LinearLayout drawer,final int curPos){
		Animation pushDrawer = AnimationUtils.loadAnimation(mContext, R.anim.drawer_push);
		pushDrawer.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// The drawer is hidden, and its record cleared, only when the animation ends, so
				// it stays visible while sliding out.
				drawerManager.closeDrawer( drawer,pos);
			}
		});
		drawer.clearAnimation();
		drawer.startAnimation(pushDrawer);
		for (int i =curPos+1; i < parent.getChildCount(); i++) {
			View childView = parent.getChildAt(i);
			childView.clearAnimation();
			childView.startAnimation(pushDrawer);
		}
		// Cleared at once, before the collapse animation finishes.
		mIsHeadClick = false;
	}
	
	/**
	 * Stored in each row's tag so rebinding a recycled row skips the findViewById lookups.
	 */
	private static class BudgetDetailItemHolder {
		public TextView typeName;
		public TextView number;
		public TextView payout;
		public TextView paid;
		public TextView budget;
		public TextView balance;
		public ImageView jiantou;
		public LinearLayout balanceLayout;
		
	}

	/**
	 * mDrawerRecord, mDrawerPosition and mContactOrPhone describe the one open drawer; -1 and null
	 * mean there is none.
	 */
	public class DrawerManager{
		private ViewGroup mDrawerRecord;
		private int mDrawerPosition;
		private Object mContactOrPhone;
		
		public DrawerManager(){
			mDrawerPosition = -1;
			mContactOrPhone = null;
		}
		
		public void openDrawer(ViewGroup layout,int pos){
			if(mDrawerRecord != null && mDrawerPosition != -1){
				mDrawerRecord.setVisibility(View.GONE);
			}
			layout.setVisibility(View.VISIBLE);
			mDrawerRecord = layout;
			mDrawerPosition = pos;
			// Same as getItem(pos); null when pos is out of range, which then makes
			// closeDrawer(Object) and reopenDrawer do nothing.
			mContactOrPhone = getItem(pos) == null ? null : getItem(pos);
		}
		
		public void closeDrawer(ViewGroup layout,int pos){
			layout.setVisibility(View.GONE);
			// Position -1 only hides the layout; a matching position also clears the record, and
			// any other position leaves it.
			if(pos == -1){
				return ;
			}
			if(pos == mDrawerPosition ){
				mDrawerRecord = null;
				mDrawerPosition = -1;
				mContactOrPhone = null;
			}
		}
		
		public void closeDrawer(Object object){
			if(mContactOrPhone == null){
				return;
			}
			// An equal item leaves the drawer open; a different or null object closes it.
			if(!mContactOrPhone.equals(object)){
				if( mDrawerRecord != null && mDrawerPosition != -1){
					mDrawerRecord.setVisibility(View.GONE);
				}
				mDrawerRecord = null;
				mDrawerPosition = -1;
				mContactOrPhone = null;
			}
		}
		
		public boolean reopenDrawer(ViewGroup layout,int pos){
			if(mContactOrPhone == null){
				return false;
			}
			TwoPageBean twoPageBeanRef = getItem(pos);
			if(twoPageBeanRef == null){
				return false;
			}
			// mDrawerRecord is non-null here because every path that sets mContactOrPhone also
			// sets it, and every path that clears one clears the other.
			if(mDrawerRecord.getVisibility() == View.GONE){
				layout.setVisibility(View.VISIBLE);
				mDrawerRecord = layout;
				mDrawerPosition = pos;
				return true;
			}
			return false;
		}
		
		/**
		 * Forgets the drawer without changing its visibility.
		 */
		public void cleanDrawer(){
			mDrawerRecord = null;
			mDrawerPosition = -1;
			mContactOrPhone = null;
		}
		
		/**
		 * Hides the recorded drawer but keeps its record.
		 */
		public void headDrawer(){
			if(mDrawerRecord != null){
				mDrawerRecord.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Called when one of the last two visible rows expands.
	 */
	public interface ScrollListViewBottomViewListener{
		public void scrollBottomView();
	}


	public boolean getIsHeadClick() {
		return mIsHeadClick;
	}

	/**
	 * Overrides the flag that decides whether a click on an open drawer animates it closed.
	 */
	public void setIsHeadClick(boolean isHide) {
		this.mIsHeadClick = isHide;
	}
}
