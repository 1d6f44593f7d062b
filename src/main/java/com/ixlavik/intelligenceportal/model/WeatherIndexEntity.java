/*
 * Read-only holder of weather and air-quality values, all kept as strings, numbers included. It
 * has no setters, so the fields can be set only by reflection, and any field that is never filled
 * reads as null.
 */
package com.ixlavik.intelligenceportal.model;

/**
 * 65539 天气与空气质量
 */
public class WeatherIndexEntity {

	/** 预报发布时间 */
	private String forecastTime;

	/** 城市、天气、气温、风力 */
	private String city;
	private String weather;
	private String temperature;
	private String wind;

	/** 空气质量指数、等级、PM2.5 */
	private String aqi;
	private String quality;
	/**
	 * PM2.5 is text like aqi, so it must be parsed before any numeric comparison.
	 */
	private String pm25;

	public String getForecastTime() {
		return forecastTime;
	}

	public String getCity() {
		return city;
	}

	public String getWeather() {
		return weather;
	}

	public String getTemperature() {
		return temperature;
	}

	public String getWind() {
		return wind;
	}

	public String getAqi() {
		return aqi;
	}

	public String getQuality() {
		return quality;
	}

	public String getPm25() {
		return pm25;
	}
}
