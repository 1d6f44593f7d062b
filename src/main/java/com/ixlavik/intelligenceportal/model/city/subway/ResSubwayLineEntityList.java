/*
 * Wrapper for reply 279, one SubwaySiteList per line; null when absent.
 */
package com.ixlavik.intelligenceportal.model.city.subway;

import java.util.List;

/**
 * 279 途经某站点的线路
 */
public class ResSubwayLineEntityList {

	private List<SubwaySiteList> resSubwayLineEntityList;

	public List<SubwaySiteList> getResSubwayLineEntityList() {
		return resSubwayLineEntityList;
	}
}
