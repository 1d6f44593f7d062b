/*
 * Wrapper for reply 280; the site list is null when absent.
 */
package com.ixlavik.intelligenceportal.model.city.subway;

import java.util.List;

/**
 * 280 按站名搜索到的站点
 */
public class SearchSubwaySiteList {

	private List<SubwaySite> subwaySiteEntityList;

	public List<SubwaySite> getSubwaySiteEntityList() {
		return subwaySiteEntityList;
	}
}
