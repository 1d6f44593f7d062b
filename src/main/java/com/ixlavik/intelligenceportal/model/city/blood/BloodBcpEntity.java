/*
 * Donation point record. Coordinates and location have setters, so they can be filled or changed
 * after mapping, while name and phone are read-only.
 */
package com.ixlavik.intelligenceportal.model.city.blood;

/**
 * 献血点：坐标（字符串）、名称、地址、电话（空格分隔）
 */
public class BloodBcpEntity {
	/**
	 * Latitude and longitude stay strings; parse them before any numeric use.
	 */
	private String latitude;
	private String longitude;
	private String pointName;
	private String location;
	private String telePhone;

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getPointName() {
		return pointName;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getTelePhone() {
		return telePhone;
	}

}
