/*
 * Record of one institution short of blood. The name is read-only, while phone and location can be
 * replaced.
 */
package com.ixlavik.intelligenceportal.model.city.blood;

/**
 * 缺血机构：名称、电话、地址
 */
public class BloodBankEntity {
	private String bloodName;
	private String phone;
	private String location;

	public String getBloodName() {
		return bloodName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}
}
