/*
 * Wrapper for reply 2623; getModuleList returns null when no list was set.
 */
package com.ixlavik.intelligenceportal.model.city.module;

import java.util.List;

/**
 * 2623 模块列表
 */
public class CityModuleList {

	private List<CityModuleEntity> moduleList;

	public List<CityModuleEntity> getModuleList() {
		return moduleList;
	}
}
