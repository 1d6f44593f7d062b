/*
 * Read-only phone entry. callType holds an integer as a string, so grouping or sorting by it needs
 * parsing first.
 */
package com.ixlavik.intelligenceportal.model.city.hotline;

/**
 * 便民电话：名称、号码、分类编号（整数字符串）与分类名
 */
public class Hotline {

	private String callName;
	private String callNumber;
	private String callType;
	private String callTypeName;

	public String getCallName() {
		return callName;
	}

	public String getCallNumber() {
		return callNumber;
	}

	public String getCallType() {
		return callType;
	}

	public String getCallTypeName() {
		return callTypeName;
	}
}
