package com.ixlavik.intelligenceportal.model;

/**
 * 65539 天气与空气质量
 */
public class WeatherIndexEntity {

	/** 预报发布时间 */
	private String forecastTime;

	public String getForecastTime() {
		return forecastTime;
	}
}
