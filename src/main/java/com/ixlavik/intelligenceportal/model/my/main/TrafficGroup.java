/*
 * ORMLite row linking a Violation record and a License record by foreign key. foreignAutoCreate
 * inserts either child that has no id yet when this row is created, and queried rows hold only the
 * children's ids.
 */
package com.ixlavik.intelligenceportal.model.my.main;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "TrafficGroup")
public class TrafficGroup {

	/**
	 * The generated key is assigned on insert, and its column is named ID, like the field.
	 */
	@DatabaseField(generatedId = true)
	private int ID;
	// 违章信息
	@DatabaseField(foreign = true, foreignAutoCreate = true)
	private Violation violation;
	// 驾驶证业务
	@DatabaseField(foreign = true, foreignAutoCreate = true)
	private License license;

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public Violation getViolation() {
		return violation;
	}

	public void setViolation(Violation violation) {
		this.violation = violation;
	}

	public License getLicense() {
		return license;
	}

	public void setLicense(License license) {
		this.license = license;
	}

}
