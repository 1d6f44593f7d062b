/*
 * Serializable bean that carries a doctor's hospital, department and name as plain strings, each
 * written and read through its own setter and getter.
 */
package com.ixlavik.intelligenceportal.model.newreservation;

import java.io.Serializable;

/**
 * 医生：医院、科室、姓名
 */
public class ReservationDoctor implements Serializable {
	/**
	 * A fixed serialVersionUID keeps the serialized class identity stable instead of letting the
	 * runtime compute one from the class shape.
	 */
	private static final long serialVersionUID = 1L;

	private String hosName;
	private String depName;
	private String docName;

	public String getHosName() {
		return hosName;
	}

	public void setHosName(String hosName) {
		this.hosName = hosName;
	}

	public String getDepName() {
		return depName;
	}

	public void setDepName(String depName) {
		this.depName = depName;
	}

	public String getDocName() {
		return docName;
	}

	public void setDocName(String docName) {
		this.docName = docName;
	}
}
