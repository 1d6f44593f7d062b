/*
 * A named zone option with its id. Both fields have public setters, so options can be created and
 * filled in code.
 */
package com.ixlavik.intelligenceportal.model.family.homebind;

/**
 * 可选的分区项：名称与编号（商圈分类弹窗用）
 */
public class FamilyZoneEntity {

	private String districtName;
	private String districtId;

	public String getDistrictName() {
		return districtName;
	}

	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}

	public String getDistrictId() {
		return districtId;
	}

	public void setDistrictId(String districtId) {
		this.districtId = districtId;
	}
}
