/*
 * One weather-station binding together with its latest indoor and outdoor readings and weather
 * text, all held as strings behind getters only.
 */
package com.ixlavik.intelligenceportal.model.family;

import java.io.Serializable;

/**
 * 288/289 家庭气象站：绑定记录（id、设备号、名称）与当前读数
 */
public class SinaWeatherAccount implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized copies readable after compatible edits to the
	 * fields. Changing it makes older serialized forms fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/** 绑定记录 id */
	private String id;
	/** 气象站设备号 */
	private String blogAccount;
	/** 气象站名称 */
	private String homeName;
	/**
	 * Readings are unparsed strings, so convert them before comparing or charting. Unlike
	 * HealthMonitorEntity, these getters return null as stored.
	 */
	private String roomTemperature;
	private String roomHumidity;
	private String outdoorTemperature;
	private String outdoorHumidity;
	private String outdoorPressure;
	/** 天气，如 "多云转晴" */
	private String weatherType;

	public String getId() {
		return id;
	}

	public String getBlogAccount() {
		return blogAccount;
	}

	public String getHomeName() {
		return homeName;
	}

	public String getRoomTemperature() {
		return roomTemperature;
	}

	public String getRoomHumidity() {
		return roomHumidity;
	}

	public String getOutdoorTemperature() {
		return outdoorTemperature;
	}

	public String getOutdoorHumidity() {
		return outdoorHumidity;
	}

	public String getOutdoorPressure() {
		return outdoorPressure;
	}

	public String getWeatherType() {
		return weatherType;
	}
}
