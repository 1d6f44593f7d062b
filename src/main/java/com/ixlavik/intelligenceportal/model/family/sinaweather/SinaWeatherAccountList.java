/*
 * Wraps the bound weather stations as SinaWeatherAccount items; the getter returns the list
 * unchanged, possibly null.
 */
package com.ixlavik.intelligenceportal.model.family.sinaweather;

import com.ixlavik.intelligenceportal.model.family.SinaWeatherAccount;

import java.util.List;

/**
 * 288 家庭绑定的气象站
 */
public class SinaWeatherAccountList {

	private List<SinaWeatherAccount> homes;

	public List<SinaWeatherAccount> getHomes() {
		return homes;
	}
}
