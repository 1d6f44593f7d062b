/*
 * Holds a list of subway exits, read through one getter, with no setter.
 */
package com.ixlavik.intelligenceportal.model.city.subway;

import java.util.List;

/**
 * 278 站点出口
 */
public class SubwaySiteExitList {

	private List<SubwayExit> subwayExportEntityList;

	public List<SubwayExit> getSubwayExportEntityList() {
		// Returns the field itself, so this is null until something sets it.
		return subwayExportEntityList;
	}
}
