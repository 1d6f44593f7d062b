/*
 * ORMLite table row storing one user's reminder count as a string, under an id that the database
 * generates.
 */
package com.ixlavik.intelligenceportal.model.my.main;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "Meeting")
public class Meeting {

	@DatabaseField(generatedId = true)
	private int id;

	/**
	 * reminderCount is text and must be parsed before it is used as a number. _user links the row
	 * to a user only as a plain column, not as a foreign key.
	 */
	@DatabaseField
	private String reminderCount;

	@DatabaseField
	private String _user;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String get_user() {
		return _user;
	}

	public void set_user(String _user) {
		this._user = _user;
	}

	public String getReminderCount() {
		return reminderCount;
	}

	public void setReminderCount(String reminderCount) {
		this.reminderCount = reminderCount;
	}

}
