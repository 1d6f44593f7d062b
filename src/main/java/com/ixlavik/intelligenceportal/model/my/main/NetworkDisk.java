/*
 * ORMLite table row describing one user's network disk. It has a string column for each of medical
 * reports, credit files, cloud album and contacts, plus a status, the used size and the total
 * size.
 */
package com.ixlavik.intelligenceportal.model.my.main;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "NetworkDisk")
public class NetworkDisk {

	/**
	 * Generated by the database when the row is inserted, so leave it at 0 for new objects.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	/**
	 * _user is a plain column, not a foreign key, so rows are linked to a user only by matching
	 * this value.
	 */
	@DatabaseField
	private String _user;

	@DatabaseField
	private String medicalReport;

	@DatabaseField
	private String creditFile;

	@DatabaseField
	private String cloudAlbum;

	@DatabaseField
	private String contacts;

	@DatabaseField
	private String status;

	/**
	 * usedSize and size are strings, and no unit is recorded here. Comparing them, for example as
	 * a usage ratio, means parsing both and assuming they share a unit.
	 */
	@DatabaseField
	private String usedSize;

	@DatabaseField
	private String size;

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

	public String getMedicalReport() {
		return medicalReport;
	}

	public void setMedicalReport(String medicalReport) {
		this.medicalReport = medicalReport;
	}

	public String getCreditFile() {
		return creditFile;
	}

	public void setCreditFile(String creditFile) {
		this.creditFile = creditFile;
	}

	public String getCloudAlbum() {
		return cloudAlbum;
	}

	public void setCloudAlbum(String cloudAlbum) {
		this.cloudAlbum = cloudAlbum;
	}

	public String getContacts() {
		return contacts;
	}

	public void setContacts(String contacts) {
		this.contacts = contacts;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUsedSize() {
		return usedSize;
	}

	public void setUsedSize(String usedSize) {
		this.usedSize = usedSize;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

}
