/*
 * Shows one wheel with the names of the TwoPageBean records found for parent_id and, on confirm,
 * copies the current label into targetView. The items carry names only, so the chosen text is all
 * a confirm can report. After writing the text the right button tells the dialog's actor, if one
 * is set, passing no data. The left button only closes the dialog.
 */
package com.elladex.view.wheelView.setters;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.lanbelia.picker.WheelView;
import com.lanbelia.utils.ViewUtil;
import com.j256.ormlite.dao.Dao;
import com.elladex.db.bean.TwoPageBean;
import com.elladex.view.wheelView.SingleWheel;
import com.elladex.view.wheelView.WheelAdapter;
import com.elladex.view.wheelView.WheelDialog;
import com.elladex.view.wheelView.WheelItem;
import com.elladex.view.wheelView.WheelViewSetter;

import java.sql.SQLException;
import java.util.List;

public class S_TwoPageBean implements WheelViewSetter {
	
	private Context context;
	private SingleWheel sw;
	private Dao<TwoPageBean, Integer> dao;
	private WheelView wheel;
	/**
	 * Fixed at construction; selects which records' names the wheel lists.
	 */
	private int parent_id;
	private View targetView;
	
	public S_TwoPageBean(Context context,SingleWheel sw,Dao<TwoPageBean, Integer> dao,int parent_id,View targetView) {
		this.context = context;
		this.sw = sw;
		this.dao = dao;
		this.parent_id = parent_id;
		this.targetView = targetView;
	}

	@Override
	public void setAdapters() {
        
		String[] stringArray = null;
		try {
			// The id and the false flag are passed straight to the query, which returns the names
			// as an array.
			stringArray = TwoPageBean.queryAllNamesById(dao,parent_id,false);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// No object list is given, so the items have only labels and no beans behind them.
		List<WheelItem> items = WheelItem.makeItemsFromObjects(null,stringArray);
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
				
				WheelDialog.WheelActor actor = sw.getWheelActor();
				if(actor != null){
					// The actor gets null, so it learns only that a choice was confirmed and must
					// read the result from targetView.
					actor.doActionWhenConfirm(null);
				}
			}
		});
		
	}

	@Override
	public void initWheels(WheelView... wheels) {
		this.wheel = wheels[0];
		
	}

}
