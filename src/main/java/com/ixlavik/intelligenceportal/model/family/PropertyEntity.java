/*
 * Read-only property company record. Ratings, scores and coordinates are strings and need parsing
 * before any numeric use.
 */
package com.ixlavik.intelligenceportal.model.family;

/**
 * 28 小区物业公司
 */
public class PropertyEntity {

	private String propertyName;
	private String addr;
	private String area;
	/** 资质等级 */
	private String cLevel;
	/** 电话，逗号分隔 */
	private String contact;
	private String latitude;
	private String longitude;
	/** 服务质量 */
	private String qLevel;
	private String scores;
	private String description;

	public String getPropertyName() {
		return propertyName;
	}

	public String getAddr() {
		return addr;
	}

	public String getArea() {
		return area;
	}

	/**
	 * The getter keeps the lower-case first letter of the field, as in getcLevel and getqLevel.
	 */
	public String getcLevel() {
		return cLevel;
	}

	public String getContact() {
		return contact;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getqLevel() {
		return qLevel;
	}

	public String getScores() {
		return scores;
	}

	public String getDescription() {
		return description;
	}
}
