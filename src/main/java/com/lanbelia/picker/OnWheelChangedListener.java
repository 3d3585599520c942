/*
 * Callback that WheelView invokes with the old and new index after its current item has already
 * changed.
 */
package com.lanbelia.picker;

/**
 * Told each time the current item of a wheel changes, while scrolling or through setCurrentItem.
 */
public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
