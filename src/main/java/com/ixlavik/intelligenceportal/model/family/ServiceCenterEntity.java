/*
 * Read-only record of one service centre: name, street, opening days, address, contact numbers,
 * coordinates and a list of PublicationEntity items. It has no setters or constructor, so every
 * field stays null unless set reflectively.
 */
package com.ixlavik.intelligenceportal.model.family;

import java.util.List;

/**
 * 26 小区服务中心
 */
public class ServiceCenterEntity {

	private String serviceName;
	private String streetName;
	private String weekdays;
	private String addr;
	/** 电话，逗号分隔 */
	private String contact;
	/**
	 * Coordinates are kept as text, so parse both before any numeric use. The getters apply no
	 * null guard.
	 */
	private String latitude;
	private String longitude;
	private List<PublicationEntity> publications;

	public String getServiceName() {
		return serviceName;
	}

	public String getStreetName() {
		return streetName;
	}

	public String getWeekdays() {
		return weekdays;
	}

	public String getAddr() {
		return addr;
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

	public List<PublicationEntity> getPublications() {
		return publications;
	}
}
