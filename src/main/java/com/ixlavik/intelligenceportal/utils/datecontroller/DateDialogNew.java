/*
 * Builds a year, month and day picker from three WheelViews in a row, sized from the integer
 * resources without a suffix. Wheel items are zero-based offsets from 1900 for years and from
 * January for months. setDate parses a "yyyy-MM-dd" string, positions the wheels and sets the day
 * wheel's length from the month and leap year. getDate formats the selection back the same way.
 * Listeners on the year and month wheels react to their changes.
 */
package com.ixlavik.intelligenceportal.utils.datecontroller;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dalravia.realtimeroadstatus.R;

import java.util.Arrays;
import java.util.List;

public class DateDialogNew extends LinearLayout {
	WheelView yearWheel;
	WheelView monthWheel;
	WheelView dayWheel;
	/**
	 * Months with 31 days, as unpadded strings matched against String.valueOf(month).
	 */
	private final String longMonthArray[] = {"1", "3", "5", "7", "8", "10", "12"};
	/**
	 * Months with 30 days; February falls through to the leap-year test in setDate.
	 */
	private final String shortMonthArray[] = {"4", "6", "9", "11"};
	List<String> longMonthList;
	List<String> shortMonthList;

	/**
	 * These starting values are replaced in initViews, which both constructors call, by the
	 * unsuffixed integer resources.
	 */
	private int textSize = 40;
	private int clipWidth = 150;
	private int clipHeight = 500;
	private int viewWidth = 120;
	private int viewHeight = 180;
	
	public DateDialogNew(Context context) {
		super(context);
		
		initViews(context);
	}
	
	public DateDialogNew(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initViews(context);
	}
	
	private void initViews(Context context) {
		textSize = context.getResources().getInteger(R.integer.textfont);
		clipWidth = context.getResources().getInteger(R.integer.clipWidth);
		clipHeight= context.getResources().getInteger(R.integer.clipHeight);
		viewWidth = context.getResources().getInteger(R.integer.viewWidth);
		viewHeight= context.getResources().getInteger(R.integer.viewHeight);
		
		longMonthList = Arrays.asList(longMonthArray);
		shortMonthList = Arrays.asList(shortMonthArray);
		
		yearWheel = new WheelView(context);
		// Range 1900 to 2100, so item index plus 1900 is the year.
		yearWheel.setRange(new WheelRange(1900, 2100));
		yearWheel.prepare();
		yearWheel.setClipSize(clipWidth, clipHeight);
		addView(yearWheel, new LinearLayout.LayoutParams(viewWidth,viewHeight));

		monthWheel = new WheelView(context);
		monthWheel.setRange(new WheelRange(1, 12, "%02d"));
		monthWheel.prepare();
		monthWheel.setClipSize(clipWidth, clipHeight);
		addView(monthWheel, new LinearLayout.LayoutParams(viewWidth,viewHeight));
		
		// The day wheel's range is left to setDate.
		dayWheel = new WheelView(context);
		dayWheel.prepare();
		dayWheel.setClipSize(clipWidth, clipHeight);
		addView(dayWheel, new LinearLayout.LayoutParams(viewWidth,viewHeight));
		
		YearWheelListener  yearListner = new YearWheelListener(this);

    	MonthWheelListener monthListener = new MonthWheelListener(this);
    	MonthWheelScrollListener dayListner = new MonthWheelScrollListener(this);

    	yearWheel.addListener(yearListner);
    	monthWheel.addListener(monthListener);
    	monthWheel.addListener(dayListner);
    	
    	// Applies the resource text size to every wheel, for both the normal and the current size.
    	dayWheel.textSize = textSize;
    	dayWheel.currentTextSize = dayWheel.textSize;
    	
    	monthWheel.textSize = textSize;
    	monthWheel.currentTextSize = monthWheel.textSize;
    	
    	yearWheel.textSize = textSize;
    	yearWheel.currentTextSize = yearWheel.textSize;
	}
	
	public final String getDate()
	{
		// For example, items 99, 11 and 30 give year 1999, month 12 and day 31, formatted as
		// "1999-12-31".
		int year = yearWheel.getCurrentItem() + 1900;
		int month = monthWheel.getCurrentItem() + 1;
		int day = dayWheel.getCurrentItem() + 1;
		StringBuilder currentBuilder = new StringBuilder();
		currentBuilder.append(year).append("-");

		// 获取月份
		String monthString = String.valueOf(month);
		// Adds a leading zero to one-digit values, e.g. day 7 becomes "07".
		if (monthString.length() < 2)
		{
			monthString = "0" + month;
		}
		currentBuilder.append(monthString).append("-");

		// 获取日期
		String dayString = String.valueOf(day);
		if (dayString.length() < 2)
		{
			dayString = "0" + day;
		}
		currentBuilder.append(dayString);

		return currentBuilder.toString();
	}
	
	public final void setDate(String dateString)
	{
		// Characters 0-3, 5-6 and 8-9 are read, so the input must be "yyyy-MM-dd"; anything
		// shorter or non-numeric throws. The month is turned into the zero-based wheel index.
		int year = Integer.parseInt(dateString.substring(0, 4));
		int month = Integer.parseInt(dateString.substring(5, 7)) - 1;
		int day = Integer.parseInt(dateString.substring(8, 10));
		yearWheel.setCurrentItem(year - 1900);
		monthWheel.setCurrentItem(month);
		// For "2023-02-10", month 2 is in neither list and 2023 is not divisible by 4, so the day
		// range is 1 to 28; for 2000, divisible by 400, it would be 1 to 29.
		if (longMonthList.contains(String.valueOf(month + 1)))
		{
			dayWheel.setRange(new WheelRange(1, 31, "%02d"));
		} else if (shortMonthList.contains(String.valueOf(month + 1)))
		{
			dayWheel.setRange(new WheelRange(1, 30, "%02d"));
		} else if ((year % 4 == 0 && year %  100 != 0) || (year % 400 == 0))
		{
			dayWheel.setRange(new WheelRange(1, 29, "%02d"));
		} else
		{
			dayWheel.setRange(new WheelRange(1, 28, "%02d"));
		}

		// Selection comes after the range change so day 10 maps to index 9 in the new range.
		dayWheel.setCurrentItem(day - 1);
	}
	
}
