/*
 * One day's point on a two-line chart, holding a high value, a low value and the date.
 */
package com.ixlavik.intelligenceportal.model.my;

/**
 * 曲线图上一天的点：高值与低值两条线（-1 表示该线无此点），date 为 yyyy-MM-dd
 */
public class LinearDataEntity {
	/**
	 * Both values default to -1, so a line whose setter is never called reads as having no point
	 * that day. The date defaults to an empty string, not null.
	 */
	private double heighValue = -1;
	private double lowValue = -1;
	private String date = "";

	public double getHeighValue() {
		return heighValue;
	}

	public void setHeighValue(double heighValue) {
		this.heighValue = heighValue;
	}

	public double getLowValue() {
		return lowValue;
	}

	public void setLowValue(double lowValue) {
		this.lowValue = lowValue;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
