/*
 * Read-only exit record; road and bus details are each single strings.
 */
package com.ixlavik.intelligenceportal.model.city.subway;

/**
 * 站点出口：出口名、通往道路、周边公交
 */
public class SubwayExit {

	private String exportName;
	private String exportLoadName;
	private String exportBus;

	public String getExportName() {
		return exportName;
	}

	public String getExportLoadName() {
		return exportLoadName;
	}

	public String getExportBus() {
		return exportBus;
	}
}
