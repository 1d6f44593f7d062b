/*
 * Builds an hour and minute picker from two WheelViews, sized from the integer resources with the
 * _one suffix. Both wheels start at 0, so a wheel's item index equals its value. setTime positions
 * the wheels from an "HH:mm" string and getTime reads them back in the same form.
 * HourChangeListener and MinuteChangeListener are attached to react to changes.
 */
package com.ixlavik.intelligenceportal.utils.datecontroller;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dalravia.realtimeroadstatus.R;

public class TimeDialog extends LinearLayout {
	private WheelView hourWheel;
	private WheelView minuteWheel;
	private int textSize;
	private int clipWidth;
	private int clipHeight;
	private int viewWidth;
	private int viewHeight;

	public TimeDialog(Context context) {
		super(context);

		initViews(context);
	}

	public TimeDialog(Context context, AttributeSet attrs) {
		super(context, attrs);

		initViews(context);
	}

	private void initViews(Context context) {
		textSize= context.getResources().getInteger(R.integer.textfont_one);
		clipWidth = context.getResources().getInteger(R.integer.clipWidth_one);
		clipHeight= context.getResources().getInteger(R.integer.clipHeight_one);
		viewWidth = context.getResources().getInteger(R.integer.viewWidth_one);
		viewHeight= context.getResources().getInteger(R.integer.viewHeight_one);

		hourWheel = new WheelView(context);
		// Hours 0 to 23 and minutes 0 to 59, shown with two digits.
		hourWheel.setRange(new WheelRange(0, 23, "%02d"));
		hourWheel.prepare();
		hourWheel.setClipSize(clipWidth, clipHeight);
		addView(hourWheel, new LinearLayout.LayoutParams(viewWidth,viewHeight));

		minuteWheel = new WheelView(context);
		minuteWheel.setRange(new WheelRange(0, 59, "%02d"));
		minuteWheel.prepare();
		minuteWheel.setClipSize(clipWidth,clipHeight);
		addView(minuteWheel, new LinearLayout.LayoutParams(viewWidth,viewHeight));

		HourChangeListener hourListener = new HourChangeListener(this);
		MinuteChangeListener minuteListener = new MinuteChangeListener(this);

		hourWheel.addListener(hourListener);
		minuteWheel.addListener(minuteListener);
		
		// Both wheels take the resource text size as their normal and current size.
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
		// Pads to two digits, so hour 7 and minute 5 give "07:05".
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
		// The hour is the first two characters and the minute is everything after the separator,
		// so "08:30" selects hour 8 and minute 30; a string shorter than three characters or with
		// non-digits throws.
		int hour = Integer.parseInt(timeString.substring(0, 2));
		int minute = Integer.parseInt(timeString.substring(3));

		hourWheel.setCurrentItem(hour);
		minuteWheel.setCurrentItem(minute);
	}

}
