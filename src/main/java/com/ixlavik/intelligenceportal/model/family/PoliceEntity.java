/*
 * Read-only officer record. contact holds several numbers in one string, which must be split on
 * commas to get a single number.
 */
package com.ixlavik.intelligenceportal.model.family;

/**
 * 27 派出所的民警
 */
public class PoliceEntity {

	private String name;
	private String position;
	private String affiliations;
	/** 电话，逗号分隔 */
	private String contact;

	public String getName() {
		return name;
	}

	public String getPosition() {
		return position;
	}

	public String getAffiliations() {
		return affiliations;
	}

	public String getContact() {
		return contact;
	}
}
