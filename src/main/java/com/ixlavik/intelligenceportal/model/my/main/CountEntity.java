/*
 * Holds the pending violation count as text, not as a number.
 */
package com.ixlavik.intelligenceportal.model.my.main;

/**
 * 未处理违章数，"" 为未绑定车辆
 */
public class CountEntity {

	private String count;

	public String getCount() {
		return count;
	}
}
