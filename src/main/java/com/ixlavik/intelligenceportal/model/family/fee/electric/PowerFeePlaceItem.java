/*
 * One electricity payment outlet with name, address, phone and coordinates, all as read-only
 * strings.
 */
package com.ixlavik.intelligenceportal.model.family.fee.electric;

/**
 * 电费缴费网点（2940 powerFeePlaceList 的一项），经纬度为百度坐标的字符串
 */
public class PowerFeePlaceItem {
	private String name;
	private String address;
	private String phone;
	/**
	 * Latitude and longitude are text; parse both to numbers before use, and allow for either
	 * being null.
	 */
	private String latitude;
	private String longitude;

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getPhone() {
		return phone;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}
}
