package com.ixlavik.intelligenceportal.utils.datecontroller;

import java.util.Locale;

/**
 * The values of a wheel: the whole numbers from min to max, each shown through a format
 * ("%02d" gives "07"). Item 0 is min, so an item index plus min is its value. A range whose
 * max is below min holds no items.
 */
public class WheelRange {
	private final int min;
	private final int max;
	private final String format;

	public WheelRange(int min, int max) {
		this(min, max, "%d");
	}

	public WheelRange(int min, int max, String format) {
		this.min = min;
		this.max = max;
		this.format = format;
	}

	public int getCount() {
		return max < min ? 0 : max - min + 1;
	}

	public int getValue(int index) {
		return min + index;
	}

	public String getLabel(int index) {
		return String.format(Locale.US, format, getValue(index));
	}
}
