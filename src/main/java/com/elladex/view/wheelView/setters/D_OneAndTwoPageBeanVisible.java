/*
 * Shows two linked wheels: the left lists the visible OnePageBean records read from the database,
 * and the right lists the visible TwoPageBean children of whichever left item is current.
 * initWheels must run before setAdapters, and setAdapters before the listeners fire, because each
 * later step reads the wheels and the stored leftAdapter. Turning the left wheel rebuilds the
 * right wheel's adapter. The left button opens AddNewTwoPageActivity for the current OnePageBean.
 * The right button writes "left-right" names into targetView and hands both chosen beans to the
 * dialog's actor.
 */
package com.elladex.view.wheelView.setters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.lanbelia.picker.OnWheelChangedListener;
import com.lanbelia.picker.WheelView;
import com.lanbelia.utils.ViewUtil;
import com.j256.ormlite.dao.Dao;
import com.elladex.activity.AddNewTwoPageActivity;
import com.elladex.db.DatabaseOpenHelper;
import com.elladex.db.bean.AbstractBaseBean;
import com.elladex.db.bean.OnePageBean;
import com.elladex.db.bean.TwoPageBean;
import com.elladex.view.wheelView.DoubleWheel;
import com.elladex.view.wheelView.WheelAdapter;
import com.elladex.view.wheelView.WheelDialog;
import com.elladex.view.wheelView.WheelItem;
import com.elladex.view.wheelView.WheelViewSetter;

import java.sql.SQLException;
import java.util.List;

public class D_OneAndTwoPageBeanVisible implements WheelViewSetter {
	
	private Context context;
	private WheelView leftWheel;
	private WheelView rightWheel;
	private WheelAdapter leftAdapter;
	/**
	 * The dialog holding both wheels; both buttons dismiss it, and it supplies the optional
	 * WheelActor told of a confirmed choice.
	 */
	private DoubleWheel dw;
	private Dao<OnePageBean, Integer> dao;
	private DatabaseOpenHelper helper;
	/**
	 * Receives the joined names as text and the chosen right item's tag when the right button is
	 * pressed.
	 */
	private View targetView;
	
	
	public D_OneAndTwoPageBeanVisible(Context context,DoubleWheel dw,Dao<OnePageBean, Integer> dao,DatabaseOpenHelper helper,View targetView) {
		this.context = context;
		this.dw = dw;
		this.helper = helper;
		this.dao = dao;
		this.targetView = targetView;
	}

