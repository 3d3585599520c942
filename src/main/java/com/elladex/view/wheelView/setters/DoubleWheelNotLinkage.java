/*
 * Shows two independent wheels filled from caller-supplied ConditionBean lists, with no link
 * between them. Each bean's value field becomes a wheel label. The left button only closes the
 * dialog; the right button closes it and passes both current positions to the dialog's actor.
 * initWheels must run before setAdapters, since setAdapters uses the wheel fields.
 */
package com.elladex.view.wheelView.setters;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.lanbelia.picker.WheelView;
import com.elladex.fitmentcase.bean.ConditionBean;
import com.elladex.view.wheelView.DoubleWheel;
import com.elladex.view.wheelView.WheelAdapter;
import com.elladex.view.wheelView.WheelDialog;
import com.elladex.view.wheelView.WheelItem;
import com.elladex.view.wheelView.WheelViewSetter;

import java.util.List;

public class DoubleWheelNotLinkage implements WheelViewSetter {
	
	private Context context;
	private WheelView leftWheel;
	private WheelView rightWheel;
	private DoubleWheel sw;
	/**
	 * Each bean's value is shown as the label at the same position on the left wheel.
	 */
	private List<ConditionBean> leftData;
	/**
	 * Same role for the right wheel, independent of the left list.
	 */
	private List<ConditionBean> righttData;
	
	public DoubleWheelNotLinkage(Context context,DoubleWheel sw,List<ConditionBean> leftData,List<ConditionBean> righttData) {
		this.context = context;
		this.sw = sw;
		this.leftData = leftData;
		this.righttData = righttData;
	}

	@Override
	public void setAdapters() {
        //给左轮设置adapter
		String[] leftDataNameArray = new String[leftData.size()];
		for (int i = 0; i < leftData.size(); i++) {
			leftDataNameArray[i] = leftData.get(i).value;
		}
		
		List<WheelItem> leftItems = WheelItem.makeItemsFromObjects(leftData, leftDataNameArray);
		WheelAdapter leftWheelAdapter = new WheelAdapter(context,leftItems);
		leftWheel.setViewAdapter(leftWheelAdapter );
		
		//右轮
		String[] rightDataNameArray = new String[righttData.size()];
		for (int i = 0; i < righttData.size(); i++) {
			rightDataNameArray[i] = righttData.get(i).value;
		}
		List<WheelItem> rightItems = WheelItem.makeItemsFromObjects(righttData, rightDataNameArray);
		WheelAdapter rightWheelAdapter = new WheelAdapter(context,rightItems);
		rightWheel.setViewAdapter(rightWheelAdapter);
		
		
		
	}

	@Override
	public void addOnChangeListeners() {
		//不需要有联动事件
		
	}

	@Override
	public void setOnClickListeners(View rootView,Button left,Button right) {
		
		// Cancel: only closes the dialog, nothing is reported.
		left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				sw.dismiss();
			}
		});
		
		right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//关闭对话框
				sw.dismiss();
				//根据选项的data值进行回显操作
				WheelDialog.WheelActor actor = sw.getWheelActor();
				if(actor != null){
					// Only indices are passed, e.g. left at 2 and right at 0 gives {2, 0}; the
					// receiver has to look the beans up in the two lists itself.
					actor.doActionWhenConfirm(new Integer[]{leftWheel.getCurrentItem(),rightWheel.getCurrentItem()});
				}
				
			}
		});
		
	}

	@Override
	public void initWheels(WheelView... wheels) {
		
		// wheels[0] becomes the left wheel and wheels[1] the right.
		leftWheel = wheels[0];
		rightWheel = wheels[1];
		
	}

}
