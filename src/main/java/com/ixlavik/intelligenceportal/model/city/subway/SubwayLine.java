/*
 * Serializable, read-only line summary. Length, cycle time and site count are strings, so any
 * arithmetic on them needs parsing first.
 */
package com.ixlavik.intelligenceportal.model.city.subway;

import java.io.Serializable;

/**
 * 地铁线路
 */
public class SubwayLine implements Serializable {

	/**
	 * The version is fixed at 1, so serialized copies are not matched by a computed hash.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String lineName;
	private String firstSite;
	private String lastSite;
	private String firstStartTime;
	private String lastEndTime;
	private String lineLength;
	private String cycleTime;
	private String lineSiteCount;

	public String getId() {
		return id;
	}

	public String getLineName() {
		return lineName;
	}

	public String getFirstSite() {
		return firstSite;
	}

	public String getLastSite() {
		return lastSite;
	}

	public String getFirstStartTime() {
		return firstStartTime;
	}

	public String getLastEndTime() {
		return lastEndTime;
	}

	public String getLineLength() {
		return lineLength;
	}

	public String getCycleTime() {
		return cycleTime;
	}

	public String getLineSiteCount() {
		return lineSiteCount;
	}
}
