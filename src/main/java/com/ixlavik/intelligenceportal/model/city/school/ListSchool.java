/*
 * Wrapper for reply 1000001; the school list is null when absent.
 */
package com.ixlavik.intelligenceportal.model.city.school;

import java.util.List;

/**
 * 1000001 某地区某类型（"0" 小学，"1" 初中）的学校
 */
public class ListSchool {

	private List<SchoolEntity> schools;

	public List<SchoolEntity> getSchools() {
		return schools;
	}
}
