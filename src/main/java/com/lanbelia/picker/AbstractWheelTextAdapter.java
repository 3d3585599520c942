/*
 * Base for wheel adapters. Subclasses supply the item count, text and id, and getItem turns an
 * index into a view: it inflates itemResourceId, or makes a bare TextView when that is 0, then
 * writes the text into the chosen TextView.
 */
package com.lanbelia.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter whose items are inflated from a layout and show getItemText in a TextView of it
 * (the one set by setItemTextResource, or the root when that is 0).
 */
public abstract class AbstractWheelTextAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	protected int itemResourceId;
	protected int itemTextResourceId;

	protected AbstractWheelTextAdapter(Context context, int itemResource) {
		this.context = context;
		this.itemResourceId = itemResource;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	public abstract int getItemsCount();

	public abstract CharSequence getItemText(int index);

	public abstract String getItemId(int index);

	/**
	 * The view of one item, reusing convertView when given.
	 */
	public View getItem(int index, View convertView, ViewGroup parent) {
		// An index outside 0 to count-1 gives null. For example, index 5 with 5 items returns
		// null.
		if (index < 0 || index >= getItemsCount())
			return null;
		View view = convertView;
		if (view == null) {
			// Inflating with attachToRoot false takes layout params from parent but leaves adding
			// the view to the caller.
			view = itemResourceId != 0 ? inflater.inflate(itemResourceId, parent, false) : new TextView(context);
		}
		// The text view is looked up again on every call because the item view may be reused. If
		// the view found is not a TextView, no text is written.
		View text = itemTextResourceId != 0 ? view.findViewById(itemTextResourceId) : view;
		if (text instanceof TextView) {
			CharSequence s = getItemText(index);
			((TextView) text).setText(s == null ? "" : s);
		}
		return view;
	}
}
