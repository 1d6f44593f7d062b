/*
 * Read-only police station record with address, hours, contact and coordinates as strings, plus
 * the station's officers.
 */
package com.ixlavik.intelligenceportal.model.family;

import java.util.List;

/**
 * 27 小区所属派出所
 */
public class PoliceStationEntity {

	private String stationName;
	private String weekdays;
	private String addr;
	private String streetName;
	/** 电话，逗号分隔 */
	private String contact;
	private String latitude;
	private String longitude;
	/**
	 * The officers list is null when the reply has none, so check it before iterating.
	 */
	private List<PoliceEntity> polices;

	public String getStationName() {
		return stationName;
	}

	public String getWeekdays() {
		return weekdays;
	}

	public String getAddr() {
		return addr;
	}

	public String getStreetName() {
		return streetName;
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

	public List<PoliceEntity> getPolices() {
		return polices;
	}
}
