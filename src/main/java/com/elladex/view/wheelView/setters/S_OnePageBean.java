/*
 * Shows one wheel listing OnePageBean records and, on confirm, copies the label at the wheel's
 * current position into targetView. The names and the bean list come from two separate queries and
 * are passed together to build the items. No change listener is needed, and confirming sets only
 * text on the target, with no tag and no actor call.
 */
package com.elladex.view.wheelView.setters;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.lanbelia.picker.WheelView;
import com.lanbelia.utils.ViewUtil;
import com.j256.ormlite.dao.Dao;
import com.elladex.db.DatabaseOpenHelper;
import com.elladex.db.bean.OnePageBean;
import com.elladex.view.wheelView.SingleWheel;
import com.elladex.view.wheelView.WheelAdapter;
import com.elladex.view.wheelView.WheelItem;
import com.elladex.view.wheelView.WheelViewSetter;

import java.sql.SQLException;
import java.util.List;

public class S_OnePageBean implements WheelViewSetter {
	
	private Context context;
	private SingleWheel sw;
	private Dao<OnePageBean, Integer> dao;
	/**
	 * Used only for the bean-list query in setAdapters.
	 */
	private DatabaseOpenHelper helper;
	private WheelView wheel;
	private View targetView;
	
	public S_OnePageBean(Context context,SingleWheel sw,Dao<OnePageBean, Integer> dao,DatabaseOpenHelper helper,View targetView) {
		this.context = context;
		this.helper = helper;
		this.sw = sw;
		this.dao = dao;
		this.targetView = targetView;
		
	}

	@Override
	public void setAdapters() {
        List<WheelItem> items = null;
		
		try {
			// Names and beans are fetched by separate queries, so matching a label to its bean
			// depends on both returning records in the same order.
			String[] stringArray = OnePageBean.queryForAllWithName(dao);
			List<OnePageBean> ones = OnePageBean.queryForAll(dao,helper);
			items = WheelItem.makeItemsFromObjects(ones,stringArray);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		WheelAdapter wheelAdapter = new WheelAdapter(context,items);
		wheel.setViewAdapter(wheelAdapter);
		
		
	}

	@Override
	public void addOnChangeListeners() {
		//不需要有联动事件
		
	}

	@Override
	public void setOnClickListeners(View rootView,Button left,Button right) {
		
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
				String text = ((WheelAdapter)wheel.getViewAdapter()).getItemText(wheel.getCurrentItem()).toString();
				ViewUtil.textSetter(targetView, text);
			}
		});
		
	}

	@Override
	public void initWheels(WheelView... wheels) {
		// Only the first wheel is used; further arguments are ignored.
		this.wheel = wheels[0];
		
	}

}
