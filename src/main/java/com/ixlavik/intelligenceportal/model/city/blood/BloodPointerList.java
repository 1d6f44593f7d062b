/*
 * Wrapper for reply 1000005; the getter returns null when no list was set.
 */
package com.ixlavik.intelligenceportal.model.city.blood;

import java.util.List;

/**
 * 1000005 献血点列表
 */
public class BloodPointerList {
	private List<BloodBcpEntity> bloodBcpEntityList;

	public List<BloodBcpEntity> getBloodBcpEntityList() {
		return bloodBcpEntityList;
	}

}
