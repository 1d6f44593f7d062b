/*
 * Wrapper for reply 2626; getOrgs returns null when no list was set.
 */
package com.ixlavik.intelligenceportal.model.city.communicatematrix;

import java.util.List;

/**
 * 2626 单位列表
 */
public class CatalogueList {
	private List<CatalogueEntity> orgs;

	public List<CatalogueEntity> getOrgs() {
		return orgs;
	}

}
