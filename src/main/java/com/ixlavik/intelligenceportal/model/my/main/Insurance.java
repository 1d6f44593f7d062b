/*
 * ORMLite table row holding one user's social insurance snapshot as strings. It has a value for
 * each of five insurance kinds, a matching isExis flag for each, an unread count, pension and
 * medical figures, and a status. The database assigns the id on insert, so a new object's id stays
 * 0 until then. Every field is a plain column, and no value is parsed or validated here.
 */
package com.ixlavik.intelligenceportal.model.my.main;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "Insurance")
public class Insurance {

	// 主键
	@DatabaseField(generatedId = true)
	private int id;
	// 用户
	@DatabaseField
	private String _user;

	/**
	 * No columnName is given, so each field name below is also its column name. Renaming a field
	 * such as inyuryIns changes the table schema, and rows already stored would no longer map to
	 * it.
	 */
	@DatabaseField
	private String unEmploymentIns;

	@DatabaseField
	private String pensionIns;

	@DatabaseField
	private String medicalIns;

	@DatabaseField
	private String matermityIns;

	@DatabaseField
	private String inyuryIns;

	/**
	 * Each isExis field pairs with one insurance field above: UnEmp with unEmploymentIns, Pen with
	 * pensionIns, Med with medicalIns, Inyury with inyuryIns and Mat with matermityIns. Nothing in
	 * this class keeps each pair consistent.
	 */
	@DatabaseField
	private String isExisUnEmp;

	@DatabaseField
	private String isExisPen;

	@DatabaseField
	private String isExisMed;

	@DatabaseField
	private String isExisInyury;

	@DatabaseField
	private String isExisMat;

	/**
	 * Stored as a String, so a reader must parse it before using it as a number.
	 */
	@DatabaseField
	private String notReadCount;

	@DatabaseField
	private String pension;

	@DatabaseField
	private String medical;

	@DatabaseField
	private String status;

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

	public String getIsExisPen() {
		return isExisPen;
	}

	public void setIsExisPen(String isExisPen) {
		this.isExisPen = isExisPen;
	}

	public String getIsExisMed() {
		return isExisMed;
	}

	public void setIsExisMed(String isExisMed) {
		this.isExisMed = isExisMed;
	}

	public String getIsExisUnEmp() {
		return isExisUnEmp;
	}

	public void setIsExisUnEmp(String isExisUnEmp) {
		this.isExisUnEmp = isExisUnEmp;
	}

	public String getIsExisInyury() {
		return isExisInyury;
	}

	public void setIsExisInyury(String isExisInyury) {
		this.isExisInyury = isExisInyury;
	}

	public String getIsExisMat() {
		return isExisMat;
	}

	public void setIsExisMat(String isExisMat) {
		this.isExisMat = isExisMat;
	}

	public String getNotReadCount() {
		return notReadCount;
	}

	public void setNotReadCount(String notReadCount) {
		this.notReadCount = notReadCount;
	}

	public String getInyuryIns() {
		return inyuryIns;
	}

	public void setInyuryIns(String inyuryIns) {
		this.inyuryIns = inyuryIns;
	}

	public String getMatermityIns() {
		return matermityIns;
	}

	public void setMatermityIns(String matermityIns) {
		this.matermityIns = matermityIns;
	}

	public String getMedicalIns() {
		return medicalIns;
	}

	public void setMedicalIns(String medicalIns) {
		this.medicalIns = medicalIns;
	}

	public String getPensionIns() {
		return pensionIns;
	}

	public void setPensionIns(String pensionIns) {
		this.pensionIns = pensionIns;
	}

	public String getUnEmploymentIns() {
		return unEmploymentIns;
	}

	public void setUnEmploymentIns(String unEmploymentIns) {
		this.unEmploymentIns = unEmploymentIns;
	}

	public String getMedical() {
		return medical;
	}

	public void setMedical(String medical) {
		this.medical = medical;
	}

	public String getPension() {
		return pension;
	}

	public void setPension(String pension) {
		this.pension = pension;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
