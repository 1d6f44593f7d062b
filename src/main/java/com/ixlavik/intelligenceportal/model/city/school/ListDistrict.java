/*
 * Wrapper for reply 1000000; getDistricts returns null when absent.
 */
package com.ixlavik.intelligenceportal.model.city.school;

import java.util.List;

/**
 * 1000000 地区列表
 */
public class ListDistrict {

	private List<DistrictEntity> districts;

	public List<DistrictEntity> getDistricts() {
		return districts;
	}
}
