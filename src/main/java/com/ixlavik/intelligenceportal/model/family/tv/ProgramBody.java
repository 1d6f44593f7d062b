/*
 * Wraps a day's list of Program entries; the getter may return null.
 */
package com.ixlavik.intelligenceportal.model.family.tv;

import java.util.List;

/**
 * 4104 频道某天的节目单
 */
public class ProgramBody {

	private List<Program> programs;

	public List<Program> getPrograms() {
		return programs;
	}
}
