/*
 * One historical station reading: the query time plus the same five indoor and outdoor values as
 * SinaWeatherAccount, all as strings.
 */
package com.ixlavik.intelligenceportal.model.family;

/**
 * 290 气象站的一条历史读数
 */
public class SinaWeatherChart {

	/** yyyy-MM-dd HH:mm:ss */
	private String queryTime;
	private String roomTemperature;
	private String roomHumidity;
	private String outdoorTemperature;
	private String outdoorHumidity;
	private String outdoorPressure;

	/**
	 * Returned as raw text, so parse it with the matching pattern before comparing times.
	 */
	public String getQueryTime() {
		return queryTime;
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
}
