/*
 * Read-only record of one public bicycle station, with every value kept as a string, counts and
 * coordinates included.
 */
package com.ixlavik.intelligenceportal.model.city.bike;

/**
 * 公共自行车站点（8000）
 */
public class BikeStationEntity {

	/** 站点名称 */
	private String name;
	/** 站点位置 */
	private String loct;
	/** 可借车辆数 */
	private String usablephone;
	/** 可还空位数 */
	private String usableempty;
	/**
	 * Coordinates are strings and need parsing before any numeric use.
	 */
	private String latitude;
	private String longitude;
	/** 所属区县编码：320105 建邺(河西)、320113 栖霞(仙林)、320115 江宁 */
	private String areaid;

	public String getName() {
		return name;
	}

	public String getLoct() {
		return loct;
	}

	public String getUsablephone() {
		return usablephone;
	}

	public String getUsableempty() {
		return usableempty;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getAreaid() {
		return areaid;
	}
}
