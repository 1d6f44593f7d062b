package com.ixlavik.intelligenceportal.utils.datecontroller;

/**
 * On the month wheel, after MonthWheelListener: a day the new month does not have (31 turned to
 * April) moves to the month's last day; a day it has stays.
 */
public class MonthWheelScrollListener implements WheelView.OnWheelChangedListener {
	private final WheelView dayWheel;

	public MonthWheelScrollListener(DateDialog dialog) {
		this.dayWheel = dialog.dayWheel;
	}

	public MonthWheelScrollListener(DateDialogNew dialog) {
		this.dayWheel = dialog.dayWheel;
	}

	@Override
	public void onChanged(WheelView wheel, int oldItem, int newItem) {
		keepDay(dayWheel);
	}

	static void keepDay(WheelView dayWheel) {
		if (dayWheel.getCurrentItem() >= dayWheel.getItemCount()) {
			dayWheel.setCurrentItem(dayWheel.getItemCount() - 1);
		}
	}
}
