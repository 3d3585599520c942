/*
 * Fills the one wheel of the SingleWheel dialog sw with plain strings and wires its buttons. On
 * each show the dialog calls initWheels, setAdapters, addOnChangeListeners and setOnClickListeners
 * in that order. Because confirming updates pos, the next show builds a fresh adapter at the last
 * confirmed row.
 */
package com.elladex.view.wheelView.setters;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.lanbelia.picker.WheelView;
import com.lanbelia.utils.ViewUtil;
import com.elladex.view.wheelView.SingleWheel;
import com.elladex.view.wheelView.WheelAdapter;
import com.elladex.view.wheelView.WheelDialog;
import com.elladex.view.wheelView.WheelItem;
import com.elladex.view.wheelView.WheelViewSetter;

import java.util.List;

/**
 * A single wheel of plain strings, starting at pos. Confirming writes the chosen string into
 * targetView and gives the actor the chosen index as an Integer.
 */
public class S_StringArray implements WheelViewSetter {

	private Context context;
	private SingleWheel sw;
	private String[] datas;
	private View targetView;
	private int pos;
	private WheelView wheel;

	public S_StringArray(Context context, SingleWheel sw, String[] datas, View targetView, int pos) {
		this.context = context;
		this.sw = sw;
		this.datas = datas;
		this.targetView = targetView;
		this.pos = pos;
	}

	@Override
	public void initWheels(WheelView... wheels) {
		// Only the first wheel is used, so at least one wheel must be passed.
		this.wheel = wheels[0];
	}

	@Override
	public void setAdapters() {
		// A null object list and no ids give items that carry only the names.
		List<WheelItem> items = WheelItem.makeItemsFromObjects(null, datas);
		wheel.setViewAdapter(new WheelAdapter(context, items));
		wheel.setCurrentItem(pos);
	}

	@Override
	public void addOnChangeListeners() {
	}

	@Override
	public void setOnClickListeners(View rootView, Button left, Button right) {
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The left button only closes the dialog; targetView and pos stay as they were.
				sw.dismiss();
			}
		});
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes first, so when datas is null or the index is out of range it
				// still closes, but nothing is written.
				sw.dismiss();
				int index = wheel.getCurrentItem();
				if (datas == null || index < 0 || index >= datas.length)
					return;
				// The wheel reopens on the last confirmed row.
				pos = index;
				ViewUtil.textSetter(targetView, datas[index]);
				WheelDialog.WheelActor actor = sw.getWheelActor();
				if (actor != null) {
					// The index is boxed into an Integer array to fit the actor's varargs
					// parameter. For example, picking the third string sends {2}.
					actor.doActionWhenConfirm(new Integer[] { index });
				}
			}
		});
	}
}
