/*
 * Wraps past readings as SinaWeatherChart items; the list field is named homes, as in
 * SinaWeatherAccountList.
 */
package com.ixlavik.intelligenceportal.model.family.sinaweather;

import com.ixlavik.intelligenceportal.model.family.SinaWeatherChart;

import java.util.List;

/**
 * 290 气象站的历史读数
 */
public class SinaWeatherChartList {

	private List<SinaWeatherChart> homes;

	public List<SinaWeatherChart> getHomes() {
		return homes;
	}
}
