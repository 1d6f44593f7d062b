/*
 * Mutable bar value for the chart. date starts as an empty string rather than null, so reading it
 * before it is set gives "".
 */
package com.ixlavik.intelligenceportal.model.family;

/**
 * 柱状图的一根柱：dataType 0 为 BMI，1 为体温；date 为 yyyy-MM-dd
 */
public class BlockDataEntity {
	private int dataType;
	private double value;
	private String date = "";

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
