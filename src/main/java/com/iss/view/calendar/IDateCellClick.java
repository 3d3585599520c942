package com.iss.view.calendar;

/**
 * 点击日期格子背后的接口（外部可实现）
 */
public interface IDateCellClick {
	/**
	 * 重写该方法
	 * 
	 * @param dateCell
	 *            被点击的格子
	 */
	public void onDateCellClick(DateWidgetDayCell dateCell);
}
