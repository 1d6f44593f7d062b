package com.ixlavik.intelligenceportal.utils.datecontroller;

/**
 * On the year wheel. The year decides February's length, so the day wheel gets the day count of
 * the chosen month in the new year, and a day past its end (29 February turned to a common year)
 * moves to the month's last day. The first change also gives a day wheel without a range one.
 */
public class YearWheelListener implements WheelView.OnWheelChangedListener {
	private final WheelView yearWheel;
	private final WheelView monthWheel;
	private final WheelView dayWheel;

	public YearWheelListener(DateDialog dialog) {
		this(dialog.yearWheel, dialog.monthWheel, dialog.dayWheel);
	}

	public YearWheelListener(DateDialogNew dialog) {
		this(dialog.yearWheel, dialog.monthWheel, dialog.dayWheel);
	}

	private YearWheelListener(WheelView yearWheel, WheelView monthWheel, WheelView dayWheel) {
		this.yearWheel = yearWheel;
		this.monthWheel = monthWheel;
		this.dayWheel = dayWheel;
	}

	@Override
	public void onChanged(WheelView wheel, int oldItem, int newItem) {
		dayWheel.setRange(dayRange(yearWheel, monthWheel));
		MonthWheelScrollListener.keepDay(dayWheel);
	}

	/** The days of the month the wheels show (year item 0 is 1900, month item 0 is January). */
	static WheelRange dayRange(WheelView yearWheel, WheelView monthWheel) {
		int year = yearWheel.getCurrentItem() + 1900;
		int month = monthWheel.getCurrentItem() + 1;
		int days;
		if (month == 2) {
			days = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0 ? 29 : 28;
		} else if (month == 4 || month == 6 || month == 9 || month == 11) {
			days = 30;
		} else {
			days = 31;
		}
		return new WheelRange(1, days, "%02d");
	}
}
