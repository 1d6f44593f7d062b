/*
 * Wrapper for reply 2627; getSites returns null when no list was set.
 */
package com.ixlavik.intelligenceportal.model.city.communicatematrix;

import java.util.List;

/**
 * 2627 场所列表
 */
public class SiteList {
	private List<SiteEntity> sites;

	public List<SiteEntity> getSites() {
		return sites;
	}

}
