/*
 * Contact card for one worker: name, id, phone numbers, working days and workplace, read through
 * getters only.
 */
package com.ixlavik.intelligenceportal.model.family;

/**
 * 29 社工 / 30 义工
 */
public class WorkerEntity {

	private String name;
	/** 工号 */
	private String id;
	/** 电话，逗号分隔 */
	private String contact;
	private String weekdays;
	private String workAddr;

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}

	/**
	 * Returns the raw comma-separated string; callers split it to get single numbers.
	 */
	public String getContact() {
		return contact;
	}

	public String getWeekdays() {
		return weekdays;
	}

	public String getWorkAddr() {
		return workAddr;
	}
}