	@Override
	public void initWheels(WheelView... wheels) {
		// wheels[0] is taken as the left wheel and wheels[1] as the right, so at least two must be
		// passed.
		this.leftWheel = wheels[0];
		this.rightWheel = wheels[1];
			
	}
	@Override
	public void setAdapters() {
		List<OnePageBean> ones = null;
		String[] oneAllNames = null;
		try {
			// With no visible records the method returns before any adapter is set, so leftAdapter
			// stays null and both buttons then only dismiss the dialog.
			ones = OnePageBean.queryForAllVisibleChildren(dao,helper);
			if(ones == null || ones.size() == 0){
				return;
			}
			// Names are filled index by index from the same list, so label i belongs to bean i;
			// the click handlers later read each item's tag back as an OnePageBean.
			oneAllNames = new String[ones.size()];
			for (int i = 0; i < ones.size(); i++) {
				OnePageBean onePageBean = ( ones.get(i));
				oneAllNames[i] = onePageBean.getName();
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		//显示到左轮
		List<WheelItem> leftItems = WheelItem.makeItemsFromObjects(ones, oneAllNames);
		// Kept in a field so the change listener and both click handlers read this same adapter.
		leftAdapter = new WheelAdapter(context,leftItems);//引用左轮的adapter
		leftWheel.setViewAdapter(leftAdapter);
		
		//右轮
		WheelAdapter rightAdapter = null;
		try {
			// The right list depends on the left wheel's current position at this moment.
			rightAdapter = createOrUpdateRightAdapter(context,leftAdapter,leftWheel);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		rightWheel.setViewAdapter(rightAdapter);
		
	}

	@Override
	public void addOnChangeListeners() {
		
		//左轮change事件
		leftWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				WheelAdapter rightAdapter = null;
				try {
					// Each change of the left wheel builds a fresh right adapter from the newly
					// current OnePageBean.
					rightAdapter = createOrUpdateRightAdapter(context,leftAdapter,leftWheel);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				rightWheel.setViewAdapter(rightAdapter);
				// Resets the right wheel so its old index cannot point past a shorter new list,
				// e.g. index 4 when the new parent has only 2 children.
				rightWheel.setCurrentItem(0);
			}
		});
		
	}

	@Override
	public void setOnClickListeners(View rootView,Button left,Button right) {
		left.setOnClickListener(new OnClickListener1());
		right.setOnClickListener(new OnClickListener2());
		
	}
	private class OnClickListener1 implements View.OnClickListener{
		

		@Override
		public void onClick(View arg0) {
			dw.dismiss();
			if(leftAdapter != null){
				// The left item's tag is cast to OnePageBean and its id travels in the Intent
				// under "ONE_PAGE_BEAN_ID".
				OnePageBean onePageBean = (OnePageBean) (leftAdapter.getItem((leftWheel.getCurrentItem())).getTag());
				Intent intent = new Intent();
				intent.setClass(context, AddNewTwoPageActivity.class);
				intent.putExtra("ONE_PAGE_BEAN_ID", onePageBean.getId());
				context.startActivity(intent);
			}
		}
	}
	private class OnClickListener2 implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			dw.dismiss();
			if(leftAdapter != null){
				// Reads the adapters actually attached to the wheels at click time.
				WheelAdapter leftAdapter = ((WheelAdapter)(leftWheel.getViewAdapter()));
				WheelAdapter rightAdapter = ((WheelAdapter)(rightWheel.getViewAdapter()));
				String leftName = leftAdapter.getItemText(leftWheel.getCurrentItem()).toString();
				String rightName = rightAdapter.getItemText(rightWheel.getCurrentItem()).toString();
				WheelItem wheelItem = rightAdapter.getItem(rightWheel.getCurrentItem());
				targetView.setTag(wheelItem.getTag());
				// For a left name "A" and right name "B" the target shows "A-B".
				ViewUtil.textSetter(targetView, leftName+"-"+rightName);
				
				WheelDialog.WheelActor actor = dw.getWheelActor();
				if(actor != null){
					
					OnePageBean onePageBean = (OnePageBean)leftAdapter.getItem(leftWheel.getCurrentItem()).getTag();
					
					WheelAdapter leftRightAdapter = (WheelAdapter) rightWheel.getViewAdapter();
					TwoPageBean twoPageBean = (TwoPageBean)leftRightAdapter.getItem(rightWheel.getCurrentItem()).getTag();
					
					// The actor receives the beans in the order OnePageBean then TwoPageBean.
					actor.doActionWhenConfirm(new AbstractBaseBean[]{onePageBean,twoPageBean});
				}
			}
		}
	}

	/**
	 * Always builds a new adapter from the current left bean's visible children and their visible
	 * names; an SQLException goes back to the caller, which logs it.
	 */
	private WheelAdapter createOrUpdateRightAdapter(Context context,
			WheelAdapter leftAdapter, WheelView left) throws SQLException {
		OnePageBean tb = (OnePageBean) (leftAdapter
				.getItem((left.getCurrentItem())).getTag());
		List<TwoPageBean> twos = tb.getShowedChildren();
		String[] names = tb.getTwoPageBeanChildsNamesVisible();
		List<WheelItem> rightItems = WheelItem.makeItemsFromObjects(twos, names);
		WheelAdapter rightAdapter = new WheelAdapter(context,rightItems);
		return rightAdapter;
	}

}
