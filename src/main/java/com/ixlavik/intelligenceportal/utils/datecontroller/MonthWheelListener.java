package com.ixlavik.intelligenceportal.utils.datecontroller;

/**
 * On the month wheel: the day wheel gets the day count of the new month (of the chosen year).
 * Keeping the chosen day inside it is MonthWheelScrollListener's part, added after this one.
 */
public class MonthWheelListener implements WheelView.OnWheelChangedListener {
	private final WheelView yearWheel;
	private final WheelView monthWheel;
	private final WheelView dayWheel;

	public MonthWheelListener(DateDialog dialog) {
		this(dialog.yearWheel, dialog.monthWheel, dialog.dayWheel);
	}

	public MonthWheelListener(DateDialogNew dialog) {
		this(dialog.yearWheel, dialog.monthWheel, dialog.dayWheel);
	}

	private MonthWheelListener(WheelView yearWheel, WheelView monthWheel, WheelView dayWheel) {
		this.yearWheel = yearWheel;
		this.monthWheel = monthWheel;
		this.dayWheel = dayWheel;
	}

	@Override
	public void onChanged(WheelView wheel, int oldItem, int newItem) {
		dayWheel.setRange(YearWheelListener.dayRange(yearWheel, monthWheel));
	}
}
