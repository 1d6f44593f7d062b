package com.ixlavik.intelligenceportal.utils.datecontroller;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dalravia.realtimeroadstatus.R;

/**
 * Builds an hour and minute picker from two WheelViews, sized from the unsuffixed integer
 * resources. Each wheel starts at 0, so its item index is the value itself. setTime selects values
 * from an "HH:mm" string and getTime returns the selection in that form. Listeners on both wheels
 * react to changes.
 */
public class TimeDialogNew extends LinearLayout {
	private WheelView hourWheel;
	private WheelView minuteWheel;
	/**
	 * The starting values are replaced in initViews, which both constructors call.
	 */
	private int textSize = 40;
	private int clipWidth = 150;
	private int clipHeight = 500;
	private int viewWidth = 120;
	private int viewHeight = 180;

	public TimeDialogNew(Context context) {
		super(context);
		initViews(context);
	}

	public TimeDialogNew(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	private void initViews(Context context) {
		textSize = context.getResources().getInteger(R.integer.textfont);
		clipWidth = context.getResources().getInteger(R.integer.clipWidth);
		clipHeight = context.getResources().getInteger(R.integer.clipHeight);
		viewWidth = context.getResources().getInteger(R.integer.viewWidth);
		viewHeight = context.getResources().getInteger(R.integer.viewHeight);

		hourWheel = new WheelView(context);
		// Hour range 0 to 23 and minute range 0 to 59, formatted with two digits.
		hourWheel.setRange(new WheelRange(0, 23, "%02d"));
		hourWheel.prepare();
		hourWheel.setClipSize(clipWidth, clipHeight);
		addView(hourWheel, new LinearLayout.LayoutParams(viewWidth, viewHeight));

		minuteWheel = new WheelView(context);
		minuteWheel.setRange(new WheelRange(0, 59, "%02d"));
		minuteWheel.prepare();
		minuteWheel.setClipSize(clipWidth, clipHeight);
		addView(minuteWheel, new LinearLayout.LayoutParams(viewWidth, viewHeight));

		HourChangeListener hourListener = new HourChangeListener(this);
		MinuteChangeListener minuteListener = new MinuteChangeListener(this);

		hourWheel.addListener(hourListener);
		minuteWheel.addListener(minuteListener);

		// Resource text size is applied as both the normal and the current size of each wheel.
		hourWheel.textSize = textSize;
    	hourWheel.currentTextSize = hourWheel.textSize;

    	minuteWheel.textSize = textSize;
    	minuteWheel.currentTextSize = minuteWheel.textSize;
	}

	public final String getTime() {
		int hour = hourWheel.getCurrentItem();
		int minute = minuteWheel.getCurrentItem();

		StringBuilder timeBuilder = new StringBuilder();

		// 获取小时
		String hourString = String.valueOf(hour);
		// Leading zeros keep each part two digits wide: 9 and 0 give "09:00".
		if (hourString.length() < 2) {
			hourString = "0" + hourString;
		}

		timeBuilder.append(hourString).append(":");

		// 获取分钟
		String minuteString = String.valueOf(minute);
		if (minuteString.length() < 2) {
			minuteString = "0" + minuteString;
		}

		timeBuilder.append(minuteString);

		return timeBuilder.toString();
	}

	public final void setTime(String timeString) {
		// "23:45" yields hour 23 and minute 45, used directly as item indexes; substring(3) takes
		// everything after the separator, and malformed input throws.
		int hour = Integer.parseInt(timeString.substring(0, 2));
		int minute = Integer.parseInt(timeString.substring(3));

		hourWheel.setCurrentItem(hour);
		minuteWheel.setCurrentItem(minute);
	}

}
