/*
 * Wrapper for reply 275; getAllSubwayLine returns null when absent.
 */
package com.ixlavik.intelligenceportal.model.city.subway;

import java.util.List;

/**
 * 275 全部地铁线路
 */
public class AllSubwayLine {

	private List<SubwayLine> allSubwayLine;

	public List<SubwayLine> getAllSubwayLine() {
		return allSubwayLine;
	}
}
