/*
 * Wraps the reply's list of CompanyItem entries; the getter returns the field unchanged, so it is
 * null if never set.
 */
package com.ixlavik.intelligenceportal.model.family.fee;

import java.util.List;

/**
 * 2938 缴费单位列表
 */
public class CompanyList {

	private List<CompanyItem> configEntityList;

	public List<CompanyItem> getConfigEntityList() {
		return configEntityList;
	}
}
