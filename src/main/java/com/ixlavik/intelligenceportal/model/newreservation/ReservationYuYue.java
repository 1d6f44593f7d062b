/*
 * Serializable bean for one booking result: queue position, hospital, department, doctor, visit
 * date and time, and the code used to collect the number. Every field is a String with its own
 * setter and getter, so no value is checked or converted here.
 */
package com.ixlavik.intelligenceportal.model.newreservation;

import java.io.Serializable;

/**
 * 预约结果：第几位预约、医院、科室、医生、就诊日期与时间、取号密码
 */
public class ReservationYuYue implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The position is text like every other field, so callers must parse it themselves before
	 * comparing or doing arithmetic with it.
	 */
	private String yuYueCount;
	private String hosName;
	private String depName;
	private String docName;
	/**
	 * Date and time are kept as two separate strings; this class never combines or validates them.
	 */
	private String reservedDate;
	private String reservedTime;
	/**
	 * The pickup code is stored and returned exactly as set.
	 */
	private String verifyCode;

	public String getYuYueCount() {
		return yuYueCount;
	}

	public void setYuYueCount(String yuYueCount) {
		this.yuYueCount = yuYueCount;
	}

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

	public String getReservedDate() {
		return reservedDate;
	}

	public void setReservedDate(String reservedDate) {
		this.reservedDate = reservedDate;
	}

	public String getReservedTime() {
		return reservedTime;
	}

	public void setReservedTime(String reservedTime) {
		this.reservedTime = reservedTime;
	}

	public String getVerifyCode() {
		return verifyCode;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}
}
