/*
 * TextView for one calendar day. Having only the Context constructor, it is made in code, not
 * inflated from XML.
 */
package com.iss.view.calendar;

import android.content.Context;
import android.widget.TextView;

/**
 * One day of a calendar widget, handed to an {@link IDateCellClick} when tapped.
 */
public class DateWidgetDayCell extends TextView {

	public DateWidgetDayCell(Context context) {
		super(context);
	}
}
