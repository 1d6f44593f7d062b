/*
 * Read-only school id and name, both strings, with no setters.
 */
package com.ixlavik.intelligenceportal.model.city.school;

/**
 * 学区查询的学校
 */
public class SchoolEntity {

	private String schoolId;
	private String schoolName;

	public String getSchoolId() {
		return schoolId;
	}

	public String getSchoolName() {
		return schoolName;
	}
}
