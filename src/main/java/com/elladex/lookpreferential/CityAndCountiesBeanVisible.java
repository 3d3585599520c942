/*
 * Feeds a two-wheel picker, with the top-level entries on the left and the selected entry's
 * getCitys list on the right, then writes the chosen pair into a target view. initWheels must run
 * first, because setAdapters and the listeners use the two wheels it binds. setAdapters fills the
 * left wheel and caches each entry's sub-list in citysList by position. The left wheel's change
 * listener rebuilds the right adapter from that cache. The confirm button reads both wheels, sets
 * the target's text and tag, and stores the chosen ids in static fields shared by every instance.
 */
package com.elladex.lookpreferential;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.lanbelia.picker.OnWheelChangedListener;
import com.lanbelia.picker.WheelView;
import com.lanbelia.utils.ViewUtil;
import com.elladex.view.wheelView.DoubleWheel;
import com.elladex.view.wheelView.WheelAdapter;
import com.elladex.view.wheelView.WheelItem;
import com.elladex.view.wheelView.WheelViewSetter;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载地级市县数据
 */
public class CityAndCountiesBeanVisible implements WheelViewSetter {
	/**
	 * 获取当前的id
	 */
	private static String seletRightTxtId = null;
	/**
	 * Static, so the last confirmed ids are shared across all instances; only the right button's
	 * click handler writes them.
	 */
	private static  String seletLeftTxtId = null;
	/**
	 * 传递过来的集合
	 */
	private List<AllCityBean> mDatas;
	/**
	 * 左边下的wheel
	 */
	private WheelView leftWheel;
	/**
	 * 右边下的wheel
	 */
	private WheelView rightWheel;
	/**
	 * 左边显示数据
	 */
	private WheelAdapter leftAdapter;
	/**
	 * Index i holds mDatas.get(i).getCitys(), so a left wheel position maps directly to its
	 * sub-list here.
	 */
	private  ArrayList<List<AllCityBean>> citysList = new ArrayList<List<AllCityBean>>();
    private Context context;
    private DoubleWheel dw;
    private View targetView;
    public CityAndCountiesBeanVisible(Context context,DoubleWheel view,List<AllCityBean> data,View targetView){
    	this.context=context;
    	dw = view;
    	mDatas=data;
    	this.targetView = targetView;
    }
	@Override
	public void setAdapters() {
		// With null or empty data no adapter is set and both wheels stay empty.
		if (mDatas == null||mDatas.size()==0) {
			return;
		}
		// Parallel arrays: name[i] and id[i] both come from mDatas.get(i), so WheelItem pairs them
		// by position.
		String[] name = new String[mDatas.size()];
		String[] id = new String[mDatas.size()];
		for (int i = 0; i < mDatas.size(); i++) {
			name[i] = mDatas.get(i).getName();
			id[i] = mDatas.get(i).getId();
			citysList.add(mDatas.get(i).getCitys());
		}

		List<WheelItem> items = WheelItem.makeItemsFromObjects(mDatas, name, id);
		leftAdapter = new WheelAdapter(context, items);
		leftWheel.setViewAdapter(leftAdapter);
		// The left wheel starts at the second entry (index 1), and the right adapter below is
		// built from that same current item.
		leftWheel.setCurrentItem(1);
		WheelAdapter rightAdapter = createOrUpdateRightAdapter(context, leftAdapter, leftWheel);
		rightWheel.setViewAdapter(rightAdapter);
		
	}

	/**
	 * Looks up the sub-list cached for the left wheel's current position and turns its names and
	 * ids into a new adapter. If that entry's list is null, counties.size() throws.
	 */
	private WheelAdapter createOrUpdateRightAdapter(Context context, WheelAdapter  adapter, WheelView leftwheel) {
		List<AllCityBean> counties = citysList.get(leftwheel.getCurrentItem());
		String countiesname[] = new String[counties.size()];
		String countiesid[] = new String[counties.size()];
		for (int i = 0; i < counties.size(); i++) {
			countiesname[i] = counties.get(i).getName();
			countiesid[i] = counties.get(i).getId();
		}
		List<WheelItem> rightitems = WheelItem.makeItemsFromObjects(counties, countiesname, countiesid);
		WheelAdapter rightAdapter = new WheelAdapter(context, rightitems);
		return rightAdapter;
	}

	@Override
	public void addOnChangeListeners() {
		/**
		 * 监听器------------------------------------------
		 */
		leftWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// If the rebuild throws, rightadapter stays null and the right wheel gets a null
				// adapter; the confirm handler checks for that case.
				WheelAdapter rightadapter=null;
				try{
				 rightadapter = createOrUpdateRightAdapter(context, leftAdapter, leftWheel);
				}catch(Exception e){}
				rightWheel.setViewAdapter( rightadapter);
				// Resets to the first sub-entry so an index from the previous list cannot point
				// past the end of the new one.
				rightWheel.setCurrentItem(0);
				
			}
		});
	}

	@Override
	public void setOnClickListeners(View outterView, Button btnLeft, Button btnRight) {
		btnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dw.dismiss();

			}
		});
		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The dialog is dismissed first, but the wheels are still read afterwards.
				dw.dismiss();
				WheelAdapter leftadapter = (WheelAdapter) leftWheel.getViewAdapter();
				WheelAdapter rightadapter = (WheelAdapter) rightWheel.getViewAdapter();
				String seletLeftTxt = leftadapter.getItemText(leftWheel.getCurrentItem()).toString();
				// With left "A" and right "B" the target shows "A-B"; with no right adapter
				// seletRightTxt is "" and only "A" is shown.
				String seletRightTxt = rightadapter == null ? "" : rightadapter.getItemText(rightWheel.getCurrentItem()).toString();
				seletRightTxtId = rightadapter == null ? null : rightadapter.getItemId(rightWheel.getCurrentItem());
				seletLeftTxtId = leftadapter.getItemId(leftWheel.getCurrentItem());
				WheelItem  item =  rightadapter == null ? null : rightadapter.getItem(rightWheel.getCurrentItem());
				try{targetView.setTag(item.getTag());}catch(Exception e){}
				if (seletRightTxt.equals("")) {
					ViewUtil.textSetter(targetView, seletLeftTxt);
				} else {
					ViewUtil.textSetter(targetView, seletLeftTxt + "-" + seletRightTxt);
				}
				// The right id wins when present; the left id is the fallback when there is no
				// right adapter.
				if(seletRightTxtId!=null){
					targetView.setTag(seletRightTxtId);
				}else{
					targetView.setTag(seletLeftTxtId);
				}

			}
		});

	}

	@Override
	public void initWheels(WheelView... wheels) {
		// Expects at least two wheels, in the order left then right; fewer throws
		// ArrayIndexOutOfBoundsException.
		leftWheel = wheels[0];
		rightWheel = wheels[1];
	}

}
