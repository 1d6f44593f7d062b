/*
 * Converts a dimension resource from pixels to sp by dividing by the scaled density: 30 px at
 * density 2.0 gives 15.
 */
package com.ixlavik.intelligenceportal.utils;

import android.content.Context;

/**
 * 尺寸换算
 */
public final class D {

	private D() {
	}

	/** 尺寸资源换算为 setTextSize 所用的 sp 值 */
	public static float getTextSize(Context context, int dimenId) {
		return context.getResources().getDimension(dimenId)
				/ context.getResources().getDisplayMetrics().scaledDensity;
	}
}
