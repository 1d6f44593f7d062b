/*
 * A community doctor's name, department, service scope and photo text. The fields are read-only
 * and returned as stored, possibly null.
 */
package com.ixlavik.intelligenceportal.model.family.newcommunity.doctor;

/**
 * 社区医生：姓名、科室、服务范围、照片（Base64）
 */
public class DoctorEntity {

	private String NAME;
	private String KSNAME;
	private String FUWUFANWEI;
	private String FJGUID;

	public String getNAME() {
		return NAME;
	}

	public String getKSNAME() {
		return KSNAME;
	}

	public String getFUWUFANWEI() {
		return FUWUFANWEI;
	}

	public String getFJGUID() {
		return FJGUID;
	}
}
