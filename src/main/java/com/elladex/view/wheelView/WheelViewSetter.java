/*
 * Four configuration steps a wheel dialog delegates to; SingleWheel.prepareToShow calls them in
 * declaration order: wheels, adapters, change listeners, then button listeners.
 */
package com.elladex.view.wheelView;

import android.view.View;
import android.widget.Button;

import com.lanbelia.picker.WheelView;

public interface WheelViewSetter {
	
	/*
	 * 初始化 WheelView
	 */
	public void initWheels(WheelView... wheels);
	
	/*
	 * 设置各个 wheelView 的Adapter
	 */
	void setAdapters();
	
	/*
	 * 为各个wheelView 添加事件,联动
	 */
	void addOnChangeListeners();
	
	/*
	 * 设置左右两个button的事件
	 */
	void setOnClickListeners(View rootView,Button left,Button right);
	
}
