/*
 * Presents a list of WheelItem objects to the picker wheel, showing each name in a text view of
 * the given row layout. An empty list yields empty text, and lookups by negative index or on an
 * empty list return null.
 */
package com.elladex.view.wheelView;

import android.content.Context;

import com.lanbelia.picker.AbstractWheelTextAdapter;
import com.elladex.R;

import java.util.List;

public class WheelAdapter extends AbstractWheelTextAdapter {

	private List<WheelItem> data;
	
	public WheelAdapter(Context context,List<WheelItem> areaList) {
		super(context, R.layout.layout_station_wheel_text);
		this.data=areaList;
		setItemTextResource(R.id.station_wheel_textView);
	}

	@Override
	public int getItemsCount() {
		return data.size();
	}

	@Override
	public CharSequence getItemText(int index) {
		// An index past the end still throws; only the empty list is guarded.
		return getItemsCount()==0?"":data.get(index).getName();
	}
	
	public WheelItem getItem(int position){
		return data.size()>0 && position>=0?data.get(position):null;
	}
	
	/**
	 * 根据当前position 获取 item的 id
	 */
	@Override
	public String getItemId(int index){
		return data.size()>0 && index>=0?data.get(index).getId():null;
	}
	
	
	
}
