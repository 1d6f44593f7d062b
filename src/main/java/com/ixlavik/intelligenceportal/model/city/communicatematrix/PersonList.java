/*
 * Shared wrapper for replies 2628 and 2630; getPersons returns null when no list was set.
 */
package com.ixlavik.intelligenceportal.model.city.communicatematrix;

import java.util.List;

/**
 * 2628/2630 人员列表
 */
public class PersonList {
	private List<PersonEntity> persons;

	public List<PersonEntity> getPersons() {
		return persons;
	}

}
