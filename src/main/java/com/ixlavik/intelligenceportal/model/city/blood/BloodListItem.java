/*
 * Mutable list row holding only the amount and time, each a string with a getter and setter.
 */
package com.ixlavik.intelligenceportal.model.city.blood;

/**
 * 献血记录列表项：献血量、时间
 */
public class BloodListItem {
	private String colBlood;
	private String colTime;

	public String getColBlood() {
		return colBlood;
	}

	public void setColBlood(String colBlood) {
		this.colBlood = colBlood;
	}

	public String getColTime() {
		return colTime;
	}

	public void setColTime(String colTime) {
		this.colTime = colTime;
	}
}
