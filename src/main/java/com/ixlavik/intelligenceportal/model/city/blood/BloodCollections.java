/*
 * Mutable record of one donation. num and colType have setters but no getters here, so only the
 * time and amount can be read back from this class.
 */
package com.ixlavik.intelligenceportal.model.city.blood;

/**
 * 一次献血记录：序号、时间、类型、献血量
 */
public class BloodCollections {
	private String num;
	private String colTime;
	private String colType;
	private String colBlood;

	public void setNum(String num) {
		this.num = num;
	}

	public String getColTime() {
		return colTime;
	}

	public void setColTime(String colTime) {
		this.colTime = colTime;
	}

	public void setColType(String colType) {
		this.colType = colType;
	}

	public String getColBlood() {
		return colBlood;
	}

	public void setColBlood(String colBlood) {
		this.colBlood = colBlood;
	}
}
