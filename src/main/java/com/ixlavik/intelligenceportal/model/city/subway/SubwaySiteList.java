/*
 * A line's name and its sites, used on its own for reply 276 and as one item of 279; the list is
 * null when absent.
 */
package com.ixlavik.intelligenceportal.model.city.subway;

import java.util.List;

/**
 * 一条线路及其站点（276 的应答，也是 279 中的一项）
 */
public class SubwaySiteList {

	private String lineName;
	private List<SubwaySite> subwaySiteList;

	public String getLineName() {
		return lineName;
	}

	public List<SubwaySite> getSubwaySiteList() {
		return subwaySiteList;
	}
}
