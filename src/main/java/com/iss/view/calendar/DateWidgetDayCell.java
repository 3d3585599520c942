package com.iss.view.calendar;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

/**
 * One day of a calendar widget: shows the day of the month and reports taps to an
 * {@link IDateCellClick}.
 */
public class DateWidgetDayCell extends TextView implements View.OnClickListener {

	private final Calendar date = Calendar.getInstance();
	private IDateCellClick itemClick;

	public DateWidgetDayCell(Context context) {
		super(context);
		setOnClickListener(this);
	}

	public void setData(int year, int month, int day) {
		date.clear();
		date.set(year, month, day);
		setText(String.valueOf(day));
	}

	public Calendar getDate() {
		return date;
	}

	public void setItemClick(IDateCellClick itemClick) {
		this.itemClick = itemClick;
	}

	@Override
	public void onClick(View v) {
		if (itemClick != null) {
			itemClick.onDateCellClick(this);
		}
	}
}
