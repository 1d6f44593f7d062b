/*
 * Mutable pair of type and value, both free strings; no type is checked or limited here.
 */
package com.ixlavik.intelligenceportal.model.city.communicatematrix;

/**
 * 联系方式：类型（手机、座机、邮箱…）与号码
 */
public class ContactEntity {
	private String type;
	private String value;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
