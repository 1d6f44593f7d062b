/*
 * Serializable person record. id, name and phone can be set, while position can only be read.
 */
package com.ixlavik.intelligenceportal.model.city.communicatematrix;

import java.io.Serializable;

/**
 * 沟通矩阵人员：编号、姓名、职务、电话
 */
public class PersonEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String position;
	/**
	 * The phone is one string, and no format or number count is checked here.
	 */
	private String phone;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPosition() {
		return position;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
