/*
 * Read-only district id and name, both strings.
 */
package com.ixlavik.intelligenceportal.model.city.school;

/**
 * 学区查询的地区
 */
public class DistrictEntity {

	private String districtId;
	private String districtName;

	public String getDistrictId() {
		return districtId;
	}

	public String getDistrictName() {
		return districtName;
	}
}
